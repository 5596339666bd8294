/*
 * Process-wide singleton that holds the logged-in user's state: login type, IDs, name, school,
 * semester, color and reminder setting. setLoginInfo fills these after login, and setLogout resets
 * most of them. A school can be staged in tempUniv and promoted to univ with setUnivIdFromTemp.
 * The school and semester getters delegate to univ and mySemester, so those must be set before
 * they are called.
 */
package com.talmetec.ggoolgang.vo;

import android.content.Context;
import android.graphics.Color;

public class User {

	public static final int LOGIN_TYPE_INIT = -1;
	public static final int LOGIN_TYPE_WITH_FACEBOOK = 0;
	public static final int LOGIN_TYPE_WITH_NONE = 1;

	public static final int STATUS_JOIN_WITH_FACEBOOK = 0;
	public static final int STATUS_LOGIN_WITH_FACEBOOK = 1;
	public static final int STATUS_JOIN_WITH_NONE = 2;

	private int loginType;

	private String userId;
	private Univ univ;
	private Univ tempUniv;
	private String userName;
	private Semester mySemester;
	private String userColor;
	private int tempUnivId;
	private String internalUserId;
    private int userReminder;

	/**
	 * Created eagerly when the class loads; getInstance() always returns this one object.
	 */
	private static User user = new User();

	private User(){}

	public final static User getInstance(){
		return user;
	}

	public void setLoginInfo(int loginType, String userId, String userName, Univ univ, Semester mySemester, String userColor, String internalUserId){
		setLoginType(loginType);
		setUserId(userId);
		setUserName(userName);
		setUniv(univ);
		setUserSemester(mySemester);
		setUserColor(userColor);
		setInternalUserId(internalUserId);
	}

	/**
	 * Leaves userColor, userReminder and tempUniv untouched. Because mySemester becomes null, the
	 * semester getters and setUserSemester(int, String) need a new Semester assigned before they
	 * are used again.
	 */
	public void setLogout(){
		setLoginType(LOGIN_TYPE_INIT);
		setUserId("");
		setUnivInit();
		setUserName("");
		setUserSemester(null);

		setInternalUserId("");
	}

	/**
	 * Clears the existing Univ object in place rather than replacing it, so any other holder of
	 * that same reference also sees it cleared. univ must not be null here.
	 */
	private void setUnivInit(){
		univ.setUnivId(-1);
		univ.setTitle("");
		univ.setUserCnt(0);
	}

	public void setUserSemester(Semester mySemester){
		this.mySemester = mySemester;
	}

	/**
	 * Updates the current Semester object in place, so one must already be set.
	 */
	public void setUserSemester(int semester, String name){
		mySemester.setSemester(semester, name);
	}

	public void reloadUserSemester(Context context) {
		this.mySemester.reloadSemester(context);
	}

	public void setLoginType(int loginType){
		this.loginType = loginType;
	}

	public int getLoginType(){
		return loginType;
	}

    public boolean isFacebookUser(){
        // True only for LOGIN_TYPE_WITH_FACEBOOK; the INIT and NONE types both give false.
        return getLoginType() == LOGIN_TYPE_WITH_FACEBOOK ? true : false;
    }

	public int getMySemester() {
		return mySemester.getSemester();
	}

	public String getMySemesterName() {
		return mySemester.getName();
	}

	public boolean isMySemesterActive(){
		return mySemester.isActive();
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getUnivId() {
		return univ.getUnivId();
	}

	public void setUniv(Univ univ) {
		this.univ = univ;
	}

	public void setTempUniv(Univ univ) {
		this.tempUniv = univ;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserNameFirst(){
		// Returns the first character, so "abc" gives "a". An empty name throws
		// StringIndexOutOfBoundsException.
		return getUserName().substring(0, 1);
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserColor(String userColor){
		this.userColor = userColor;
	}

	public String getUserColor(){
		return userColor;
	}

	public int getUserColorInt(){
		// Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB", so "#FF0000" gives
		// 0xFFFF0000; text it cannot parse throws IllegalArgumentException.
		return Color.parseColor(userColor);
	}

	/**
	 * Copies the tempUniv reference into univ, so a null tempUniv leaves univ null.
	 */
	public void setUnivIdFromTemp(){
		setUniv(tempUniv);
	}

	public String getUnivName() {
		return univ.getTitle();
	}

	public String getInternalUserId() {
		return internalUserId;
	}

	public void setInternalUserId(String internalUserId) {
		this.internalUserId = internalUserId;
	}

    public int getUserReminder() {
        return userReminder;
    }

    public void setUserReminder(int userReminder) {
        this.userReminder = userReminder;
    }

}
