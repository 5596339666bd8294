/*
 * Represents a clock time in hours, minutes and optional seconds, parsed from colon-separated text
 * or given directly. Static helpers zero-pad, build 12-hour strings and shift by one hour;
 * instance methods convert to minutes since midnight and turn a time into offsets and heights on a
 * grid where each hour is hourDP tall plus one extra unit.
 */
package com.talmetec.ggoolgang.vo;

import java.io.Serializable;
import com.talmetec.ggoolgang.data.CV;

public class MyTime implements Serializable {

	private static final long serialVersionUID = 7619375038505334070L;
	private int h;
	private int m;

	private int s;

	/**
	 * Takes "H:M" or "H:M:S"; text with no colon keeps the hour and leaves minutes and seconds 0,
	 * while non-numeric parts throw NumberFormatException.
	 */
	public MyTime(String timeFormatHMS) {
		String[] timeArr = timeFormatHMS.split(":");

		try {
			h = Integer.parseInt(timeArr[0]);
			m = Integer.parseInt(timeArr[1]);

			if (timeArr.length >= 3) {
				s = Integer.parseInt(timeArr[2]);
			} else {
				s = 0;
			}

		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}

	public MyTime(int h, int m) {
		this.h = h;
		this.m = m;
	}

	/**
	 * Past 23 it wraps to 0:00 and drops the minutes, e.g. 23:30 gives 0:00.
	 */
	public static MyTime getAddOneHour(int h, int m) {

		MyTime newTime;

		int newH = h + 1;

		if (newH >= 24) {
			newTime = new MyTime(0, 0);
		} else {
			newTime = new MyTime(newH, m);
		}

		return newTime;
	}

	/**
	 * Below 0 it clamps to 0:00, e.g. 0:45 gives 0:00.
	 */
	public static MyTime getSubOneHour(int h, int m) {

		MyTime newTime;

		int newH = h - 1;

		if (newH < 0) {
			newTime = new MyTime(0, 0);
		} else {
			newTime = new MyTime(newH, m);
		}

		return newTime;
	}

	public static String getTimeStr(int time) {
		if (time < 10) {
			return "0" + time;
		}
		return "" + time;
	}

	/**
	 * 12 keeps its value with the first prefix, 13 to 23 drop by 12, and 0 to 11 take the second
	 * prefix, e.g. 14 gives the first prefix and "02".
	 */
	public static String getH12Str(int h24) {

		String ampm = "오후 ";

		if (h24 >= 12) {
			if (h24 != 12) {
				h24 -= 12;
			}
		} else {
			ampm = "오전 ";
		}

		if (h24 < 10) {
			return ampm + "0" + h24;
		}

		return ampm + h24;
	}

	public boolean isNoneTime() {
		// The hour is unpadded and the minutes padded before comparing with CV.NONE_TIME.
		return (h + ":" + getTimeStr(m)).equals(CV.NONE_TIME);
	}

	public static boolean isNoneTime(int h, int m) {
		return (h + ":" + getTimeStr(m))
				.equals(CV.NONE_TIME);
	}

	public int getH() {
		return h;
	}

	public int getM() {
		return m;
	}

	public int getS() {
		return s;
	}

	public String getHMStr() {
		return String.format("%s:%s", getTimeStr(h), getTimeStr(m));
	}

	public String getHMSStr() {
		return String.format("%s:%s:%s", getTimeStr(h), getTimeStr(m),
				getTimeStr(s));
	}

	public String getHM12Str() {
		return String.format("%s:%s", getH12Str(h), getTimeStr(m));
	}

	public static String getHM12Str(int h, int m) {
		return String.format("%s:%s", getH12Str(h), getTimeStr(m));
	}

	public static String getHM24Str(int h, int m) {
		return String.format("%s:%s", getTimeStr(h), getTimeStr(m));
	}

	public int getTimetableItemY(int initTableTimeS, float hourDP) {

		// E.g. 10:30 with start 9 and hourDP 60 gives 60 + 30 + 1 = 91.
		return (int) ((h - initTableTimeS) * hourDP + (hourDP * m / 60.0F) + (h - initTableTimeS));
	}

	public int getTimetableItemH(MyTime mtEnd, float hourDP) {

		// One unit per hour crossed is added, less one when the end is on the hour; e.g. 9:00 to
		// 10:00 at hourDP 60 gives 60 + 1 - 1 = 60.
		float height = (hourDP * (mtEnd.getConvertMinute() - (getConvertMinute())) / 60.0F)
				+ (mtEnd.getH() - getH());

		if (mtEnd.getM() == 0) {
			height--;
		}
		return (int) height;

	}

	public int getConvertMinute() {
		return h * 60 + m;
	}

	public int getTimetableItemYEnd(int _initTableTimeE, int _scaledHour) {

		return (int) ((_initTableTimeE - getH() + ((float) (60 - m) / 60))
				* _scaledHour + (_initTableTimeE - getH() + (int) ((float) (60 - m) / 60)) + 1);
	}

	public void setH(int h) {
		this.h = h;
	}

	public void setM(int m) {
		this.m = m;
	}

	public static int getConvertMinute(int h, int m) {
		return h * 60 + m;
	}
}
