/*
 * Static helpers that turn millisecond timestamps and durations into display strings for
 * navigation and media playback, and that place a timestamp relative to the current day or year.
 * Day checks compare year, month and day-of-month from Calendar in the default time zone.
 * formatArrivalTime combines isToday, isTomorrow, getWeek and format, and formatNaviEndTime relies
 * on isSameDay. There is no shared mutable state, because every call creates its own Calendar or
 * SimpleDateFormat. Labels come from Android string resources through the passed Context, except
 * in formatTimeAgo, which returns fixed Chinese text.
 */
package com.alibaba.wow.navigate.utils;

import android.content.Context;

import com.alibaba.wow.navigate.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间处理类
 */

public class TimeUtils {
    /**
     * Pattern used by the one-argument format overload.
     */
    private static final String DefaultFormat = "yyyy-MM-dd HH:mm:ss";
    public static final String HHmmFormat = "HH:mm";

    // 格式化时间戳 yyyy-MM-dd HH:mm:ss
    public static String format(Long millisecond) {
        // The Long is unboxed here, so a null argument throws NullPointerException.
        return format(millisecond, DefaultFormat);
    }

    public static String format(long millisecond, String format) {
        // SimpleDateFormat is not thread-safe, so a fresh instance per call keeps concurrent
        // callers independent.
        SimpleDateFormat df = new SimpleDateFormat(format, Locale.getDefault());
        return df.format(new Date(millisecond));
    }


    /**
     * 判断是否是今天
     *
     * @param millisecond 毫秒
     * @return 是否是今天
     */
    public static boolean isToday(long millisecond) {
        // A zero timestamp always yields false rather than being compared with the epoch day.
        if (millisecond == 0L) {
            return false;
        }
        long currentTime = Calendar.getInstance().getTimeInMillis();
        return isSameDay(millisecond, currentTime);
    }

