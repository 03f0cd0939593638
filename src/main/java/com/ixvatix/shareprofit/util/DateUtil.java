package com.ixvatix.shareprofit.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateUtil {

    /**
     * Cuts an order time "yyyy-MM-dd HH:mm:ss" to "yyyy-MM-dd". Blank or unreadable input comes
     * back unchanged.
     */
    public static String yyyyMonthDay(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                    .format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time));
        } catch (Exception e) {
            return time;
        }
    }
}
