/*
 * One meeting slot of a course: a weekday index, a start and an end held as MyTime, and a room.
 * The ordering and overlap checks compare both times after converting them to minutes with
 * getConvertMinute. Display text looks up the weekday name in CV.TimeTableFragment_Day.
 */
package com.talmetec.ggoolgang.vo;

import com.talmetec.ggoolgang.data.CV;

import java.io.Serializable;

/**
 * 
 * SubjectTime
 * 과목의 시간 정보를 가지고 있는 Class로 과목 시간대의 요일, 시작시간, 끝시간, 강의실 정보를 갖는다.
 *
 */
public class SubjectTime implements Serializable {
	private static final long serialVersionUID = -4300621484547035341L;
	private int week;
	private MyTime mtStart, mtEnd;
	private String room;
	
	public SubjectTime(int week, String timeStart, String timeEnd, String room) {
		this.week = week;
		mtStart = new MyTime(timeStart);
		mtEnd = new MyTime(timeEnd);
		this.room = room;
	}
	
	/**
	 * Builds new MyTime objects from the source's hour and minute, so setStartTime/setEndTime on
	 * the copy leave the source unchanged. The copied room comes through getRoom(), so its
	 * whitespace is already removed.
	 */
	public SubjectTime(SubjectTime st){
		this.week = st.getWeek();
		this.mtStart = new MyTime(st.getStartH(), st.getStartM());
		this.mtEnd = new MyTime(st.getEndH(), st.getEndM());
		this.room = st.getRoom();
	}

	public int getWeek() {
		return week;
	}
	public void setWeek(int week) {
		this.week = week;
	}
	public String getRoom() {
		// Removes every whitespace character from the returned text but leaves the stored value as
		// it is, so "Hall 101" is returned as "Hall101".
		return room.replaceAll("\\s|\\t", "");
	}
	public void setRoom(String room) {
		this.room = room;
	}
	
	public MyTime getMtStart() {
		return mtStart;
	}
	
	public MyTime getMtEnd() {
		return mtEnd;
	}
	
	public int getStartH(){
		return mtStart.getH();
	}
	public int getStartM(){
		return mtStart.getM();
	}
	public int getEndH(){
		return mtEnd.getH();
	}
	public int getEndM(){
		return mtEnd.getM();
	}
	
	/**
	 * Mutates the existing MyTime in place, so any reference obtained from getMtStart() sees the
	 * new values.
	 */
	public void setStartTime(int h, int m){
		mtStart.setH(h);
		mtStart.setM(m);
	}
	
	public void setEndTime(int h, int m){
		mtEnd.setH(h);
		mtEnd.setM(m);
	}
	
	public String getTimeStr(){
		// week must be a valid index into CV.TimeTableFragment_Day.
		return CV.TimeTableFragment_Day[week]+" "+mtStart.getHMStr()+"-"+mtEnd.getHMStr();
	}

	public boolean isNoneTime(){
		return mtStart.isNoneTime() || mtEnd.isNoneTime();
	}
	
	/**
	 * True only when start is strictly before end; equal times count as invalid.
	 */
	public boolean validationTime(){
		return mtStart.getConvertMinute() < mtEnd.getConvertMinute();
	}
	
	/**
	 * Treats each slot as a half-open range [start, end) on the same weekday. For 540–600 against
	 * 600–660, all four tests fail, so slots that only touch at an edge do not overlap. Slots on
	 * different weekdays never overlap.
	 */
	public boolean isOverlapTime(SubjectTime st){
		int sStart = mtStart.getConvertMinute();
		int sEnd = mtEnd.getConvertMinute();
		int dStart = st.getMtStart().getConvertMinute();
		int dEnd = st.getMtEnd().getConvertMinute();
		
		return (week == st.getWeek()) &&
				((dStart >= sStart && dStart < sEnd) ||
				(dEnd > sStart && dEnd <= sEnd) || 
				(sStart >= dStart && sStart < dEnd) || 
				(sEnd > dStart && sEnd <= dEnd));
	}
	
	public int getTimetableItemY(int firstTime, float cellHeight){
		return mtStart.getTimetableItemY(firstTime, cellHeight);
	}
	

	/**
	 * Delegates to the start MyTime, passing the end time so the height covers the start-to-end
	 * span.
	 */
	public int getTimetableItemH(float cellHeight){
		return mtStart.getTimetableItemH(mtEnd, cellHeight);
	}
}
