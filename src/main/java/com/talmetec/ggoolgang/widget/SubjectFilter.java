/*
 * A FrameLayout that drops a vertical list of subject titles down over a background and lets the
 * user pick one. setSubjectList stores the list and a selected id, resets the id to -1 when no
 * subject in the list has it, then drawView rebuilds one TextView per subject and styles the
 * selected one. Tapping an item updates the selection, tells the OnSubjectFilter listener only if
 * the id changed, and then calls toggleVisible, which slides the list and fades the background.
 * setSubjectList must run before drawView or getSelectedSubjectTitle, because arSubject starts
 * null.
 */
package com.talmetec.ggoolgang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmetec.ggoolgang.R;
import com.talmetec.ggoolgang.data.CV;
import com.talmetec.ggoolgang.interfaces.OnSubjectFilter;
import com.talmetec.ggoolgang.vo.Subject;

import java.util.ArrayList;

public class SubjectFilter extends FrameLayout {

	private LayoutInflater inflater;

	private LinearLayout llSubjectTitleList;
	private View vBg;
	private OnSubjectFilter osf;

	/**
	 * 과목 리스트
	 */
	private ArrayList<Subject> arSubject;
	/**
	 * 선택 된 과목ID
	 */
	private int selectedSubjectId;
	Animation visibleAlphaAnimation, goneAlphaAnimation;

	public SubjectFilter(Context context) {
		super(context);
		init(context);
	}

