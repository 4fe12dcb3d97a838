package com.netease.nim.uikit.common.util.sys;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the NIM UIKit's time helper (not served): short times for lists and chats.
 */
public class TimeUtil {

    public static String getDateTimeString(long milliseconds, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(milliseconds));
    }

    /**
     * Today: "HH:mm"; yesterday: "昨天" (+ time); this year: "M月d日"; older: "yyyy/M/d". abbreviate
     * drops the time of day for older dates.
     */
    public static String getTimeShowString(long milliseconds, boolean abbreviate) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(milliseconds);
        String time = getDateTimeString(milliseconds, "HH:mm");
        boolean sameYear = now.get(Calendar.YEAR) == then.get(Calendar.YEAR);
        int dayDiff = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
        if (sameYear && dayDiff == 0) {
            return time;
        }
        String date;
        if (sameYear && dayDiff == 1) {
            date = "昨天";
        } else if (sameYear) {
            date = getDateTimeString(milliseconds, "M月d日");
        } else {
            date = getDateTimeString(milliseconds, "yyyy/M/d");
        }
        return abbreviate ? date : date + " " + time;
    }
}
