/*
 * Value object for one course: an ID, title, professor name, display cell color and a list of
 * SubjectTime slots, plus a registered flag, a usage count and a memo. Every constructor except
 * the five-argument one chains to it. That one sets the defaults: not registered, count 0, empty
 * memo. The overloads then overwrite one or two of those defaults. Time text for the whole course
 * is built by joining each slot's own text.
 */
package com.talmetec.ggoolgang.vo;

import java.io.Serializable;
import java.util.ArrayList;
import com.talmetec.ggoolgang.data.CV;

/**
 * Subject 클래스
 * 각각의 Subject를 객체로 나타낸다. 과목 정보에 해당한다.
 */
public class Subject implements Serializable{
	
	/**
	 * Fixed so that serialized Subject objects can be read back as long as this value stays
	 * unchanged.
	 */
	private static final long serialVersionUID = -8513343014400692816L;

	private int subjectId;
	
	private String title;
	private String professorName;
	private String cellColor;
	/**
	 * Stored by reference with no copy, and getSubjectTime() returns the same list, so a caller's
	 * changes to that list change this subject.
	 */
	private ArrayList<SubjectTime> arSubjectTime;
	
	private boolean isAlreadyRegist;	// 이미 레귤에 등록한 과목이면 true
	
	private int usedCnt;			// 내 시간표에 추가된 횟수
	private String memo;			// 메모
	
	/**
	 * Primary constructor that every other constructor chains to; it sets the registered flag,
	 * usage count and memo to their defaults.
	 */
	public Subject(int subjectId, String title, String professorName, ArrayList<SubjectTime> arSubjectTime, String cellColor) {
		this.subjectId = subjectId;
		this.title = title;
		this.professorName = professorName;
		this.cellColor = cellColor;
		this.arSubjectTime = arSubjectTime;
		
		isAlreadyRegist = false;
		usedCnt = 0;
		memo = "";
	}
	
	/**
	 * Placeholder subject: ID -1, empty title and professor, no times, and the default cell color
	 * INIT_COLOR.
	 */
	public Subject(){
		this(-1, "", "",
				new ArrayList<SubjectTime>(), CV.INIT_COLOR);
	}

	public Subject(int subjectId, String title, String professorName, ArrayList<SubjectTime> arSubjectTime, String cellColor, boolean isAlreadyRegist){
		this(subjectId,
				title,
				professorName,
				arSubjectTime,
				cellColor);
		this.isAlreadyRegist = isAlreadyRegist;
	}
	
	public Subject(int subjectId, String title, String professorName, ArrayList<SubjectTime> arSubjectTime, String cellColor, String memo, boolean isAlreadyRegist) {
		this(subjectId,
				title,
				professorName,
				arSubjectTime,
				cellColor);
		this.memo = memo;
		
		this.isAlreadyRegist = isAlreadyRegist;
	}
	
	/**
	 * Used when the usage count is known up front; the memo stays empty.
	 */
	public Subject(int subjectId, String title, String professorName, ArrayList<SubjectTime> arSubjectTime, String cellColor, int usedCnt, boolean isAlreadyRegist){
		this(subjectId,
				title,
				professorName,
				arSubjectTime,
				cellColor);
		this.usedCnt = usedCnt;
		
		this.isAlreadyRegist = isAlreadyRegist;
	}
	
	public ArrayList<SubjectTime> getSubjectTime(){
		return arSubjectTime;
	}
	
	/**
	 * Uses ArrayList.get, so an index outside 0..size-1 throws IndexOutOfBoundsException.
	 */
	public SubjectTime getSubjectTime(int p){
		return arSubjectTime.get(p);
	}
	
	public boolean isAlreadyRegist(){
		return isAlreadyRegist;
	}
	
	public int getSubjectId() {
		return this.subjectId;
	}

	public String getCellColor() {
		return cellColor;
	}
	
	public void setCellColor(String color){
		cellColor = color;
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getProfessorName() {
		return professorName;
	}
	
	public String getUsedCntStr() {
		return String.valueOf(usedCnt);
	}
	
	public int getUsedCnt() {
		return usedCnt;
	}

	/**
	 * Joins each slot's getTimeStr() with " / " and adds no trailing separator. For slots whose
	 * texts are "A" and "B" the result is "A / B", a single slot gives just "A", and an empty list
	 * gives "".
	 */
	public String getTimeStr() {
		String result="";
		
		for(int p=0; p<arSubjectTime.size(); p++){
			result += arSubjectTime.get(p).getTimeStr();
			if(p != arSubjectTime.size()-1)
				result += " / ";
		}
		
		return result;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setProfessorName(String professorName) {
		this.professorName = professorName;
	}

	public void setUsedCnt(int usedCnt) {
		this.usedCnt = usedCnt;
	}

	/**
	 * A null memo is ignored and the previous memo is kept.
	 */
	public void setMemo(String memo) {
		if(memo != null)
			this.memo = memo;
	}

	public String getMemo() {
		return memo;
	}

	/**
	 * Weekday index of the slot at position p; the same bounds rule as getSubjectTime(int)
	 * applies.
	 */
	public int getWeek(int p){
		return arSubjectTime.get(p).getWeek();
	}

	/**
	 * Any string conversion of a Subject shows only its title.
	 */
	@Override
	public String toString() {
		return getTitle();
	}

	
}
