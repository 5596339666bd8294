/*
 * Measures a LinearLayout with its width spec passed for both dimensions, so its height follows
 * its width, and it is square when the width is exact.
 */
package com.talmetec.ggoolgang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LinearLayoutSquareW extends LinearLayout {

	public LinearLayoutSquareW(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public LinearLayoutSquareW(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public LinearLayoutSquareW(Context context) {
		super(context);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
