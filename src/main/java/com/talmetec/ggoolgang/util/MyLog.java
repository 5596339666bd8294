/*
 * Writes log lines under one fixed tag: printLog at verbose level and printErrorLog at error
 * level.
 */
package com.talmetec.ggoolgang.util;

import android.util.Log;

public class MyLog {
	
	public static final String MyLogTag = "GGOOLGANG_DEBUG";
	
	public static void printLog(String logText){

		Log.v(MyLogTag, logText);
			
	}
	
	public static void printErrorLog(String logText){
		
		Log.e(MyLogTag, logText);
	}
}
