/*
 * Short toast helpers for a Context that take text directly, a string resource ID, or both joined
 * together; only printMessageLong uses the long duration.
 */
package com.talmetec.ggoolgang.util;

import android.content.Context;
import android.widget.Toast;

public class MyMessage{
	
	//Toast.LENGTH_SHORT : 메시지를 짧게만 출력
	//Toast.LENGTH_LONG : 메시지를 길게 출력

	public static void printMessage(Context context, String string){
		Toast.makeText(context, string, Toast.LENGTH_SHORT).show();			
	}
	
	public static void printMessage(Context context, CharSequence string){
		Toast.makeText(context, string, Toast.LENGTH_SHORT).show();			
	}
	
	public static void printMessage(Context context, int stringID){
		// stringID must name an existing string resource, or getString throws.
		Toast.makeText(context, context.getResources().getString(stringID), Toast.LENGTH_SHORT).show();			
	}
	
	public static void printMessageLong(Context context, int stringID){
		Toast.makeText(context, context.getResources().getString(stringID), Toast.LENGTH_LONG).show();			
	}
	
	public static void printMessage(Context context, int stringID, String string){
		// The resource text comes first and the string is appended with no separator; the next
		// overload reverses that order.
		Toast.makeText(context, context.getResources().getString(stringID) + string, Toast.LENGTH_SHORT).show();			
	}
	
	public static void printMessage(Context context, String string, int stringID){
		Toast.makeText(context, string + context.getResources().getString(stringID), Toast.LENGTH_SHORT).show();			
	}
	
}
