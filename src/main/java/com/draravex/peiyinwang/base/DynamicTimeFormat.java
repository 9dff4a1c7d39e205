/*
 * Formats a date into the caller's template and chooses the pattern by how far the date lies from
 * now.
 */
package com.draravex.peiyinwang.base;

import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新头的"更新于 %s"：%s 换成较短的时间。
 * 今天只显示时分，昨天显示"昨天 时分"，今年显示月日时分，更早显示年月日。
 */
public class DynamicTimeFormat extends SimpleDateFormat {

    private final String mFormat;

    public DynamicTimeFormat(String format) {
        super("HH:mm", Locale.CHINA);
        this.mFormat = format;
    }

    @Override
    public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        String pattern;
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd";
        } else {
            // Days are compared only within one year: a date from 31 Dec seen on 1 Jan shows the
            // full date, not "昨天", and a later date in the same year gives a negative count and
            // the month-day pattern.
            int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
            if (days == 0) {
                pattern = "HH:mm";
            } else if (days == 1) {
                pattern = "昨天 HH:mm";
            } else {
                pattern = "M月d日 HH:mm";
            }
        }
        String time = new SimpleDateFormat(pattern, Locale.CHINA).format(date);
        // mFormat must hold one %s; "更新于 %s" with a time from today becomes "更新于 09:05".
        return toAppendTo.append(String.format(mFormat, time));
    }
}
