/*
 * Tracks the chosen semester number and name against the active one. The context constructor and
 * reloadSemester read the saved choice from preferences, save the active semester as the choice
 * when the stored value is 0, and look the name up in CommonData; isActive compares the chosen
 * number with the active one.
 */
package com.talmetec.ggoolgang.vo;

import android.content.Context;

import com.talmetec.ggoolgang.data.CommonData;
import com.talmetec.ggoolgang.util.MySharedPreferences;

public class Semester {

	private String name;
	private int semester;

	private int activeSemester;

	public Semester(Context context, int activeSemester) {
		this.activeSemester = activeSemester;

		semester = MySharedPreferences.GetMySemester(context);

		if (semester == 0) {
			MySharedPreferences.SetMySemester(context, activeSemester);
			semester = activeSemester;
		}

		name = CommonData.getInstance().getSemesterName(semester);
	}

	/**
	 * activeSemester stays 0 here, so isActive holds only for semester 0.
	 */
	public Semester(int semester, String name) {
		this.semester = semester;
		this.name = name;
	}

	public int getSemester() {
		return semester;
	}

	public String getSemesterStr() {
		return semester + "";
	}

	public String getName() {
		return name;
	}

	public boolean isActive() {
		return semester == activeSemester;
	}

	public void setSemester(int semester, String name) {
		this.semester = semester;
		this.name = name;
	}

	public void reloadSemester(Context context) {

		semester = MySharedPreferences.GetMySemester(context);

		if (semester == 0) {
			MySharedPreferences.SetMySemester(context, activeSemester);
			semester = activeSemester;
		}

		name = CommonData.getInstance().getSemesterName(semester);
	}
}