	public SubjectFilter(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SubjectFilter(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		// In the layout editor nothing is inflated or wired up.
		if (isInEditMode()) {
			return;
		}

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The parent is passed so the layout root's params are resolved, but attachToRoot is
		// false, so the view is attached only once, by addView at the end.
		View v = inflater.inflate(R.layout.layout_subject_filter, this, false);

		llSubjectTitleList = (LinearLayout) v
				.findViewById(R.id.LayoutSubjectFilter_llSubjectTitleList);
		vBg = v.findViewById(R.id.LayoutSubjectFilter_bg);
		/**
		 * 선택 된 항목이 없음 설정
		 */
		selectedSubjectId = -1;

		// The two fade animations are built once and reused on every toggle.
		visibleAlphaAnimation = new AlphaAnimation(0, 1);
		visibleAlphaAnimation.setDuration(CV.ANIM_TIME_300);

		goneAlphaAnimation = new AlphaAnimation(1, 0);
		goneAlphaAnimation.setDuration(CV.ANIM_TIME_300);

		// Taps that reach the widget itself, not an item, also open or close it.
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleVisible();
			}
		});

		addView(v);
	}

	/**
	 * OnSubjectFilter 설정
	 * 
	 * @param osf
	 */
	public void setOnSubjectFilter(OnSubjectFilter osf) {
		this.osf = osf;
	}

	/**
	 * 보여주기/감추기 토글
	 */
	public void toggleVisible() {
		// Hiding keeps the widget VISIBLE while the slide runs, so the slide can be seen; GONE is
		// set only in onAnimationEnd.
		if (this.getVisibility() == VISIBLE) {
			// measure(0, 0) is an UNSPECIFIED spec, so the measured height is the list's full
			// natural height. For example, a 300 px list is translated from 0 to -300, which moves
			// it up out of view.
			llSubjectTitleList.measure(0, 0);
			TranslateAnimation ta = new TranslateAnimation(0, 0, 0, -1
					* llSubjectTitleList.getMeasuredHeight());
			ta.setDuration(CV.ANIM_TIME_300);
			ta.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					setVisibility(View.GONE);
				}
			});
			llSubjectTitleList.startAnimation(ta);
			vBg.startAnimation(goneAlphaAnimation);
			// The listener is told GONE as the hide animation starts, not when it ends.
			if (osf != null) {
				osf.changedVisibility(View.GONE);
			}
		} else {
			// The widget must be visible before measuring and animating, or the slide-in would not
			// show.
			setVisibility(View.VISIBLE);
			llSubjectTitleList.measure(0, 0);
			TranslateAnimation ta = new TranslateAnimation(0, 0, -1
					* llSubjectTitleList.getMeasuredHeight(), 0);
			ta.setDuration(CV.ANIM_TIME_300);
			llSubjectTitleList.startAnimation(ta);
			vBg.startAnimation(visibleAlphaAnimation);
			if (osf != null) {
				osf.changedVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 과목 리스트 입력
	 * 
	 * @param arSubject
	 */
	public void setSubjectList(ArrayList<Subject> arSubject) {
		// Keeps the current selection if the new list still holds that id; otherwise the selection
		// becomes -1.
		setSubjectList(arSubject, selectedSubjectId);
	}

	/**
	 * 과목 리스트 입력. 리스트에 선택 ID가 없으면 -1로 설정한다
	 * 
	 * @param arSubject
	 * @param selectedSubjectId
	 */
	public void setSubjectList(ArrayList<Subject> arSubject,
			int selectedSubjectId) {
		this.arSubject = arSubject;
		this.selectedSubjectId = selectedSubjectId;
		// Every subject is checked against the requested id. For example, with ids 3, 5 and 7 and
		// a requested id of 4 there is no match, so the selection becomes -1. An empty list also
		// gives -1.
		boolean iscontain = false;
		for (Subject su : arSubject) {
			if (su.getSubjectId() == selectedSubjectId) {
				iscontain = true;
			}
		}
		if (!iscontain) {
			this.selectedSubjectId = -1;
		}
		drawView();
	}

	/**
	 * 선택 항목 ID를 설정한다
	 * 
	 * @param selectedSubjectId
	 *            선택항목 ID
	 * @return 선택 항목 변경 여부
	 */
	public boolean setSelectedSubjectId(int selectedSubjectId) {
		boolean changed = false;
		// Nothing checks that the id is in the list. Passing the same id returns false and skips
		// the redraw.
		if (this.selectedSubjectId != selectedSubjectId) {
			this.selectedSubjectId = selectedSubjectId;
			changed = true;
			drawView();
		}
		return changed;
	}

	/**
	 * 선택된 항목 ID를 가져온다
	 * 
	 * @return ID
	 */
	public int getSelectedSubjectId() {
		return selectedSubjectId;
	}

	/**
	 * 선택된 항목 제목을 가져온다
	 * 
	 * @return 제목, 없으면 ""
	 */
	public String getSelectedSubjectTitle() {
		// Returns "" when the selection is -1 or matches no subject.
		String res = "";
		for (Subject su : arSubject) {
			if (su.getSubjectId() == selectedSubjectId) {
				res = su.getTitle();
				break;
			}
		}
		return res;
	}

	/**
	 * 항목 개수를 가져온다
	 * 
	 * @return 개수
	 */
	public int getCount() {
		if (arSubject != null) {
			return arSubject.size();
		} else {
			return 0;
		}
	}

	/**
	 * 과목 항목 뷰를 다시 그린다
	 */
	public void drawView() {
		// Old items are cleared first so repeated redraws don't stack duplicates.
		llSubjectTitleList.removeAllViews();
		for (int subIdx = 0; subIdx < arSubject.size(); subIdx++) {
			final Subject subject = arSubject.get(subIdx);
			TextView subjectItem = (TextView) inflater.inflate(
					R.layout.layout_subject_filter_subject_item, this, false);
			// Only the selected item gets the selected style; the others keep the item layout's
			// default. The API 23 branch uses the newer setTextAppearance overload, and older
			// versions use the Context form.
			if (subject.getSubjectId() == selectedSubjectId) {
				if (android.os.Build.VERSION.SDK_INT >= 23) {
					subjectItem.setTextAppearance(R.style
							.LayoutSubjectFilter_SubjectItem_Selected);
				} else {
					subjectItem
							.setTextAppearance(
									getContext(),
									R.style.LayoutSubjectFilter_SubjectItem_Selected);
				}
			}
			subjectItem.setText(subject.getTitle());
			subjectItem.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The listener hears about a change only when the id really changed. The list
					// closes either way, so tapping the current item just closes it.
					if (setSelectedSubjectId(subject.getSubjectId())) {
						if (osf != null) {
							osf.changedSubject(subject);
						}
					}
					toggleVisible();
				}
			});
			llSubjectTitleList.addView(subjectItem);
		}
	}
}
