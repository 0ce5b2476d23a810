/*
 * Works out a whole-year age as a string from a yyyy-MM-dd birthday by comparing its year, month
 * and day with the current calendar date. The parsed parts and the result are kept in public
 * static fields, so every call overwrites the values left by the one before.
 */
package com.mitara.pro_constellation.cautils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 *@describe
 *      生日转年龄工具类
 */
public class CaBirthdayToAgeUtil {
    public static String birthday;

    public static String ageStr;
    public static int age;
    public static int year;
    public static int month;
    public static int day;

    /**
     * The age is the year difference, minus one if this year's birthday hasn't come yet. For
     * example, with a year difference of 24 and a month difference of -3, the result is "23".
     */
    public static String BirthdayToAge(String birth) {
        if (TextUtils.isEmpty(birth)) {
            return "";
        }
        birthday = birth;
        stringToInt(birthday, "yyyy-MM-dd");

        Calendar cal = Calendar.getInstance();
        int yearNow = cal.get(Calendar.YEAR);// 当前年
        int monthNow = cal.get(Calendar.MONTH) + 1;// 当前月，0月表示1月
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);

        int yearMinus = yearNow - year;
        int monthMinus = monthNow - month;
        int dayOfMonthMinus = dayOfMonthNow - day;

        age = yearMinus;
        // A birth year equal to or later than the current year gives "0" and skips the month and
        // day checks.
        if (age <= 0 ) {
            age = 0;
            ageStr = String.valueOf(age);
            return ageStr;
        }
        if (monthMinus < 0) {
            age = yearMinus - 1;
        } else if (monthMinus == 0) {
            // In the birth month, the age only drops by one when today's day of the month is still
            // before the birth day.
            if (dayOfMonthMinus < 0) {
                age = yearMinus - 1;
            }
        }
        ageStr = String.valueOf(age);
        return ageStr;
    }
    /**
     * Returns null when the pattern or the string can't be parsed, because every exception is
     * swallowed.
     */
    public static Date stringToDate(String str, String type) {
        SimpleDateFormat sdf;
        Date dateVar = null;
        try {
            sdf = new SimpleDateFormat(type);
            dateVar = sdf.parse(str);
        } catch (Exception e) {
        }
        return dateVar;
    }

    public static void stringToInt(String str, String type) {
        try {
            Calendar now = Calendar.getInstance();
            Date date = stringToDate(str, type);
            now.setTime(date);
            if (date != null) {
                year = now.get(Calendar.YEAR);
                // Calendar.MONTH counts from zero, so one is added to make it match the 1 to 12
                // month used in BirthdayToAge.
                month = now.get(Calendar.MONTH) + 1;
                day = now.get(Calendar.DAY_OF_MONTH);
            }
        } catch (Exception e) {
        }
    }
}
