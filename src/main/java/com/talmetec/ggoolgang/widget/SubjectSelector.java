/*
 * A header row shows the chosen subject's title, and tapping it expands or collapses a panel that
 * lists the subjects in two columns. setSubjectList hands the list to drawView. drawView rebuilds
 * both columns, registers every item view in arSubjectView and, if an id matches, applies it
 * through setSubject. setSubject resets all item styles, highlights the tapped or matched item,
 * updates the title and notifies the OnSubjectSelector listener. If the listener is set before
 * setSubjectList, it already fires while the list is drawn, whenever the id matches.
 */
package com.talmetec.ggoolgang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmetec.ggoolgang.R;
import com.talmetec.ggoolgang.anim.ExpandAnimation;
import com.talmetec.ggoolgang.data.CV;
import com.talmetec.ggoolgang.interfaces.OnSubjectSelector;
import com.talmetec.ggoolgang.vo.Subject;

import java.util.ArrayList;

public class SubjectSelector extends FrameLayout implements View.OnClickListener {
	ImageView ivSpread;

	View llSubjectTitle;
	/**
	 * SubjectTitle 텍스트 보여주기
	 */
	TextView tvSubjectTitle;

	/**
	 * 설정 할 때 과목항목 레이아웃이 보여지고 감추어짐
	 */
	ViewGroup toggleView;

	LinearLayout llLeftSubjects;
	LinearLayout llRightSubjects;

	LayoutInflater inflater;

	ArrayList<Subject> arSubject;
	ArrayList<TextView> arSubjectView;

	Animation rotateAnimationVisible;
	Animation rotateAnimationGone;
	OnSubjectSelector oss;

	public SubjectSelector(Context context) {
		super(context);
		init(context);
	}

	public SubjectSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SubjectSelector(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		if (isInEditMode()) {
			return;
		}
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.layout_subject_selector, this, false);
		llSubjectTitle = v.findViewById(R.id.SubjectSelector_llSubjectTitle);
		llSubjectTitle.setOnClickListener(this);
		tvSubjectTitle = (TextView) v
				.findViewById(R.id.SubjectSelector_tvSubjectTitle);
		ivSpread = (ImageView) v.findViewById(R.id.SubjectSelector_ivSpread);
		toggleView = (ViewGroup) v
				.findViewById(R.id.SubjectSelector_llTogleView);
		llLeftSubjects = (LinearLayout) v
				.findViewById(R.id.SubjectSelector_llLeftSubjects);
		llRightSubjects = (LinearLayout) v
				.findViewById(R.id.SubjectSelector_llRightSubjects);

