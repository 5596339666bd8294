package com.talmetec.ggoolgang.vo;

import com.talmetec.ggoolgang.interfaces.ScheduleView;

/**
 * Section header row; type 2 and 3 get a label, any other type leaves the header null.
 */
public class ScheduleSectionItem implements ScheduleView {
	int type;
	String sectionHeader;

	public ScheduleSectionItem(int type) {
		this.type = type;

		switch (type) {
		case 2:
			sectionHeader = "진행";
			break;
		case 3:
			sectionHeader = "완료";
			break;
		}
	}

	public int getType() {
		return type;
	}

	public String getSectionHeader() {
		return sectionHeader;
	}

}
