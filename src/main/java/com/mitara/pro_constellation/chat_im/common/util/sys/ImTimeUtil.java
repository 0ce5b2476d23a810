package com.mitara.pro_constellation.chat_im.common.util.sys;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ImTimeUtil {
    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * Today shows the time only; earlier days show 昨天, 前天, the weekday within this week, or
     * the date. abbreviate drops the time from the earlier forms.
     */
    public static String getTimeShowString(long milliseconds, boolean abbreviate) {
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(milliseconds);
        Calendar todayBegin = Calendar.getInstance();
        todayBegin.set(Calendar.HOUR_OF_DAY, 0);
        todayBegin.set(Calendar.MINUTE, 0);
        todayBegin.set(Calendar.SECOND, 0);
        todayBegin.set(Calendar.MILLISECOND, 0);
        long begin = todayBegin.getTimeInMillis();
        long day = 24 * 3600 * 1000L;
        String clock = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(milliseconds));
        if (milliseconds >= begin) {
            return clock;
        }
        String date;
        if (milliseconds >= begin - day) {
            date = "昨天";
        } else if (milliseconds >= begin - 2 * day) {
            date = "前天";
        } else if (time.get(Calendar.YEAR) == todayBegin.get(Calendar.YEAR)
                && time.get(Calendar.WEEK_OF_YEAR) == todayBegin.get(Calendar.WEEK_OF_YEAR)) {
            date = WEEK_DAYS[time.get(Calendar.DAY_OF_WEEK) - 1];
        } else {
            date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(milliseconds));
        }
        return abbreviate ? date : date + " " + clock;
    }
}
