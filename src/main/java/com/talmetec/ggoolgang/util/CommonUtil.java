/*
 * Static date helpers that parse server time strings into Calendar, format a Calendar as a Korean
 * date with a weekday label from CV.WEEK_DAY, and compute the current week with Monday as index 0.
 */
package com.talmetec.ggoolgang.util;

import com.talmetec.ggoolgang.data.CV;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CommonUtil {

    /**
     * Expects yyyy-MM-dd HH:mm:ss; on a parse failure it prints the stack trace and returns the
     * current time instead of throwing.
     */
    public static Calendar parseStringToCalendar(String strTime) {
        Calendar date = Calendar.getInstance();
        SimpleDateFormat transFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            date.setTime(transFormat.parse(strTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    public static String parseCalendarToYYYYMMDDweekday(Calendar calendar){
        SimpleDateFormat format1 = new SimpleDateFormat ( "yyyy년 MM월 dd일");

        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one indexes CV.WEEK_DAY
        // with Sunday at 0.
        return format1.format(calendar.getTime())
                + " (" + CV.WEEK_DAY[calendar.get(Calendar.DAY_OF_WEEK) - 1]
                + ")";
    }

    public static String parseCalendarToYYYYMDweekday(Calendar calendar){
        SimpleDateFormat format1 = new SimpleDateFormat ( "yyyy년 M월 d일");

        return format1.format(calendar.getTime())
                + " (" + CV.WEEK_DAY[calendar.get(Calendar.DAY_OF_WEEK) - 1]
                + ")";
    }

    public static int[] getThisWeekDate(){

        int []week = new int[7];
        Calendar c = Calendar.getInstance();
        // (DAY_OF_WEEK + 5) % 7 maps Monday to 0 and Sunday to 6, so stepping back that many days
        // lands on Monday. If today is Wednesday the 16th, the array holds 14 to 20. A week that
        // spans two months wraps, as in 30, 31, 1, and so on, and no month is kept.
        int dayOfWeek = ((c.get(Calendar.DAY_OF_WEEK) + 5) % 7);

        c.add(Calendar.DAY_OF_MONTH, -dayOfWeek);

        for(int i = 0; i < 7; i++) {
            week[((c.get(Calendar.DAY_OF_WEEK))+5) % 7] = c.get(Calendar.DAY_OF_MONTH);
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return week;
    }

    // 오늘 요일 (월요일 = 0 ... 일요일 = 6)
    public static int getNowDay(){
        Calendar c = Calendar.getInstance();
        return ((c.get(Calendar.DAY_OF_WEEK)+5) % 7);
    }
}
