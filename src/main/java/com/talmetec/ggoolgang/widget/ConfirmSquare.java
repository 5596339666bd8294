/*
 * Overlay that inflates a confirm layout with agree and cancel buttons and starts out invisible.
 * Agree notifies the listener first and then hides the overlay, while cancel only hides it. Every
 * visibility change is reported to the listener, so setOnConfirmSquareListener must be called
 * before any toggle or button press.
 */
package com.talmetec.ggoolgang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.talmetec.ggoolgang.R;
import com.talmetec.ggoolgang.interfaces.OnConfirmSquareListener;

public class ConfirmSquare extends FrameLayout{

	private OnConfirmSquareListener ocs;

	public ConfirmSquare(Context context) {
		super(context);

		init(context);
	}

	public ConfirmSquare(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	public ConfirmSquare(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		init(context);
	}

	private void init(Context context){
		// In the layout editor preview nothing is inflated and the overlay stays at its default
		// visibility.
		if(isInEditMode())
			return;

		setVisibility(View.INVISIBLE);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with attachToRoot set to false and then attached explicitly by the addView call
		// below.
		View v = inflater.inflate(R.layout.layout_confirm_square, this, false);

		v.findViewById(R.id.ConfirmSquare_btnAgree).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ocs.onClickAgreeConfirmSquare();

				toggleVisibilityConfirmSquare();
			}
		});

		v.findViewById(R.id.ConfirmSquare_btnCancel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleVisibilityConfirmSquare();
			}
		});

		addView(v);
	}

	public void setOnConfirmSquareListener(OnConfirmSquareListener ocs){
		this.ocs = ocs;
	}

	/**
	 * Only INVISIBLE switches to VISIBLE; VISIBLE or GONE switches to INVISIBLE. In both cases the
	 * listener receives the new state.
	 */
	public void toggleVisibilityConfirmSquare(){
		if(getVisibility() == View.INVISIBLE){
			setVisibility(View.VISIBLE);
			ocs.toggleVisibilityConfirmSquare(View.VISIBLE);
		}else{
			setVisibility(View.INVISIBLE);
			ocs.toggleVisibilityConfirmSquare(View.INVISIBLE);
		}
	}
}
