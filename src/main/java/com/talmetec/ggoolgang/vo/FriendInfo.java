/*
 * Carries one friend's profile as built from a JSON object: id, name, a colour string, a count of
 * subjects in common and a Facebook-user flag, plus an image URL set afterwards.
 */
package com.talmetec.ggoolgang.vo;

import android.graphics.Color;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendInfo implements Serializable {

	private String friendId;
	private String friendName;
	private String friendColor;
	private String friendCommonCnt;
	private Boolean isFacebookUser;

	private String friendImgUrl;

	public FriendInfo(String friendId, String friendName, String friendColor,
			String friendCommonCnt, String isFacebookUser) {
		this.friendId = friendId;
		this.friendName = friendName;
		this.friendColor = friendColor;
		this.friendCommonCnt = friendCommonCnt;
		// Only the exact text "true" sets the flag; any other text gives false, and a null
		// argument throws.
		this.isFacebookUser = isFacebookUser.equals("true") ? true : false;
	}

	public FriendInfo(JSONObject jObject) throws JSONException {
		// Every key must be present, or getString throws JSONException.
		this(jObject.getString("userid"), jObject.getString("username"),
				jObject.getString("usercolor"),
				jObject.getString("commonsubjectcount"),
				jObject.getString("facebookuser"));
	}

	public String getFriendId() {
		return friendId;
	}

	public String getFriendName() {
		return friendName;
	}

	public void setFriendName(String friendName) {
		this.friendName = friendName;
	}

	public String getFriendNameFirst() {
		// First character of the name; an empty name throws StringIndexOutOfBoundsException.
		return getFriendName().substring(0, 1);
	}

	public String getFriendColor() {
		return friendColor;
	}

	public String getFriendCommonCnt() {
		return friendCommonCnt;
	}

	public int getFirendColorInt() {
		// Color.parseColor accepts forms such as #RRGGBB and throws IllegalArgumentException on
		// text it cannot parse.
		return Color.parseColor(getFriendColor());
	}

	public Boolean isFacebookUser() {
		return isFacebookUser;
	}

	public String getFriendImgUrl() {
		return friendImgUrl;
	}

	public void setFriendImgUrl(String friendImgUrl) {
		this.friendImgUrl = friendImgUrl;
	}

}
