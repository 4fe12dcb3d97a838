/*
 * Turns a time in epoch milliseconds into a short header that gets less detailed the further the
 * time is from now. It compares calendar year and day of year in the device's default time zone.
 */
package com.brisavio.common.baseUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates shown in lists.
 */
public class DateUtils {

    /**
     * A time header: "HH:mm" today, "昨天 HH:mm" yesterday, "MM-dd HH:mm" this year, otherwise
     * "yyyy-MM-dd HH:mm".
     */
    public static String changeLongTimeToString(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        String pattern;
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd HH:mm";
        } else if (now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
            pattern = "HH:mm";
        } else if (now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR) == 1) {
            pattern = "'昨天' HH:mm";
        } else {
            pattern = "MM-dd HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }
}
