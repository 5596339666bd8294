/*
 * Extends a schedule entry for a shared feed with the subject's professor name, the creator's id
 * and creation time, and the attached users, plus view state for registration and for expanding
 * long contents. Its string methods format the due date and creation time for display and for
 * sending.
 */
package com.talmetec.ggoolgang.vo;

import android.annotation.SuppressLint;
import android.text.SpannableStringBuilder;

import com.talmetec.ggoolgang.data.CV;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class AllScheduleItem extends ScheduleItem {

	private String subjectProfessorName;
	private String createUserId;
	private Calendar createDate;

	private ArrayList<FriendInfo> arUsers;

	private boolean isAlreadyRegister;
	private boolean isExpanded;
	private SpannableStringBuilder trimContents;
	private boolean isRequireExpand;

	public AllScheduleItem(int scheduleId, int scheduleType, int subjectId,
			String subjectTitle, String contents, Calendar dueDate,
			String subjectProfessorName, String createUserId,
			Calendar createDate, ArrayList<FriendInfo> arUsers) {
		// Feed items are never marked complete; they start not registered and collapsed, with
		// expansion assumed needed.
		super(scheduleId, scheduleType, subjectId, subjectTitle, contents,
				dueDate, false);

		this.subjectProfessorName = subjectProfessorName;
		this.createUserId = createUserId;
		this.createDate = createDate;
		this.arUsers = arUsers;

		this.isAlreadyRegister = false;
		this.isExpanded = false;
		this.isRequireExpand = true;
	}

	/**
	 * Blank item with ids -1 and due date now; creator, creation date and users stay null, and
	 * isRequireExpand starts false here, unlike the full constructor.
	 */
	public AllScheduleItem() {
		super(-1, ScheduleItem.SCHEDULE_TYPE_HOMEWORK, -1, "", "",
				Calendar.getInstance(), false);
		this.isAlreadyRegister = false;
	}

	public String getFeedTitle() {
		return getSubjectTitle() + "_" + subjectProfessorName;
	}

	@SuppressLint("SimpleDateFormat")
	public String getFeedDueDateString() {
		// The weekday label indexes CV.WEEK_DAY by DAY_OF_WEEK - 1, so Sunday (1) maps to index 0.
		return String.format(
				"%s (%s)",
				new SimpleDateFormat("yyyy년 MM월 dd일").format(getDueDate()
						.getTime()),
				CV.WEEK_DAY[getDueDate().get(Calendar.DAY_OF_WEEK) - 1]);
	}

	@SuppressLint("SimpleDateFormat")
	public String getCreateDateString() {

		long diff = Calendar
				.getInstance()
				.getTime()
				.getTime()
				- (createDate.getTime().getTime());

		// Age in whole minutes picks the text: 0 gives a fixed label, under 60 a minute count,
		// under 1440 whole hours by integer division (150 minutes gives 2), and anything older the
		// date.
		int diffMin = (int) (diff / (1000 * 60));

		if (diffMin == 0)
			return "방금 전";
		else if (diffMin < 60)
			return String.format("%d분 전", diffMin);
		else if (diffMin < 1440)
			return String.format("%d시간 전", diffMin / 60);
		else
			return new SimpleDateFormat("yyyy.MM.dd").format(createDate
					.getTime());

	}

	@SuppressLint("SimpleDateFormat")
	public String getCreateDateSendType() {
		// Full timestamp with seconds, the form used when sending.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(createDate.getTime());
	}

	public ArrayList<FriendInfo> getUsers() {
		return arUsers;
	}

	public boolean isAlreadyRegister() {
		return isAlreadyRegister;
	}

	public void setIsAlreadyRegister(boolean isAlreadyRegister) {
		this.isAlreadyRegister = isAlreadyRegister;
	}

	public boolean isExpanded() {
		return isExpanded;
	}

	public void setExpanded(boolean isExpanded) {
		this.isExpanded = isExpanded;
	}

	public SpannableStringBuilder getTrimContents() {
		return trimContents;
	}

	public void setTrimContents(SpannableStringBuilder trimContents) {
		this.trimContents = trimContents;
	}

	public boolean isRequireExpand() {
		return isRequireExpand;
	}

	public void setRequireExpand(boolean isRequireExpand) {
		this.isRequireExpand = isRequireExpand;
	}
}
