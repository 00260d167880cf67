/*
 * Static helpers for rounding numbers, formatting timestamps, doing calendar arithmetic in the
 * device's default time zone, and checking phone, password and card input. Timestamps arrive as
 * digit strings and go through toMillis, which scales seconds to milliseconds, before any
 * formatting.
 */
package com.minefen.landlord.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 数字、日期和输入格式；时间为10位的秒或13位的毫秒。
 */
public class FormatUtils {

    /** 四舍五入保留scale位小数，不分组；null、""或还不成数字的文本（"."）按0算。 */
    public static String getDiceNumber(String number, int scale) {
        if (!isNumber(number)) {
            number = "0";
        }
        // The text is trimmed before parsing: "2.345" with scale 2 gives "2.35", and "." with
        // scale 2 gives "0.00".
        return new BigDecimal(number.trim()).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    /** 文本是否已是完整的数字；输入中途的""、"."或"-"不是。 */
    public static boolean isNumber(String number) {
        // Accepts "5", "5.", ".5" and "+.5"; an exponent form such as "1e3" is rejected, so
        // getDiceNumber treats it as 0.
        return number != null && number.trim().matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)");
    }

    private static String format(String time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(toMillis(time)));
    }

    private static long toMillis(String time) {
        long value = Long.parseLong(time.trim());
        // Ten characters or fewer count as seconds, so "1600000000" becomes 1600000000000.
        // Non-digit text throws NumberFormatException from parseLong.
        return time.trim().length() <= 10 ? value * 1000 : value;
    }

    public static String formatDate(String time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    public static String getDateMonthDay(String time) {
        return format(time, "MM月dd日");
    }

    public static String getDateMonth(String time) {
        return format(time, "MM");
    }

    public static String getDateYear(String time) {
        return format(time, "yyyy");
    }

    public static int getDateDay(String time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(toMillis(time));
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /** 该月的天数；month从0开始。 */
    public static int getDateMonthOfDay(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the time fields so getActualMaximum depends only on year and month; month
        // 1 of a leap year gives 29.
        calendar.clear();
        calendar.set(year, month, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** 该日00:00的毫秒数；month从0开始。 */
    public static long getDateTime(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        return calendar.getTimeInMillis();
    }

    private static Calendar endOfToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public static long getEndDayTime() {
        return endOfToday().getTimeInMillis();
    }

    /** 下一个收租日前一天的结束时间（本月的tradeDay，已过则取下月的）。 */
    public static long getBeforeDay(int tradeDay) {
        Calendar calendar = endOfToday();
        int today = calendar.get(Calendar.DAY_OF_MONTH);
        // Working from the 1st lets the comparison use the month's length, which caps tradeDay: a
        // tradeDay of 31 in a 30-day month counts as the 30th.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        if (today >= Math.min(tradeDay, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))) {
            calendar.add(Calendar.MONTH, 1);
        }
        // For tradeDay 15, today the 10th gives the 14th of this month at 23:59:59, while today
        // the 15th or later moves to next month and gives its 14th.
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(tradeDay, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return calendar.getTimeInMillis();
    }

    public static boolean isMobileNO(String mobile) {
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    public static boolean isPasswordNO(String password) {
        return password != null && password.matches("[A-Za-z0-9]{6,16}");
    }

    /** 卡号每4位一组。 */
    public static String setBankStyleText(String account) {
        // Spaces are stripped first, then a space goes after every fourth character that has
        // another after it: "123456789" becomes "1234 5678 9".
        return account.replace(" ", "").replaceAll("(.{4})(?=.)", "$1 ");
    }
}
