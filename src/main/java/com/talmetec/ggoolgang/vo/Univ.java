/*
 * Plain holder for a school's ID, name and user count. getUserCntString turns the count into text,
 * so 42 becomes "42". Its setters let User clear the same instance in place on logout.
 */
package com.talmetec.ggoolgang.vo;

/**
 *
 * Univ 클래스
 *
 * 학교 정보를 가지고 있다.
 *
 */
public class Univ {
	private int univId;
	private String title;
	private int userCnt;

	public Univ(int univId, String title, int userCnt) {
		this.univId = univId;
		this.title = title;
		this.userCnt = userCnt;
	}

	public int getUnivId() {
		return univId;
	}

	public String getTitle() {
		return title;
	}

	public int getUserCnt() {
		return userCnt;
	}

	public String getUserCntString() {
		return "" + userCnt;
	}

	public void setUnivId(int univId) {
		this.univId = univId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUserCnt(int userCnt) {
		this.userCnt = userCnt;
	}
}
