/*
 * Stand-in written for this project. It replaces the class of the same name from the outside
 * "auto fit text view" library, which no registry here serves.
 *
 * A TextView whose text size set through setTextSize is the largest size it may use: when it is
 * measured, the size is lowered (down to a small minimum) until the text fits the view's width
 * and height.
 */
package com.lb.auto_fit_textview;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

public class AutoResizeTextView extends TextView {

    /** Sizes are searched down to this precision, in pixels. */
    private static final float PRECISION = 0.5f;

    private float maxTextSize;
    private float minTextSize;

    public AutoResizeTextView(Context context) {
        super(context);
        init();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        maxTextSize = getTextSize();
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 6,
                getResources().getDisplayMetrics());
    }

    /** The size given here is the largest the text is drawn at; it is lowered to fit. */
    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        maxTextSize = getTextSize();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int availW = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int availH = View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE
                : getMeasuredHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        if (availW <= 0 || availH <= 0 || maxTextSize <= 0) {
            return;
        }
        float size = fittingSize(availW, availH);
        if (Math.abs(size - getTextSize()) >= 0.01f) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /** The largest size, not above maxTextSize, at which the text fits availW x availH. */
    private float fittingSize(int availW, int availH) {
        CharSequence text = getText();
        if (text == null || text.length() == 0 || fits(text, maxTextSize, availW, availH)) {
            return maxTextSize;
        }
        float lo = Math.min(minTextSize, maxTextSize);
        float hi = maxTextSize;
        if (!fits(text, lo, availW, availH)) {
            return lo;
        }
        while (hi - lo > PRECISION) {
            float mid = (lo + hi) / 2f;
            if (fits(text, mid, availW, availH)) {
                lo = mid;
            } else {
                hi = mid;
            }
        }
        return lo;
    }

    private boolean fits(CharSequence text, float size, int availW, int availH) {
        TextPaint paint = new TextPaint(getPaint());
        paint.setTextSize(size);
        int maxLines = getMaxLines();
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, availW)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                .setIncludePad(getIncludeFontPadding())
                .build();
        if (maxLines > 0 && maxLines != Integer.MAX_VALUE && layout.getLineCount() > maxLines) {
            return false;
        }
        // A word broken over two lines does not count as fitting.
        if (layout.getLineCount() > countWords(text) + countNewlines(text)) {
            return false;
        }
        for (int i = 0; i < layout.getLineCount(); i++) {
            if (layout.getLineWidth(i) > availW) {
                return false;
            }
        }
        // A line is never shorter than the text size; checked too in case the font metrics are
        // not at hand.
        return layout.getHeight() <= availH && layout.getLineCount() * size <= availH;
    }

    private static int countNewlines(CharSequence text) {
        int n = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                n++;
            }
        }
        return n;
    }

    private static int countWords(CharSequence text) {
        int words = 0;
        boolean inWord = false;
        for (int i = 0; i < text.length(); i++) {
            boolean space = Character.isWhitespace(text.charAt(i));
            if (!space && !inWord) {
                words++;
            }
            inWord = !space;
        }
        return Math.max(1, words);
    }
}
