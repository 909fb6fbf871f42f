package com.jaltazo.activity.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Date texts of the API ("yyyy-MM-dd HH:mm:ss", months "yyyy-MM") and countdown pieces.
 */
public class DateUtils {

    private static final String YMDHMS = "yyyy-MM-dd HH:mm:ss";

    /**
     * Epoch milliseconds of a "yyyy-MM-dd HH:mm:ss" text, 0 when it is missing or unreadable.
     */
    public static long getStringToDate(String time) {
        if (time == null) {
            return 0;
        }
        try {
            return new SimpleDateFormat(YMDHMS, Locale.CHINA).parse(time.trim()).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static long getTimeDistance(long now, long end) {
        return end - now;
    }

    /**
     * Splits a remaining time in milliseconds into zero-padded [day, hour, minute, second].
     */
    public static List<String> timeDayToFormat(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        List<String> list = new ArrayList<>();
        list.add(twoDigits(seconds / 86400));
        list.add(twoDigits(seconds % 86400 / 3600));
        list.add(twoDigits(seconds % 3600 / 60));
        list.add(twoDigits(seconds % 60));
        return list;
    }

    /**
     * Countdown to an absolute end time given as epoch milliseconds text.
     */
    public static List<String> timeDayToFormat(String endMillis) {
        long end = 0;
        if (endMillis != null) {
            try {
                end = Long.parseLong(endMillis.trim());
            } catch (NumberFormatException e) {
                end = 0;
            }
        }
        return timeDayToFormat(end - System.currentTimeMillis());
    }

    public static String getMonthDate() {
        return new SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(new Date());
    }

    /**
     * The current month as "yyyy-MM", the form the API takes for currentMonth.
     */
    public static String getTodayDate() {
        return new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(new Date());
    }

    public static String formatYMDHMS(Date date) {
        return new SimpleDateFormat(YMDHMS, Locale.CHINA).format(date);
    }

    private static String twoDigits(long value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}
