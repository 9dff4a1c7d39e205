/*
 * Converts between date strings and epoch timestamps and formats the current time. Units differ by
 * method: getTime and formatDate work in seconds, while dateToStamp, strTolongTime, getSysTime and
 * the long-argument formatters use milliseconds. Parse failures print a stack trace and fall back
 * to null or 0 instead of throwing.
 */
package com.draravex.peiyinwang.utils.network;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间与时间戳转换工具
 */
public class DateUtils {
    /**
     * Shared by the formatting methods; each one assigns a fresh formatter here before using it,
     * so no pattern carries over between calls.
     */
    private static SimpleDateFormat sf = null;


    /**
     * 判断当前时间是否已超过给定时间
     * @param time yyyy-MM-dd HH:mm:ss
     * @return
     */
    public static boolean getControlTime(String time) {
        long currentTimeStr = System.currentTimeMillis();
        String oneMounteStr = getTime(time);
        // getTime returns null when time does not parse, and Integer.parseInt(null) then throws
        // NumberFormatException.
        long oneMounteTime = Integer.parseInt(oneMounteStr);
        // Drops milliseconds so both sides compare in seconds; the result is true only when now is
        // strictly after the given time.
        long nowTimeNew = currentTimeStr/1000;
        boolean isShow = nowTimeNew > oneMounteTime;
        return isShow;
    }

    /** 获取当前的时间时分秒 */
    public static String getCurrentDateHhmmss() {
        Date date = new Date();
        sf = new SimpleDateFormat("HHmmss");
        return sf.format(date);
    }

    /** 获取当前的时间 yyyy-MM-dd HH:mm:ss */
    public static String getCurrentYmdhms() {
        Date date = new Date();
        sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sf.format(date);
    }

    /** 获取当前的时间 03-04 19:56:06 */
    public static String getCurrentDate() {
        Date date = new Date();
        sf = new SimpleDateFormat("MM-dd HH:mm:ss");
        return sf.format(date);
    }

    /** 获取两天后的日期 */
    public static String getCurrentDateYyyymmdd() {
        java.util.Calendar ca = java.util.Calendar.getInstance();
        // Adds two calendar days to now, rolling into the next month or year as needed.
        ca.add(java.util.Calendar.DATE, 2);
        sf = new SimpleDateFormat("yyyy-MM-dd");
        return sf.format(ca.getTime());
    }


    public static String getDateToStringYY_MM_DD(long time) {
        Date date = new Date(time);
        // Two-digit year pattern, so the output has the form yy-MM-dd.
        sf = new SimpleDateFormat("yy-MM-dd");
        return sf.format(date);
    }
    public static String getDateToString_YY_MM_DD(long time) {
        Date date = new Date(time);
        sf = new SimpleDateFormat("yyyy-MM-dd");
        return sf.format(date);
    }

    public static String getDateToStringYYYYMMDDHHMM(long time) {
        Date date = new Date(time);
        sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sf.format(date);
    }

    public static String getDateToYMDHMS(long time) {
        Date date = new Date(time);
        sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sf.format(date);
    }

    /** 获取当前月份 */
    public static String getDateToMM() {
        Date date = new Date();
        sf = new SimpleDateFormat("MM");
        return sf.format(date);
    }

    /** 时间字符串转秒级时间戳字符串，解析失败返回null */
    public static String getTime(String user_time) {
        String re_time = null;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d;
        try {
            d = formatter.parse(user_time);
            long l = d.getTime();
            String str = String.valueOf(l);
            // Keeps the first 10 digits of the millisecond value, which equals seconds while that
            // value has 13 digits, e.g. 1234567890123 becomes "1234567890".
            re_time = str.substring(0, 10);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return re_time;
    }


    /*
     * 将字符串转为时间戳
     */
    public static long dateToStamp(String time) {
        // Stays 0 when parsing fails, so 0 signals an unparseable input.
        long l = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");


        try {
            Date date = sdf.parse(time);
            // Only the date part is read, so the value is midnight local time of that day, in
            // milliseconds.
            l = date.getTime();


        } catch (ParseException e) {
            e.printStackTrace();
        }
        return l;
    }

    /** string型 转long型 */
    public static long strTolongTime(String user_time) {
        long re_time = 0;

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d;
        try {
            d = formatter.parse(user_time);
            re_time = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return re_time;
    }

    /** 时间字符串转毫秒时间戳 */
    public static long getSysTime(String timeFormat) {
        long date = 0;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // timeFormat:yyyy-MM-dd HH:mm:ss
        Date d;
        try {
            d = formatter.parse(timeFormat);
            date = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /** 获取与今天相隔指定天数的日期 */
    public static String getOldDate(int distanceDay) {
        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd");
        Date beginDate = new Date();
        Calendar date = Calendar.getInstance();
        date.setTime(beginDate);
        // Calendar is lenient here, so overflow rolls over: day 30 plus 5 in a 31-day month gives
        // day 4 of the next month. A negative distanceDay goes back in time.
        date.set(Calendar.DATE, date.get(Calendar.DATE) + distanceDay);
        Date endDate = null;
        try {
            endDate = dft.parse(dft.format(date.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dft.format(endDate);
    }

    public static String getToday() {


        // Passes seconds because formatDate multiplies by 1000 itself.
        return formatDate(System.currentTimeMillis() / 1000L, "yyyy-MM-dd");
    }

    public static String formatDate(long date, String pattern) {
        String formaDateStr = "";
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        try {
            // date is taken in seconds, e.g. 1234567890 becomes 1234567890000 ms. Any formatting
            // failure returns an empty string.
            Date dateD = new java.util.Date(date * 1000);
            formaDateStr = formatter.format(dateD);
        } catch (Exception e) {
            e.printStackTrace();
            formaDateStr = "";
        }
        return formaDateStr;
    }

    //日期转星期
    public static String dateToWeek(String datetime) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar cal = Calendar.getInstance(); // 获得一个日历
        Date datet = null;
        try {
            datet = f.parse(datetime);
            // If parsing fails, cal keeps the current time, so the weekday of today is returned.
            cal.setTime(datet);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives indexes 0 to 6
        // into weekDays.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1; // 指示一个星期中的某天。
        if (w < 0)
            w = 0;
        return weekDays[w];
    }

    public static long currentTime(){
        return System.currentTimeMillis();
    }

    public static long timeToAdd(){
        // 1800000 ms is 30 minutes ahead of now.
        return System.currentTimeMillis()+1800000;
    }
}
