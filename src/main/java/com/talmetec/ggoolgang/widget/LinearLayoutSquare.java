package com.talmetec.ggoolgang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LinearLayoutSquare extends LinearLayout {

	public LinearLayoutSquare(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public LinearLayoutSquare(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public LinearLayoutSquare(Context context) {
		super(context);
	}
	
	/**
	 * The spec with the smaller size is used for both width and height, so the layout is measured
	 * square.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		int squareSpec = MeasureSpec.getSize(widthMeasureSpec) <= MeasureSpec.getSize(heightMeasureSpec) ? widthMeasureSpec : heightMeasureSpec;
		
        super.onMeasure(squareSpec, squareSpec);
    }
}