		arSubjectView = new ArrayList<TextView>();
		// Both rotations end at 0 around the image centre, starting from 180 and -180
		// respectively. The arrow drawable is swapped just before each one starts.
		rotateAnimationVisible = new RotateAnimation(180, 0,
				RotateAnimation.RELATIVE_TO_SELF, .5f,
				RotateAnimation.RELATIVE_TO_SELF, .5f);
		rotateAnimationVisible.setDuration(CV.ANIM_TIME);
		rotateAnimationGone = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, .5f,
				RotateAnimation.RELATIVE_TO_SELF, .5f);
		rotateAnimationGone.setDuration(CV.ANIM_TIME);

		addView(v);
	}

	/**
	 * Subject 목록 설정
	 * 
	 * @param arSubject
	 * @param selectedSubjectId
	 */
	public void setSubjectList(ArrayList<Subject> arSubject, int selectedSubjectId) {
		this.arSubject = arSubject;
		drawView(selectedSubjectId);
	}

	public void setOnSubjectSelector(OnSubjectSelector oss) {
		this.oss = oss;
	}

	/**
	 * 뷰 그리기
	 */
	private void drawView(int selectedSubjectId) {
		llLeftSubjects.removeAllViews();
		llRightSubjects.removeAllViews();
		arSubjectView.clear();

		// The left column takes the extra item when the count is odd. With 5 subjects, divideIdx =
		// 5/2 + 1 = 3, so indexes 0 to 2 go left and 3 and 4 go right. With 4 subjects it is 2 and
		// 2. With none, both columns stay empty.
		int divideIdx;
		if (arSubject.size() % 2 == 0) {
			divideIdx = arSubject.size() / 2;
		} else {
			divideIdx = arSubject.size() / 2 + 1;
		}

		TextView tvSubjectItem = null;
		Subject selectedSubject = null;
		for (int i = 0; i < divideIdx; i++) {
			TextView tv = addView(arSubject.get(i), llLeftSubjects);
			if (arSubject.get(i).getSubjectId() == selectedSubjectId) {
				selectedSubject = arSubject.get(i);
				tvSubjectItem = tv;
			}
		}
		for (int i = divideIdx; i < arSubject.size(); i++) {
			TextView tv = addView(arSubject.get(i), llRightSubjects);
			if (arSubject.get(i).getSubjectId() == selectedSubjectId) {
				selectedSubject = arSubject.get(i);
				tvSubjectItem = tv;
			}
		}
		// With no match, the title, the highlight and the listener are all left untouched.
		if (selectedSubject != null) {
			setSubject(selectedSubject, tvSubjectItem);
		}
	}
	
	/**
	 * This private helper takes a Subject, so it is a separate overload from ViewGroup.addView.
	 */
	private TextView addView(final Subject subject, ViewGroup container) {
		TextView tv = (TextView) inflater
				.inflate(R.layout.layout_subject_selector_subjectitem,
						container, false);
		tv.setText(subject.getTitle());
		tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap always reselects the subject and notifies the listener, even for the same
				// subject, and then folds the panel.
				setSubject(subject, (TextView) v);
				toggleSubjectView();
			}
		});
		container.addView(tv);
		// Registering each view here is what lets setSubject reset every item's style.
		arSubjectView.add(tv);
		
		return tv;
	}

	/**
	 * 과목 항목 화면을 보여준다 토글
	 */
	private void toggleSubjectView() {
		// The direction is chosen from toggleView's current visibility.
		if (toggleView.getVisibility() == View.GONE) {
			ivSpread.setImageResource(R.drawable.schedule_btn_spread_180);
			// Measuring UNSPECIFIED gives the panel's full content height even while it is GONE.
			// That height is the target the expand animation grows to.
			toggleView
					.measure(View.MeasureSpec.UNSPECIFIED,
							View.MeasureSpec.UNSPECIFIED);
			ExpandAnimation expandAni = new ExpandAnimation(toggleView, CV.ANIM_TIME,
					ExpandAnimation.EXPAND);
			expandAni.setHeight(toggleView.getMeasuredHeight());
			ivSpread.startAnimation(rotateAnimationVisible);
			toggleView.startAnimation(expandAni);
		} else {
			ivSpread.setImageResource(R.drawable.schedule_btn_spread);
			ExpandAnimation expandAni = new ExpandAnimation(toggleView, CV.ANIM_TIME,
					ExpandAnimation.COLLAPSE);
			ivSpread.startAnimation(rotateAnimationGone);
			toggleView.startAnimation(expandAni);
		}
	}

	/**
	 * 과목 설정
	 * 
	 * @param subject
	 * @param tv
	 *            눌려진 view
	 */
	private void setSubject(Subject subject, TextView tv) {
		// All items are reset before the tapped one is highlighted, so a previous highlight never
		// lingers.
		for (TextView tvItem : arSubjectView) {
			if (android.os.Build.VERSION.SDK_INT >= 23) {
				tvItem.setTextAppearance(R.style.SubjectSelector_SubjectItem);
			} else {
				tvItem.setTextAppearance(getContext(),
						R.style.SubjectSelector_SubjectItem);
			}
		}
		if (android.os.Build.VERSION.SDK_INT >= 23) {
			tv.setTextAppearance(R.style.SubjectSelector_SubjectItem_Select);
		} else {
			tv.setTextAppearance(getContext(),
					R.style.SubjectSelector_SubjectItem_Select);
		}

		tvSubjectTitle.setText(subject.getTitle());
		// The listener is called on every setSubject call, whether or not the subject changed.
		if (oss != null) {
			oss.selectSubject(subject);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the title row is registered with this listener.
		if (v.getId() == R.id.SubjectSelector_llSubjectTitle) {
			toggleSubjectView();
		}
	}
}
