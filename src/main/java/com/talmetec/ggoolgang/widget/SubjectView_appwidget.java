/*
 * Builds the same coloured timetable block as SubjectView for one time slot of a subject, without
 * any click handling. The four-argument constructor sets the subject, the slot index and the start
 * time before init runs. init inflates the item layout, gives it the slot's computed height,
 * applies the subject colour to the line, the background and the texts, and shows the title and
 * room. It then sets the slot's top offset as padding.
 */
package com.talmetec.ggoolgang.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talmetec.ggoolgang.R;
import com.talmetec.ggoolgang.vo.Subject;

public class SubjectView_appwidget extends FrameLayout {
	Subject subject;
	int subjectTimeIdx;

	private int startTime;

	/**
	 * inflater
	 */
	private LayoutInflater li;

	/**
	 * 과목 이름
	 */
	TextView tvSubjectTitle;
	/**
	 * 과목 강의실
	 */
	TextView tvSubjectRoom;

	private float tableHeight;

	public SubjectView_appwidget(Context context) {
		super(context);
		init();
	}

	public SubjectView_appwidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SubjectView_appwidget(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * @param subjectTimeIdx
	 *            수업 스케쥴 인덱스
	 */
	public SubjectView_appwidget(Context context, Subject subject, int subjectTimeIdx,
			int startTime) {
		super(context);
		this.subject = subject;
		this.subjectTimeIdx = subjectTimeIdx;
		this.startTime = startTime;
		init();
	}

	private void init() {
		li = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		// Color.parseColor throws IllegalArgumentException when the cell colour string is not
		// recognised.
		int color = Color.parseColor(subject.getCellColor());

		// getDimension gives the table height in pixels. Both the height and the Y offset are
		// scaled from it.
		tableHeight = getContext().getResources().getDimension(
				R.dimen.TimeTableFragment_table_height);
		View v = li.inflate(R.layout.layout_timetable_item, this, false);
		// Full width; the height is derived from the slot through getTimetableItemH.
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				subject.getSubjectTime().get(subjectTimeIdx)
						.getTimetableItemH(tableHeight));
		this.addView(v, p);

		v.findViewById(R.id.vSubjectLine).setBackgroundColor(color);
		v.findViewById(R.id.vSubjectBg).setBackgroundColor(color);

		tvSubjectTitle = (TextView) v.findViewById(R.id.tvSubjectTitle);
		tvSubjectTitle.setTextColor(color);
		tvSubjectTitle.setText(subject.getTitle());

		tvSubjectRoom = (TextView) v.findViewById(R.id.tvSubjectRoom);
		tvSubjectRoom.setTextColor(color);
		// The room comes from the same slot that sizes and positions the block.
		tvSubjectRoom
				.setText(subject.getSubjectTime().get(
						subjectTimeIdx).getRoom());
		
		// The top padding moves the block down to the slot's start position, measured from
		// startTime.
		this.setPadding(
				0,
				subject.getSubjectTime().get(subjectTimeIdx)
						.getTimetableItemY(startTime, tableHeight), 0, 0);
	}
}
