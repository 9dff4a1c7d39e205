/*
 * Holds one voice entry with its settings and a list of QingXuBean options. Getters fall back at
 * read time without writing to the fields: speech_rate, volume, pitch_rate and order_num read as
 * "0" when null or empty, the other strings as "", and the list as a new empty ArrayList. The
 * class is not Serializable, although its QingXuBean elements are.
 */
package com.draravex.peiyinwang.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class TanVoiceBean {

    private String uuid;
    private String id_peiyin;
    private String qingxu_count;
    private String peiyin_type;
    private String speech_rate;
    private String volume;
    private String pitch_rate;
    private String video_author;
    private String order_num;
    private String name_dubber;
    private String img_dubber;
    private String desc_dubber;
    private String qingxu_desc;
    private int words_up;

    private List<QingXuBean> qignxu_shiting_list;


    public String getId_peiyin() {
        return TextUtils.isEmpty(id_peiyin) ? "" : id_peiyin;
    }

    public void setId_peiyin(String id_peiyin) {
        this.id_peiyin = id_peiyin;
    }

    public List<QingXuBean> getQignxu_shiting_list() {
        // When the field is null, each call returns a new empty list that is not kept, so adding
        // to the returned list has no effect on this object.
        return qignxu_shiting_list == null ? new ArrayList<>() : qignxu_shiting_list;
    }

    public void setQignxu_shiting_list(List<QingXuBean> qignxu_shiting_list) {
        this.qignxu_shiting_list = qignxu_shiting_list;
    }

    public String getQingxu_count() {
        return TextUtils.isEmpty(qingxu_count) ? "" : qingxu_count;
    }

    public void setQingxu_count(String qingxu_count) {
        this.qingxu_count = qingxu_count;
    }

    public String getUuid() {
        return TextUtils.isEmpty(uuid) ? "" : uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getPeiyin_type() {
        return TextUtils.isEmpty(peiyin_type) ? "" : peiyin_type;
    }

    public void setPeiyin_type(String peiyin_type) {
        this.peiyin_type = peiyin_type;
    }

    public String getSpeech_rate() {
        // Falls back to "0", where QingXuBean.getSpeech_rate returns "" for the same empty value,
        // so code copying settings between the two types sees different defaults.
        return TextUtils.isEmpty(speech_rate) ? "0" : speech_rate;
    }

    public void setSpeech_rate(String speech_rate) {
        this.speech_rate = speech_rate;
    }

    public String getVolume() {
        // Same "0" fallback; VideoBean uses "5" and SetVoiceBean "100" for an empty volume.
        return TextUtils.isEmpty(volume) ? "0" : volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getPitch_rate() {
        return TextUtils.isEmpty(pitch_rate) ? "0" : pitch_rate;
    }

    public void setPitch_rate(String pitch_rate) {
        this.pitch_rate = pitch_rate;
    }

    public String getVideo_author() {
        return TextUtils.isEmpty(video_author) ? "" : video_author;
    }

    public void setVideo_author(String video_author) {
        this.video_author = video_author;
    }

    public String getOrder_num() {
        // Falls back to "0", whereas VideoBean and ShudanBean return "" for an empty order_num.
        return TextUtils.isEmpty(order_num) ? "0" : order_num;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public String getName_dubber() {
        return TextUtils.isEmpty(name_dubber) ? "" : name_dubber;
    }

    public void setName_dubber(String name_dubber) {
        this.name_dubber = name_dubber;
    }

    public String getImg_dubber() {
        return TextUtils.isEmpty(img_dubber) ? "" : img_dubber;
    }

    public void setImg_dubber(String img_dubber) {
        this.img_dubber = img_dubber;
    }

    public String getDesc_dubber() {
        return TextUtils.isEmpty(desc_dubber) ? "" : desc_dubber;
    }

    public void setDesc_dubber(String desc_dubber) {
        this.desc_dubber = desc_dubber;
    }

    public String getQingxu_desc() {
        return TextUtils.isEmpty(qingxu_desc) ? "" : qingxu_desc;
    }

    public void setQingxu_desc(String qingxu_desc) {
        this.qingxu_desc = qingxu_desc;
    }

    public int getWords_up() {
        // Returned raw: 0 when the field was never set, with no fallback applied.
        return words_up;
    }

    public void setWords_up(int words_up) {
        this.words_up = words_up;
    }
}
