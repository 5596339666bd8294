/*
 * A square LinearLayout with white, auto-resizing text centred in the middle 30% of its width.
 * setColor puts a tinted circle drawable behind the text, and the two-argument form also sets the
 * alpha of the whole view.
 */
package com.talmetec.ggoolgang.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.lb.auto_fit_textview.AutoResizeTextView;
import com.talmetec.ggoolgang.R;

public class TextViewSquare extends LinearLayout {

	AutoResizeTextView tv = null;

	public TextViewSquare(Context context) {
		super(context);

		init();
	}

	public TextViewSquare(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	public TextViewSquare(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		init();
	}

	/**
	 * 높이를 너비와 같게 하여 정사각형으로 만든다
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width spec is passed for both dimensions, so the height always follows the width.
		// For example, an exact 120 px width gives a 120 px height.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}

	private void init() {
		// A weight sum of 1, with the text's 0.3 weight and 0 width, gives the text 30% of the
		// width. For example, a 100 px square gets a 30 px text column, centred by the gravity.
		this.setWeightSum(1);
		this.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams tvParam = new LayoutParams(0,
				LayoutParams.MATCH_PARENT);

		tvParam.weight = 0.3f;
		tv = new AutoResizeTextView(getContext());
		tv.setTextColor(getResources().getColor(android.R.color.white));
		// The very large starting size is left for AutoResizeTextView to shrink so the text fits
		// its column.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 200);
		tv.setGravity(Gravity.CENTER);

		this.addView(tv, tvParam);
	}

	public void setText(String s) {
		tv.setText(s);
	}

	public void setColor(int color) {
		Drawable background = getResources().getDrawable(R.drawable.circle);
		// The circle drawable is tinted with the given colour before it is used as the background.
		background.setColorFilter(color, PorterDuff.Mode.SRC);

		/**
		 * LinearLayout 배경 설정
		 */
		setBackgroundDrawable(background);
	}

	public void setColor(int color, float alpha) {
		setColor(color);
		// The alpha applies to the whole view, text included, not just the circle.
		setAlpha(alpha);
	}
}
