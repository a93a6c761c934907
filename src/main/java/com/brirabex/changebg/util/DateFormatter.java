package com.brirabex.changebg.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date formatting.
 */
public class DateFormatter {

    /** Formats millis with the pattern in the default locale. */
    public static String formatDate(long millis, String pattern) {
        // A new formatter is made per call because SimpleDateFormat instances are not safe to
        // share across threads.
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }
}
