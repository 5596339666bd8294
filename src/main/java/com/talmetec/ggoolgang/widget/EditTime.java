/*
 * Editor row for one SubjectTime, made of a weekday selector, a start/end time selector, a room
 * field, and add and delete buttons. It keeps its own SubjectTime, which the selector callbacks
 * and room text changes update; getSubjectTime returns that live object. Add and delete clicks are
 * forwarded to OnEditTimeAddDel with this view. Only the Context constructor, and the editing
 * constructor that chains to it, inflate the layout; the XML constructors leave every field null.
 */
package com.talmetec.ggoolgang.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.talmetec.ggoolgang.R;
import com.talmetec.ggoolgang.data.CV;
import com.talmetec.ggoolgang.interfaces.OnEditTimeAddDel;
import com.talmetec.ggoolgang.interfaces.OnStartEndTimeSelectorListener;
import com.talmetec.ggoolgang.interfaces.OnWeekDaySelectorListener;
import com.talmetec.ggoolgang.vo.SubjectTime;

/**
 *
 * EditTime 클래스
 *
 * 과목의 시간 중 하나의 시간을 설정할 때 만들어지는 LinearLayout이다.
 *
 */
public class EditTime extends FrameLayout implements View.OnClickListener, AdapterView.OnItemSelectedListener, OnWeekDaySelectorListener, OnStartEndTimeSelectorListener{

	LinearLayout llEditTime;
	WeekDaySelector wds;
	StartEndTimeSelector sets;
	EditText etRoom;
	View llAddTime, llDelTime;

	OnEditTimeAddDel oetad;

	SubjectTime subjectTime;

	public EditTime(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EditTime(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public EditTime(Context context){
		super(context);
		// The context is cast to Activity, so any other Context type throws ClassCastException.
		llEditTime = (LinearLayout) ((Activity)context).getLayoutInflater().inflate(R.layout.layout_edit_time, this, false);

		wds = (WeekDaySelector) llEditTime.findViewById(R.id.LayoutEditTime_weekDaySelector);
		wds.setOnWeekDaySelectorListener(this);

		sets = (StartEndTimeSelector)llEditTime.findViewById(R.id.LayoutEditTime_startEndTimeSelector);
		sets.setOnStartEndTimeSelectorListener(this);

		etRoom = (EditText)llEditTime.findViewById(R.id.LayoutEditTime_etRoom);
		etRoom.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// 강의실 수정
				subjectTime.setRoom(s.toString());
			}
		});

		// 시간 추가 버튼
		llAddTime = llEditTime.findViewById(R.id.LayoutEditTime_llAddTime);
		// 시간 제거 버튼
		llDelTime = llEditTime.findViewById(R.id.LayoutEditTime_llDelTime);

		llAddTime.setOnClickListener(this);
		llDelTime.setOnClickListener(this);

		// Starting value until the selectors report: Monday, both times NONE_TIME, empty room.
		subjectTime = new SubjectTime(CV.DAY_MON, CV.NONE_TIME, CV.NONE_TIME, "");

		addView(llEditTime);
	}

	/**
	 * 수정을 위한 EditTime
	 * @param context
	 * @param st
	 */
	public EditTime(Context context, SubjectTime st){
		// The default slot is replaced by a copy of st before the selectors are set, so any
		// callbacks they fire write into the copy and never into the caller's st.
		this(context);
		this.subjectTime = new SubjectTime(st);

		this.wds.setDay(st.getWeek());

		// 0: 시작 시간, 1: 끝 시간
		this.sets.setTime(0, st.getStartH(), st.getStartM());
		this.sets.setTime(1, st.getEndH(), st.getEndM());

		// setText fires the TextWatcher above, which writes this stripped room into the copy.
		this.etRoom.setText(st.getRoom().replaceAll("\\s|\\t", ""));
	}

	public void setOnEditTimeAddDel(OnEditTimeAddDel oetad){
		this.oetad = oetad;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.LayoutEditTime_llAddTime:
			if(this.oetad != null)
				this.oetad.addLayoutTime(this);
			break;
		// Deletion is passed straight through confirmDeleteSubjectTime to the listener with no
		// prompt in between.
		case R.id.LayoutEditTime_llDelTime:
			confirmDeleteSubjectTime();
			break;
		}
	}


	private void confirmDeleteSubjectTime(){
		deleteSubjectTime();
	}

	/**
	 * Does nothing when no OnEditTimeAddDel has been set.
	 */
	private void deleteSubjectTime(){
		if(this.oetad != null){
			this.oetad.delLayoutTime(this);
		}
	}

	public SubjectTime getSubjectTime(){
		return subjectTime;
	}

	public void requestRoomFocus(){
		etRoom.requestFocus();
	}

	/**
	 * Spinner selection callbacks are left empty; weekday and time changes arrive through the
	 * selector listeners instead.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onChangeWeekDay(int day) {
		subjectTime.setWeek(day);
	}

	/**
	 * callTime 0 sets the start time and 1 sets the end time; any other value is ignored.
	 */
	@Override
	public void onChangeTime(int callTime, int h, int m) {
		switch(callTime){
		case 0:
			subjectTime.setStartTime(h, m);
			break;
		case 1:
			subjectTime.setEndTime(h, m);
			break;
		}
	}
}
