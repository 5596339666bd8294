/*
 * Models one schedule entry tied to a subject: its id, one of four type codes, the subject's id
 * and title, contents, due date and completion flag. It serves as a ScheduleView row and is
 * Serializable along with its Calendar due date. getDday counts whole days between today and the
 * due date, and the format methods render only the date part for display or sending.
 */
package com.talmetec.ggoolgang.vo;

import android.annotation.SuppressLint;

import com.talmetec.ggoolgang.interfaces.ScheduleView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ScheduleItem implements Serializable, ScheduleView {

	public final static int SCHEDULE_TYPE_HOMEWORK = 0;
	public final static int SCHEDULE_TYPE_EXAM = 1;
	public final static int SCHEDULE_TYPE_PRACTICE = 2;
	public final static int SCHEDULE_TYPE_ETC = 3;

	private int scheduleId;
	private int scheduleType;
	private int subjectId;
	private String subjectTitle;

	private String contents;
	private Calendar dueDate;
	private boolean isComplete;

	public ScheduleItem(int scheduleId, int scheduleType, int subjectId,
			String subjectTitle, String contents, Calendar dueDate,
			boolean isComplete) {
		this.scheduleId = scheduleId;
		this.scheduleType = scheduleType;
		this.subjectId = subjectId;
		this.subjectTitle = subjectTitle;
		this.contents = contents;
		this.dueDate = dueDate;
		this.isComplete = isComplete;
	}

	public ScheduleItem() {
		// Blank entry: ids -1, homework type, empty texts, due now and not complete.
		this(-1, ScheduleItem.SCHEDULE_TYPE_HOMEWORK, -1, "", "",
				Calendar.getInstance(), false);
	}

	public int getScheduleType() {
		return scheduleType;
	}

	public String getScheduleTypeString() {
		String typeS;

		// Any code outside the first three, SCHEDULE_TYPE_ETC included, gets the default label.
		switch (scheduleType) {
		case SCHEDULE_TYPE_HOMEWORK:
			typeS = "과제";
			break;
		case SCHEDULE_TYPE_EXAM:
			typeS = "시험";
			break;
		case SCHEDULE_TYPE_PRACTICE:
			typeS = "실습";
			break;
		default:
			typeS = "기타";
			break;
		}

		return typeS;
	}

	public String getScheduleTypeStringWithBracket() {
		return String.format("[%s] ", getScheduleTypeString());
	}

	public int getScheduleId() {
		return scheduleId;
	}

	public int getSubjectId() {
		return subjectId;
	}

	public String getSubjectTitle() {
		return subjectTitle;
	}

	public String getContents() {
		return contents;
	}

	public int getDday() {

		// Both dates are cut to midnight so the time of day cannot shift the count; the sign is
		// today minus due, so due tomorrow gives -1, today 0, yesterday 1.
		Calendar today = Calendar.getInstance();
		today.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH),
				today.get(Calendar.DATE), 0, 0, 0);
		today.set(Calendar.MILLISECOND, 0);

		Calendar deadLineDay = Calendar.getInstance();
		deadLineDay.set(dueDate.get(Calendar.YEAR),
				dueDate.get(Calendar.MONTH), dueDate.get(Calendar.DATE), 0, 0,
				0);
		deadLineDay.set(Calendar.MILLISECOND, 0);

		// 86400000 ms is one day; the division truncates toward zero.
		return (int) ((today.getTime().getTime() - deadLineDay.getTime()
				.getTime()) / 86400000L);
	}

	public Calendar getDueDate() {
		return dueDate;
	}

	@SuppressLint("SimpleDateFormat")
	public String getDueDateYYMMDD() {
		return new SimpleDateFormat("yy.MM.dd").format(dueDate.getTime());
	}

	@SuppressLint("SimpleDateFormat")
	public String getDueDateYYYYMMDD() {
		return new SimpleDateFormat("yyyy.MM.dd").format(dueDate.getTime());
	}

	@SuppressLint("SimpleDateFormat")
	public String getDueDateSendType() {
		// The time part is literal zeros in the pattern, so only the date of dueDate is sent.
		return new SimpleDateFormat("yyyy-MM-dd 00:00:00").format(dueDate
				.getTime());
	}

	@SuppressLint("SimpleDateFormat")
	public String getDueDateString() {
		return new SimpleDateFormat("yyyy년 MM월 dd일").format(dueDate.getTime());
	}

	public boolean isComplete() {
		return isComplete;
	}

	public void setScheduleId(int scheduleId) {
		this.scheduleId = scheduleId;
	}

	public void setScheduleType(int scheduleType) {
		this.scheduleType = scheduleType;
	}

	public void setSubjectInfo(int subjectId, String subjectTitle) {
		setSubjectId(subjectId);
		setSubjectTitle(subjectTitle);
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;

	}

	public void setSubjectTitle(String subjectTitle) {
		this.subjectTitle = subjectTitle;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public void setDueDate(Calendar dueDate) {
		this.dueDate = dueDate;
	}

	public void setComplete(boolean isComplete) {
		this.isComplete = isComplete;
	}

}
