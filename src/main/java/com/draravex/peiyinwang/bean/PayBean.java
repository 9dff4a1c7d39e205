/*
 * Holds one payment option as plain fields with getters and setters. Its four String getters
 * replace a null or empty value with "0" and store that back in the field, so after the first read
 * the field itself is non-empty. The int fields are returned as stored, reading 0 when never set,
 * and the list getter may return null. Nothing here derives the remaining-time parts from
 * vip_days_yu; each part is set on its own.
 */
package com.draravex.peiyinwang.bean;

import android.text.TextUtils;

import java.util.List;

public class PayBean {
    private String guige_name;//规格名称
    private String desc;//内容说明
    private int vip_days_yu;//剩余时间天
    private String original_money;
    private String zhekou_money;//折扣价格 应付
    //会员过期时间转换，剩余时间x天x小时x分钟x秒钟，
    private int yu_time_days;
    private int yu_time_hour;
    private int yu_time_minute;
    private int yu_time_second;
    private int is_forever;//是否是永久会员
    private int days;  //规格时长
    private int is_tuijian;           //是否推荐
    /**
     * May stay null: getTishiList returns it unchanged, so callers must check for null before
     * iterating.
     */
    private List<String> tishiList;

    public int getVip_days_yu() {
        return vip_days_yu;
    }

    public void setVip_days_yu(int vip_days_yu) {
        this.vip_days_yu = vip_days_yu;
    }

    public int getYu_time_days() {
        return yu_time_days;
    }

    public void setYu_time_days(int yu_time_days) {
        this.yu_time_days = yu_time_days;
    }

    public int getYu_time_hour() {
        return yu_time_hour;
    }

    public void setYu_time_hour(int yu_time_hour) {
        this.yu_time_hour = yu_time_hour;
    }

    public int getYu_time_minute() {
        return yu_time_minute;
    }

    public void setYu_time_minute(int yu_time_minute) {
        this.yu_time_minute = yu_time_minute;
    }

    public int getYu_time_second() {
        return yu_time_second;
    }

    public void setYu_time_second(int yu_time_second) {
        this.yu_time_second = yu_time_second;
    }

    public int getIs_forever() {
        return is_forever;
    }

    public void setIs_forever(int is_forever) {
        this.is_forever = is_forever;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public int getIs_tuijian() {
        return is_tuijian;
    }

    public void setIs_tuijian(int is_tuijian) {
        this.is_tuijian = is_tuijian;
    }

    public List<String> getTishiList() {
        return tishiList;
    }

    public void setTishiList(List<String> tishiList) {
        this.tishiList = tishiList;
    }

    public String getOriginal_money() {
        // Lazy default: a null or "" value becomes "0" and is written back, so later calls return
        // the same "0" without checking again. Calling the setter with "" afterwards starts this
        // cycle over.
        if (TextUtils.isEmpty(original_money) ) {
            original_money = "0";
        }
        return original_money;
    }

    public void setOriginal_money(String original_money) {
        this.original_money = original_money;
    }

    public String getZhekou_money() {
        if (TextUtils.isEmpty(zhekou_money) ) {
            zhekou_money = "0";
        }
        return zhekou_money;
    }

    public void setZhekou_money(String zhekou_money) {
        this.zhekou_money = zhekou_money;
    }

    public String getDesc() {
        // Same "0" fallback as the money getters, so an empty description reads as the text "0"
        // rather than as blank.
        if (TextUtils.isEmpty(desc) ) {
            desc = "0";
        }
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getGuige_name() {
        if (TextUtils.isEmpty(guige_name) ) {
            guige_name = "0";
        }
        return guige_name;
    }

    public void setGuige_name(String guige_name) {
        this.guige_name = guige_name;
    }
}
