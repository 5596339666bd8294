/*
 * Reads and writes the app's settings in the default SharedPreferences under the key constants
 * declared here. These cover the chosen semester, weekend columns, reminder minutes, display mode
 * and three flags marking that timetable or schedule data changed. Each setter opens its own
 * editor and calls apply, which updates the in-memory values at once and writes to disk in the
 * background. Getters supply defaults when a key is absent: 0 for semester and reminder, and false
 * for the flags.
 */
package com.talmetec.ggoolgang.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import com.talmetec.ggoolgang.data.CV;

public class MySharedPreferences {
	
	// preference 등록
	public static final String LP_SEMESTER 		= "lpSemester";
	public static final String MY_SEMESTER 		= "mySemester";
	public static final String MODIFY_TIMETABLE_BASE 		= "modifyTimeTableBase";
	public static final String ADD_SUBJECT_TO_TIMETABLE 	= "addSubjectToTimeTable";
	public static final String MODIFY_SCHEDULE 	= "modifySchedule";
	public static final String CBP_SAT				= "cbpSat";
	public static final String CBP_SUN				= "cbpSun";
	public static final String LP_REMINDER			= "lpReminder";
	public static final String MY_REMINDER			= "myReminder";
    public static final String RB_DISPLAY			= "rbDisplay";
	
	//preference 초기화
	public static void InitPreferences(Context context){
		
		// Removes every key declared here except LP_REMINDER. All removals go in one apply, so
		// readers see the defaults afterwards.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		
		editor.remove(LP_SEMESTER);
		editor.remove(MY_SEMESTER);
		editor.remove(MODIFY_TIMETABLE_BASE);
		editor.remove(ADD_SUBJECT_TO_TIMETABLE);
		editor.remove(MODIFY_SCHEDULE);
		editor.remove(CBP_SAT);
		editor.remove(CBP_SUN);
		editor.remove(MY_REMINDER);
        editor.remove(RB_DISPLAY);
		
		editor.apply();
	}

	public static int GetMySemester(Context context){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);	
		
		// Returns 0 until a semester has been stored.
		return sp.getInt(MY_SEMESTER, 0);
	}
	
	public static void SetMySemester(Context context, int value){
		SharedPreferences.Editor editor =
				PreferenceManager.getDefaultSharedPreferences(context).edit();		
		editor.putInt(MY_SEMESTER, value).apply();
	}
	
	public static int GetTimeTableEndDay(Context context){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Saturday extends the last day only when its box is set, and Sunday only on top of
		// Saturday. Sat on and Sun on give DAY_SUN; Sat off and Sun on still give DAY_FRI.
		int endDay = CV.DAY_FRI;
		
		if(sp.getBoolean(CBP_SAT, false)){
			endDay = CV.DAY_SAT;
			if(sp.getBoolean(CBP_SUN, false)) endDay = CV.DAY_SUN;
			
		}		
		
		return endDay;
	}
	
	public static Boolean GetModifyTimeTableBase(Context context){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getBoolean(MODIFY_TIMETABLE_BASE, false);
	}
	
	/**
	 * Marks the timetable base as changed; the flag stays true until
	 * SetCompleteModifyTimeTableBase clears it.
	 */
	public static void SetModifyTimeTableBase(Context context){
		SharedPreferences.Editor editor =
				PreferenceManager.getDefaultSharedPreferences(context).edit();		
		editor.putBoolean(MODIFY_TIMETABLE_BASE, true).apply();
	}
	
	public static void SetCompleteModifyTimeTableBase(Context context){
		SharedPreferences.Editor editor =
				PreferenceManager.getDefaultSharedPreferences(context).edit();		
		editor.putBoolean(MODIFY_TIMETABLE_BASE, false).apply();
	}
	
	public static Boolean GetAddSubjectToTimeTable(Context context){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getBoolean(ADD_SUBJECT_TO_TIMETABLE, false);
	}
	
	public static void SetAddSubjectToTimeTable(Context context){
		SharedPreferences.Editor editor =
				PreferenceManager.getDefaultSharedPreferences(context).edit();		
		editor.putBoolean(ADD_SUBJECT_TO_TIMETABLE, true).apply();
		// Adding a subject also marks the timetable base as changed.
		// SetCompleteAddSubjectToTimeTable clears only the add flag, so the base flag needs its
		// own completion call.
		SetModifyTimeTableBase(context);
	}
	
	public static void SetCompleteAddSubjectToTimeTable(Context context){
		SharedPreferences.Editor editor =
				PreferenceManager.getDefaultSharedPreferences(context).edit();		
		editor.putBoolean(ADD_SUBJECT_TO_TIMETABLE, false).apply();
	}
	
	public static Boolean GetModifySchedule(Context context){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getBoolean(MODIFY_SCHEDULE, false);
	}
	
	public static void SetModifySchedule(Context context){
		SharedPreferences.Editor editor =
				PreferenceManager.getDefaultSharedPreferences(context).edit();		
		// Follows the same set-then-clear pairing as the timetable flags, with
		// SetCompleteModifySchedule clearing it.
		editor.putBoolean(MODIFY_SCHEDULE, true).apply();
	}
	
	public static void SetCompleteModifySchedule(Context context){
		SharedPreferences.Editor editor =
				PreferenceManager.getDefaultSharedPreferences(context).edit();		
		editor.putBoolean(MODIFY_SCHEDULE, false).apply();
	}

	public static void SetReminder(Context context, int reminder){
		SharedPreferences.Editor editor =
				PreferenceManager.getDefaultSharedPreferences(context).edit();		
		// GetReminder returns 0 until this is called.
		editor.putInt(MY_REMINDER, reminder).apply();
	}
	
	public static int GetReminder(Context context){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getInt(MY_REMINDER, 0);
	}

    /**
     * GetSat and GetSun return the raw boxes, unlike GetTimeTableEndDay, which ignores Sunday when
     * Saturday is off.
     */
    public static boolean GetSat(Context context){
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(CBP_SAT, false);
    }

    public static boolean GetSun(Context context){
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(CBP_SUN, false);
    }
	
	public static void SetWeekend(Context context, boolean isSat, boolean isSun){
		SharedPreferences.Editor editor =
				PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Both weekend boxes go in one apply, so they are committed together.
        editor.putBoolean(CBP_SAT, isSat);
        editor.putBoolean(CBP_SUN, isSun);
        editor.apply();
	}

    public static void SetDisplay(Context context, int display){
        SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(context).edit();
        // GetDisplay returns DISPLAY_FIT when nothing has been stored.
        editor.putInt(RB_DISPLAY, display).apply();
    }

    public static int GetDisplay(Context context){
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(RB_DISPLAY, CV.DISPLAY_FIT);
    }
}
