/*
 * Draws one coloured timetable block for a single time slot of a subject. The four-argument
 * constructor sets the subject, an index into subject.getSubjectTime() and the timetable's start
 * time, then init builds the block. The block's height comes from getTimetableItemH and its top
 * padding from getTimetableItemY, both scaled by the table height dimension. A tap on the
 * clickable area forwards the subject and slot index to the OnSubjectViewListener.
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
import com.talmetec.ggoolgang.interfaces.OnSubjectViewListener;
import com.talmetec.ggoolgang.vo.Subject;

public class SubjectView extends FrameLayout {
	Subject subject;
	int subjectTimeIdx;

	private int startTime;

	private LayoutInflater li;

	TextView tvSubjectTitle;
	TextView tvSubjectRoom;

	View vSubjectClickable;

	private OnSubjectViewListener osvl;

	private float tableHeight;

	public SubjectView(Context context) {
		super(context);
		init();
	}

	public SubjectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SubjectView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public SubjectView(Context context, Subject subject, int subjectTimeIdx,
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

		// Color.parseColor throws IllegalArgumentException when the cell colour string is not a
		// form it recognises.
		int color = Color.parseColor(subject.getCellColor());

		// getDimension returns the table height already converted to pixels.
		tableHeight = getContext().getResources().getDimension(
				R.dimen.TimeTableFragment_table_height);
		View v = li.inflate(R.layout.layout_timetable_item, this, false);
		// Full width; the height is the slot's share of the table height.
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				subject.getSubjectTime().get(subjectTimeIdx)
						.getTimetableItemH(tableHeight));
		this.addView(v, p);

		// The one subject colour is reused for the line, the background and both texts.
		v.findViewById(R.id.vSubjectLine).setBackgroundColor(color);
		v.findViewById(R.id.vSubjectBg).setBackgroundColor(color);

		tvSubjectTitle = (TextView) v.findViewById(R.id.tvSubjectTitle);
		tvSubjectTitle.setTextColor(color);
		tvSubjectTitle.setText(subject.getTitle());

		tvSubjectRoom = (TextView) v.findViewById(R.id.tvSubjectRoom);
		tvSubjectRoom.setTextColor(color);
		tvSubjectRoom
				.setText(subject.getSubjectTime().get(
						subjectTimeIdx).getRoom());

		vSubjectClickable = v.findViewById(R.id.vSubjectClickable);
		// The listener is read at click time, so it can be set after construction.
		vSubjectClickable.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (osvl != null) {
					osvl.onClickSubjectView(subject, subjectTimeIdx);
				}
			}
		});

		// The top padding pushes the block down by the slot's offset from startTime, so its top
		// lines up with the slot's start.
		this.setPadding(
				0,
				subject.getSubjectTime().get(subjectTimeIdx)
						.getTimetableItemY(startTime, tableHeight), 0, 0);
	}

	public void setOnSubjectViewListner(OnSubjectViewListener osvl) {
		this.osvl = osvl;
	}
}
