/*
 * Stand-in written for this project. It replaces the view of the same name from the outside
 * "sliding color picker" library, which no registry here serves.
 *
 * A horizontal strip of colour swatches. The selected colour sits in the middle of the strip,
 * drawn larger and ringed. Tapping another swatch, or dragging the strip sideways and letting go,
 * brings another colour to the middle; the new colour is then reported through
 * OnColorChange.changeColor with the string the colour list gave, and getCenterColor returns it.
 */
package com.sinhwa2k.slidingcolorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerView extends View {

    private final List<String> colorNames = new ArrayList<>();
    private final List<Integer> colorValues = new ArrayList<>();
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int centerIndex = 0;
    /** Sideways shift of the strip, in pixels, while it is being dragged. */
    private float dragOffset = 0f;
    private float downX;
    private boolean dragging;
    private int touchSlop;
    private OnColorChange onColorChange;

    public ColorPickerView(Context context) {
        super(context);
        init(context);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        fill.setStyle(Paint.Style.FILL);
        ring.setStyle(Paint.Style.STROKE);
        ring.setColor(Color.WHITE);
        ring.setStrokeWidth(dp(3));
        setClickable(true);
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v,
                getResources().getDisplayMetrics());
    }

    /** Adds the colours offered, each a string Color.parseColor accepts. */
    public void addColor(String[] colors) {
        if (colors == null) {
            return;
        }
        for (String c : colors) {
            if (c != null && indexOf(c) < 0) {
                Integer value = parse(c);
                if (value != null) {
                    colorNames.add(c);
                    colorValues.add(value);
                }
            }
        }
        invalidate();
    }

    /**
     * Centres the given colour without reporting it. A colour not in the list is added to it,
     * so the current colour is kept if the user picks nothing else.
     */
    public void setInitColor(String color) {
        if (color == null) {
            return;
        }
        int index = indexOf(color);
        if (index < 0) {
            Integer value = parse(color);
            if (value == null) {
                return;
            }
            colorNames.add(color);
            colorValues.add(value);
            index = colorNames.size() - 1;
        }
        centerIndex = index;
        dragOffset = 0f;
        invalidate();
    }

    public void setOnColorChange(OnColorChange listener) {
        this.onColorChange = listener;
    }

    /** The centred colour, as the string it was given in, or null if there are no colours. */
    public String getCenterColor() {
        if (colorNames.isEmpty()) {
            return null;
        }
        return colorNames.get(centerIndex);
    }

    /** Brings the colour at index to the centre and reports it if it changed. */
    private void selectIndex(int index) {
        if (colorNames.isEmpty()) {
            return;
        }
        index = Math.max(0, Math.min(colorNames.size() - 1, index));
        dragOffset = 0f;
        boolean changed = index != centerIndex;
        centerIndex = index;
        invalidate();
        if (changed && onColorChange != null) {
            onColorChange.changeColor(colorNames.get(index));
        }
    }

    private int indexOf(String color) {
        Integer value = parse(color);
        for (int i = 0; i < colorNames.size(); i++) {
            if (colorNames.get(i).equalsIgnoreCase(color.trim())
                    || (value != null && colorValues.get(i).intValue() == value.intValue())) {
                return i;
            }
        }
        return -1;
    }

    private static Integer parse(String color) {
        try {
            return Color.parseColor(color.trim());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Distance between the centres of neighbouring swatches. */
    private float spacing() {
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.max(dp(24), h);
    }

    private float centerX() {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wantH = (int) dp(48) + getPaddingTop() + getPaddingBottom();
        int wantW = getSuggestedMinimumWidth();
        setMeasuredDimension(resolveSize(wantW, widthMeasureSpec),
                resolveSize(wantH, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (colorNames.isEmpty()) {
            return;
        }
        float spacing = spacing();
        float cx = centerX();
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float radius = spacing * 0.3f;
        for (int i = 0; i < colorValues.size(); i++) {
            float x = cx + (i - centerIndex) * spacing + dragOffset;
            if (x < -spacing || x > getWidth() + spacing) {
                continue;
            }
            fill.setColor(colorValues.get(i));
            if (i == centerIndex) {
                canvas.drawCircle(x, cy, radius * 1.4f, fill);
                canvas.drawCircle(x, cy, radius * 1.4f - ring.getStrokeWidth() / 2f, ring);
            } else {
                canvas.drawCircle(x, cy, radius, fill);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || colorNames.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                dragging = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    float spacing = spacing();
                    // Keep the strip between its first and last colour.
                    float min = -(colorNames.size() - 1 - centerIndex) * spacing;
                    float max = centerIndex * spacing;
                    dragOffset = Math.max(min, Math.min(max, dx));
                    invalidate();
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                float spacing = spacing();
                int target;
                if (dragging) {
                    target = centerIndex - Math.round(dragOffset / spacing);
                } else {
                    target = centerIndex + Math.round((event.getX() - centerX()) / spacing);
                    performClick();
                }
                dragging = false;
                selectIndex(target);
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                dragOffset = 0f;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