    /**
     * 是否同一天
     *
     * @param time1 毫秒
     * @param time2 毫秒
     * @return 是否同一天
     */
    public static boolean isSameDay(long time1, long time2) {
        Calendar calendarTime1 = Calendar.getInstance();
        calendarTime1.setTimeInMillis(time1);

        Calendar calendarTime2 = Calendar.getInstance();
        calendarTime2.setTimeInMillis(time2);

        // Comparison is by calendar fields, not elapsed time, so 23:59 and 00:01 of the next day
        // are different days although only two minutes apart.
        return calendarTime1.get(Calendar.YEAR) == calendarTime2.get(Calendar.YEAR) &&
                calendarTime1.get(Calendar.MONTH) == calendarTime2.get(Calendar.MONTH) &&
                calendarTime1.get(Calendar.DAY_OF_MONTH) == calendarTime2.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 是否为明日
     *
     * @param time 毫秒
     * @return 是否为明日
     */
    public static boolean isTomorrow(long time) {
        if (time == 0L) {
            return false;
        }

        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(time);
        Calendar end = Calendar.getInstance();
        // Adding to DAY_OF_MONTH carries over month and year ends, so "tomorrow" stays correct on
        // the last day of a month or year.
        end.add(Calendar.DAY_OF_MONTH, 1);
        return (start.get(Calendar.YEAR) == end.get(Calendar.YEAR) &&
                start.get(Calendar.MONTH) == end.get(Calendar.MONTH) &&
                start.get(Calendar.DAY_OF_MONTH) == end.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 是否是今年
     *
     * @param time 时间
     * @return 是否是今年
     */
    public static boolean isThisYear(Long time) {
        // Null yields false, but unlike isToday and isTomorrow a zero value is compared normally.
        if (time == null) {
            return false;
        }
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(time);
        Calendar end = Calendar.getInstance();
        return start.get(Calendar.YEAR) == end.get(Calendar.YEAR);
    }

    /**
     * 到达时间
     *
     * @param time 需要加上的时间
     * @return 达到时间
     */
    public static String formatArrivalTime(Context context, int time) {
        // time is milliseconds added to the current clock; as an int it can reach at most about
        // 24.8 days ahead.
        Date date = new Date();
        StringBuilder sb = new StringBuilder();
        // Today gets no prefix, tomorrow gets the tomorrow label, and anything later gets a
        // weekday name. For example, at 22:00 with time = 3 hours the arrival is 01:00 tomorrow,
        // giving the tomorrow label, "01:00" and the arrival label.
        if (!TimeUtils.isToday(date.getTime() + time)) { // 非今天
            if (TimeUtils.isTomorrow(date.getTime() + time)) {
                sb.append(context.getString(R.string.nav_tomorrow));
                sb.append(" ");
            } else {
                sb.append(getWeek(context, date.getTime() + time)); // 星期
                sb.append(" ");
            }
        }
        //24小时时间
        sb.append(TimeUtils.format(date.getTime() + time, "HH:mm"));
        sb.append(" ");
        //到达
        sb.append(context.getString(R.string.nav_arrival));
        return sb.toString();
    }

    /**
     * 根据时间戳获取星期
     *
     * @param millis 时间戳
     * @return 星期
     */
    public static String getWeek(Context context, long millis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        switch (cal.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                return context.getString(R.string.nav_sunday);
            case Calendar.MONDAY:
                return context.getString(R.string.nav_monday);
            case Calendar.TUESDAY:
                return context.getString(R.string.nav_tuesday);
            case Calendar.WEDNESDAY:
                return context.getString(R.string.nav_wednesday);
            case Calendar.THURSDAY:
                return context.getString(R.string.nav_thursday);
            case Calendar.FRIDAY:
                return context.getString(R.string.nav_friday);
            case Calendar.SATURDAY:
                return context.getString(R.string.nav_saturday);
        }
        return null;
    }

    // 格式化导航时长
    public static String getDuration(Context context, long milliseconds) {
        StringBuilder sb = new StringBuilder();
        // Both units are in milliseconds, and an hour is 3,600,000, which fits in an int.
        int minute = 60 * 1000;
        int hour = 60 * minute;

        // Seconds are dropped. For example, 5,400,000 ms gives showHour 1 and showMinute 30, so
        // the result is "1" plus the hour label, then "30" plus the short minute label.
        int showHour = (int)(milliseconds / hour);
        int showMinute = (int)((milliseconds % hour) / minute);
        if (showHour > 0) {
            sb.append(showHour).append(context.getString(R.string.nav_elliptical_hour));
        }
        if (showMinute > 0) {
            sb.append(showMinute);
            if (showHour > 0) {
                sb.append(context.getString(R.string.nav_elliptical_minute));
            } else {
                sb.append(context.getString(R.string.nav_minute));
            }
        }
        // Durations under one minute, including zero, are shown as 1 with the short minute label.
        if (showHour == 0 && showMinute == 0) {
            sb.append(1).append(context .getString(R.string.nav_elliptical_minute));
        }

        return sb.toString();
    }

    // 格式化多媒体时长
    public static String formatMediaDuration(long duration){
        // Zero or negative durations give an empty string.
        if (duration <= 0) return "";
        long second = (duration / 1000) % 60;
        long minute = (duration / 1000 / 60) % 60;
        // Hours do not wrap at 24, so 90,061,000 ms formats as "25:01:01".
        long hour = duration / 1000 / 60 / 60;

        return String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute, second);
    }

    /**
     * 格式化时间：已过去的毫秒数→多少时间前
     */
    public static String formatTimeAgo(long diff) {
        // Under a minute reports one minute, while the other branches truncate. For example,
        // 150,000 ms gives 2 minutes and 90,000,000 ms gives 1 day. Only the hour and day texts
        // carry the "ago" suffix.
        if (diff < 60 * 1000) {
            return "1分钟";
        } else if (diff < 60 * 60 * 1000) {
            return (diff / (60 * 1000)) + "分钟";
        } else if (diff < 24 * 60 * 60 * 1000) {
            return (diff / (60 * 60 * 1000)) + "小时前";
        } else {
            return (diff / (24 * 60 * 60 * 1000)) + "天前";
        }
    }

    /**
     * 格式化导航起止时间
     */
    public static String formatNaviEndTime(Context context, long navStartTime, long endTime) {
        StringBuilder sb = new StringBuilder();
        // 开始时间
        sb.append(format(navStartTime, "MM/dd HH:mm"));
        sb.append("-");
        if (isSameDay(navStartTime, endTime)) {// 同一天
            sb.append(format(endTime, "HH:mm"));
        } else {
            sb.append(format(endTime, "MM/dd HH:mm"));
        }
        return sb.toString();
    }
}
