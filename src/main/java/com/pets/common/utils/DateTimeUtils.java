package com.pets.common.utils;

import java.util.Locale;

public class DateTimeUtils {

    /**
     * Elapsed milliseconds as a clock: mm:ss, or HH:mm:ss from one hour on.
     */
    public static String formatMillSecondClock(Long millSecond) {
        // Truncates to whole seconds: 61_999 ms gives 01:01 and 3_725_000 ms gives 01:02:05. A
        // null value throws on unboxing.
        long seconds = millSecond / 1000;
        long hours = seconds / 3600;
        long minutes = seconds % 3600 / 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds % 60);
    }
}
