/*
 * Formats a Date as text with the given SimpleDateFormat pattern; the US locale keeps digits and
 * names the same on any device.
 */
package com.dorvimex.learn_khmer_alphabets.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats dates as text.
 */
public final class DateTimeUtil {

    public static final String DATE_FORMAT_yyyy_MM_dd_HH_mm_ss = "yyyy-MM-dd HH:mm:ss";

    private DateTimeUtil() {
    }

    public static String getDateToString(Date date, String format) {
        return new SimpleDateFormat(format, Locale.US).format(date);
    }
}
