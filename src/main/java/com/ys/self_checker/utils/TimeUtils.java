/*
 * Formats durations and the current date and time with a fixed US locale, so the digits are ASCII
 * on any device.
 */
package com.ys.self_checker.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    // Elapsed seconds as HH:mm:ss, e.g. 65 -> "00:01:05".
    public static String secToTime(int seconds) {
        // Hours are not capped: 360000 gives "100:00:00".
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    // The current date ([0], yyyy-MM-dd) and time ([1], HH:mm:ss).
    public static String[] getNowTime() {
        // Both strings come from one Date, so the date and the time agree even at midnight.
        Date now = new Date();
        return new String[]{
                new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now),
                new SimpleDateFormat("HH:mm:ss", Locale.US).format(now)};
    }
}
