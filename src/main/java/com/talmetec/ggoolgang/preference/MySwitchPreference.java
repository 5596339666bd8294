/*
 * Shows a preference row inflated from preference_switch and keeps the Switch's checked state in a
 * field that isChecked reads. The switch exists only after onCreateView, and that method also
 * resets the stored state to false. So setChecked takes effect only when it is called after each
 * view creation.
 */
package com.talmetec.ggoolgang.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import com.talmetec.ggoolgang.R;

public class MySwitchPreference extends Preference {

	Switch switchView;
	Boolean bChecked = false;

	public MySwitchPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MySwitchPreference(Context context) {
		super(context);
	}

	@Override
	protected View onCreateView(final ViewGroup parent) {
		super.onCreateView(parent);
		LayoutInflater mInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.preference_switch, parent, false);

		switchView = (Switch)view.findViewById(R.id.switchView);
		// 초기값 : false
		bChecked = false;
		return view;
	}
	
	/**
	 * Ignored entirely, including the stored flag, while no view has been created yet.
	 */
	public void setChecked(Boolean bCheck){

		if(switchView != null){
			switchView.setChecked(bCheck);
			bChecked = bCheck;
		}
	}
	
	public boolean isChecked(){
		
		return bChecked;
	}
}
