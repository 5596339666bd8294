/*
 * Decides which weekdays and hour rows the timetable grid shows. initDay fixes Monday as the first
 * day and reads the last from preferences; initTime picks an hour range from the display
 * preference and widens it to fit all subject times. Both init methods must run before the
 * getters, or these return 0.
 */
package com.talmetec.ggoolgang.util;

import android.content.Context;

import com.talmetec.ggoolgang.data.CV;
import com.talmetec.ggoolgang.vo.Subject;
import com.talmetec.ggoolgang.vo.SubjectTime;

import java.util.ArrayList;

public class TableDayAndTime {

	private int startDay;
	private int endDay;

	private int startTime;
	private int endTime;

	public void initDay(Context context) {
		startDay = CV.DAY_MON;
		endDay = MySharedPreferences.GetTimeTableEndDay(context);
	}

	/**
	 * Inclusive of both the first and last day.
	 */
	public int getDayCount() {
		return endDay - startDay + 1;
	}

	public int getStartDay() {
		return startDay;
	}

	public int getEndDay() {
		return endDay;
	}

	public void initTime(Context context, ArrayList<Subject> arSubject) {

		int display = MySharedPreferences.GetDisplay(context);

		int startDelayHour = 0;
		int endAdvanceHour = 24;

		// DISPLAY_FIT starts with start 24 and end 0, so only subject times set the range; other
		// modes are fixed ranges that subjects can only widen.
		switch (display) {
		case CV.DISPLAY_FIT:
			startDelayHour = 24;
			endAdvanceHour = 0;
			break;
		case CV.DISPLAY_0716:
			startDelayHour = 7;
			endAdvanceHour = 16;
			break;
		case CV.DISPLAY_0817:
			startDelayHour = 8;
			endAdvanceHour = 17;
			break;
		case CV.DISPLAY_0918:
			startDelayHour = 9;
			endAdvanceHour = 18;
			break;
		case CV.DISPLAY_24:
			startDelayHour = 0;
			endAdvanceHour = 24;
			break;
		default:
			startDelayHour = 9;
			endAdvanceHour = 18;
			break;
		}

		// With no subjects, fit mode falls back to rows 9 through 17 and other modes show their
		// fixed range.
		if (arSubject == null || arSubject.size() == 0) {

			if (display == CV.DISPLAY_FIT) {
				startTime = 9;
				endTime = 17;
			} else {
				startTime = startDelayHour;
				endTime = endAdvanceHour - 1;
			}
			return;
		}

		// Finds the earliest start and latest end as minutes since midnight, keeping the hour of
		// each.
		int startHour = 24;
		int startConvertMinute = 1440;

		int endHour = 0;
		int endMinute = 0;
		int endConvertMinute = 0;

		for (Subject _subject : arSubject) {
			for (SubjectTime _subjectTime : _subject.getSubjectTime()) {

				if (startConvertMinute > _subjectTime.getMtStart()
						.getConvertMinute()) {
					startConvertMinute = _subjectTime.getMtStart()
							.getConvertMinute();
					startHour = _subjectTime.getMtStart().getH();
				}

				if (endConvertMinute < _subjectTime.getMtEnd()
						.getConvertMinute()) {
					endConvertMinute = _subjectTime.getMtEnd()
							.getConvertMinute();
					endHour = _subjectTime.getMtEnd().getH();
					endMinute = _subjectTime.getMtEnd().getM();
				}
			}
		}

		if (startDelayHour >= startHour)
			startDelayHour = startHour;

		if (startDelayHour < 0)
			startDelayHour = 0;

		// An end with minutes needs the next hour row too: a class ending 15:30 makes the end hour
		// 16.
		if (endMinute > 0)
			endHour += 1;

		if (endAdvanceHour <= endHour)
			endAdvanceHour = endHour;

		if (endAdvanceHour > 24)
			endAdvanceHour = 24;

		// automatic display shows at least 9 hours
		if (display == CV.DISPLAY_FIT && endAdvanceHour - startDelayHour < 9) {
			// Near midnight the window is pushed back instead, e.g. a start of 20 gives 15 to 24.
			if (startDelayHour + 9 > 24) {
				endAdvanceHour = 24;
				startDelayHour = endAdvanceHour - 9;
			} else {
				endAdvanceHour = startDelayHour + 9;
			}
		}

		startTime = startDelayHour;
		// endTime is the last row shown, one below the exclusive end hour; e.g. DISPLAY_0918 gives
		// rows 9 through 17.
		endTime = endAdvanceHour - 1;
	}

	public int getStartTime() {
		return startTime;
	}

	public int getEndTime() {
		return endTime;
	}

	/**
	 * True only for days from startDay through endDay inclusive.
	 */
	public boolean checkWeekValidation(int _week) {

		if (_week < startDay || _week > endDay)
			return false;

		return true;
	}

}
