/*
 * Preference row from preference_semester with a marker view that setVisibleNew shows or hides.
 * The wanted visibility is kept in a field, so a call made before the view exists, or a later
 * re-inflation, is still applied in onCreateView.
 */
package com.talmetec.ggoolgang.preference;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talmetec.ggoolgang.R;

public class SemesterPreference extends Preference {

	View ivNew;
	Boolean isVisible = false;

	public SemesterPreference(Context context) {
		super(context);
	}

	public SemesterPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View onCreateView(final ViewGroup parent) {
		super.onCreateView(parent);

		LayoutInflater mInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.preference_semester, parent, false);
		ivNew = view.findViewById(R.id.ivNew);

		setVisibleNew(isVisible);

		return view;
	}
	
	public void setVisibleNew(boolean bVisible) {
		
		isVisible = bVisible;
		
		if(ivNew == null) return;
		
		// INVISIBLE rather than GONE, so hiding the marker leaves the row's layout unchanged.
		if(bVisible) ivNew.setVisibility(View.VISIBLE);
		else ivNew.setVisibility(View.INVISIBLE);
	}
}
