package com.common.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具。服务端时间格式为 yyyy-MM-dd HH:mm:ss
 */
public class TimeUtils2 {

    /** The server's time format; formatTime(long) writes it and parseTime reads it. */
    public static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /** The display format of formatTime(String). */
    public static final String DISPLAY_FORMAT = "yyyy-MM-dd HH:mm";
    public static final String DATE_FORMAT = "yyyy-MM-dd";

    private static final String[] PARSE_FORMATS = {SERVER_FORMAT, DISPLAY_FORMAT, DATE_FORMAT};

    /**
     * Reads a server time (yyyy-MM-dd HH:mm:ss, yyyy-MM-dd HH:mm or yyyy-MM-dd) or a number of
     * epoch milliseconds.
     */
    public static long parseTime(String time) throws ParseException {
        if (TextUtils.isEmpty(time)) {
            throw new ParseException("Empty time", 0);
        }
        String value = time.trim();
        if (TextUtils.isDigitsOnly(value)) {
            return Long.parseLong(value);
        }
        ParseException error = null;
        for (String format : PARSE_FORMATS) {
            try {
                return new SimpleDateFormat(format, Locale.CHINA).parse(value).getTime();
            } catch (ParseException e) {
                error = e;
            }
        }
        throw error;
    }

    public static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * A server time in the given pattern. Null or empty gives "", an unreadable time is returned
     * as it is.
     */
    public static String format(String pattern, String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        try {
            return format(pattern, parseTime(time));
        } catch (ParseException e) {
            return time;
        }
    }

    public static String formatTime(String pattern, long millis) {
        return format(pattern, millis);
    }

    public static String formatMillis(String pattern, long millis) {
        return format(pattern, millis);
    }

    public static String formatTime(String pattern, String time) {
        return format(pattern, time);
    }

    public static String formatDate(String pattern, String time) {
        return format(pattern, time);
    }

    /**
     * Millis in the server format, so parseTime reads the result back.
     */
    public static String formatTime(long millis) {
        return format(SERVER_FORMAT, millis);
    }

    /**
     * A server time for display, yyyy-MM-dd HH:mm.
     */
    public static String formatTime(String time) {
        return format(DISPLAY_FORMAT, time);
    }

    /**
     * The day of a server time, yyyy-MM-dd.
     */
    public static String getDate(String time) {
        return format(DATE_FORMAT, time);
    }

    public static String toDate(String time) {
        return getDate(time);
    }

    /**
     * Rewrites value from fromFormat to toFormat. Null or empty gives "", a value that fromFormat
     * cannot read is returned as it is.
     */
    public static String convert(String fromFormat, String toFormat, String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        try {
            Date date = new SimpleDateFormat(fromFormat, Locale.CHINA).parse(value);
            return new SimpleDateFormat(toFormat, Locale.CHINA).format(date);
        } catch (ParseException e) {
            return value;
        }
    }

    /**
     * Seconds as HH:mm:ss; the hours are not wrapped at 24. Negative counts as 0.
     */
    public static String formatDuration(long seconds) {
        long s = Math.max(0, seconds);
        return String.format(Locale.CHINA, "%02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60);
    }

    public static long hoursToMillis(int hours) {
        return hours * 60L * 60L * 1000L;
    }
}
