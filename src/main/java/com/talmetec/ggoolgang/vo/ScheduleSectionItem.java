package com.talmetec.ggoolgang.vo;

import com.talmetec.ggoolgang.data.CV;
import com.talmetec.ggoolgang.interfaces.ScheduleView;

/**
 * Section header row; TYPE_SECTION_ING and TYPE_SECTION_END get a label, any other type leaves
 * the header null.
 */
public class ScheduleSectionItem implements ScheduleView {
	int type;
	String sectionHeader;

	public ScheduleSectionItem(int type) {
		this.type = type;

		switch (type) {
		case CV.TYPE_SECTION_ING:
			sectionHeader = "진행";
			break;
		case CV.TYPE_SECTION_END:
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
