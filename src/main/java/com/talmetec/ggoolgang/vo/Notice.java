/*
 * Holds a notice's values as given: an active flag, a type, an id and a URL. The constructor sets
 * all four, setters can change each, and nothing is validated.
 */
package com.talmetec.ggoolgang.vo;

public class Notice {

	private boolean activeNotice;
	private int noticeType;
	private int noticeId;
	private String noticeUrl;

	public Notice(boolean activeNotice, int noticeType, int noticeId,
			String noticeUrl) {
		this.activeNotice = activeNotice;
		this.noticeType = noticeType;
		this.noticeId = noticeId;
		this.noticeUrl = noticeUrl;
	}

	public boolean isActiveNotice() {
		return activeNotice;
	}

	public void setActiveNotice(boolean activeNotice) {
		this.activeNotice = activeNotice;
	}

	public int getNoticeType() {
		return noticeType;
	}

	public void setNoticeType(int noticeType) {
		this.noticeType = noticeType;
	}

	public int getNoticeId() {
		return noticeId;
	}

	public void setNoticeId(int noticeId) {
		this.noticeId = noticeId;
	}

	public String getNoticeUrl() {
		return noticeUrl;
	}

	public void setNoticeUrl(String noticeUrl) {
		this.noticeUrl = noticeUrl;
	}

}
