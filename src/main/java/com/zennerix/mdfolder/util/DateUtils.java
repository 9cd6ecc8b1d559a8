/*
 * Formats epoch milliseconds as date-time text in the default time zone and locale; for example 0
 * in a UTC zone gives 1970-01-01 00:00:00.
 */
package com.zennerix.mdfolder.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateUtils {
    private static String dateTimePattern = "yyyy-MM-dd HH:mm:ss";

    @SuppressWarnings("unused")
    private static String datePattern = "yyyy-MM-dd";
    @SuppressWarnings("unused")
    private static String shortDatePattern = "MM-dd";

    public static String formatDateTime(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        // A new SimpleDateFormat per call means no instance is shared, since that class is not
        // thread-safe.
        return new SimpleDateFormat(dateTimePattern, Locale.getDefault()).format(calendar.getTime());
    }

}
