/*
 * Serializable record of one video and the voice settings attached to it. Every String getter
 * substitutes a fallback for a null or empty field at read time and leaves the field as set:
 * is_shoucang reads as "0", volume as "5", and the rest as "". words_up is the only int field and
 * is returned as stored. Because the fields keep their raw values, a serialized copy can hold
 * nulls that the getters would hide.
 */
package com.draravex.peiyinwang.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class VideoBean implements Serializable {

    private String uuid;//编号
    private String video_name;//视频名称
    private String create_time;//创建时间
    private String video_desc;//视频描述
    private String url_cover;//视频封面
    private String url_video;//视频的实际路径
    private String peiyin_type;//配音类型
    private String peiyin_type_name;//配音类型名称
    private String btn_peiyin_type_color;//配音类型按钮颜色
    private String id_peiyinyuan;//配音员的编码
    private String qingxu_name;//配音的情绪
    private String speech_rate;//配音语速
    private String pitch_rate;//配音语调
    private String video_author;//视频作者
    private String order_num;//排序
    private String name_dubber;//配音员的姓名
    private String volume;//音量
    /**
     * Kept as a String; the getter maps unset to "0", so callers compare against string values
     * rather than ints.
     */
    private String is_shoucang;//登录的用户是否收藏了此视频
    private int words_up;//文字高亮的时候字的数量
    private String img_dubber;//配音员的头像
    private String desc_dubber;//配音员的描述
    private String qingxu_desc;//情绪的描述

    public String getIs_shoucang() {
        // Returns "0" without storing it, unlike PayBean's getters, which write the fallback back.
        // Setting "" later still reads as "0".
        if (TextUtils.isEmpty(is_shoucang) ) {
            return "0";//默认是不收藏
        }
        return is_shoucang;
    }

    public void setIs_shoucang(String is_shoucang) {
        this.is_shoucang = is_shoucang;
    }

    public String getVolume() {
        // An empty volume reads as "5". TanVoiceBean falls back to "0" and SetVoiceBean to "100",
        // so code that copies settings between these types must not rely on the fallbacks
        // matching.
        return TextUtils.isEmpty(volume) ? "5" : volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public int getWords_up() {
        // Returned as stored: 0 when never set, and no fallback applies.
        return words_up;
    }

    public void setWords_up(int words_up) {
        this.words_up = words_up;
    }

    public String getUuid() {
        return TextUtils.isEmpty(uuid) ? "" : uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getVideo_name() {
        return TextUtils.isEmpty(video_name) ? "" : video_name;
    }

    public void setVideo_name(String video_name) {
        this.video_name = video_name;
    }

    public String getCreate_time() {
        return TextUtils.isEmpty(create_time) ? "" : create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getVideo_desc() {
        return TextUtils.isEmpty(video_desc) ? "" : video_desc;
    }

    public void setVideo_desc(String video_desc) {
        this.video_desc = video_desc;
    }

    public String getUrl_cover() {
        return TextUtils.isEmpty(url_cover) ? "" : url_cover;
    }

    public void setUrl_cover(String url_cover) {
        this.url_cover = url_cover;
    }

    public String getUrl_video() {
        // An unset video path reads as "", so callers must check for that before using it as a
        // location.
        return TextUtils.isEmpty(url_video) ? "" : url_video;
    }

    public void setUrl_video(String url_video) {
        this.url_video = url_video;
    }

    public String getPeiyin_type() {
        return TextUtils.isEmpty(peiyin_type) ? "" : peiyin_type;
    }

    public void setPeiyin_type(String peiyin_type) {
        this.peiyin_type = peiyin_type;
    }

    public String getPeiyin_type_name() {
        return TextUtils.isEmpty(peiyin_type_name) ? "" : peiyin_type_name;
    }

    public void setPeiyin_type_name(String peiyin_type_name) {
        this.peiyin_type_name = peiyin_type_name;
    }

    public String getBtn_peiyin_type_color() {
        // Returns the stored color string as is, or "", with no format checking, so callers that
        // parse it must handle "" themselves.
        return TextUtils.isEmpty(btn_peiyin_type_color) ? "" : btn_peiyin_type_color;
    }

    public void setBtn_peiyin_type_color(String btn_peiyin_type_color) {
        this.btn_peiyin_type_color = btn_peiyin_type_color;
    }

    public String getId_peiyinyuan() {
        return TextUtils.isEmpty(id_peiyinyuan) ? "" : id_peiyinyuan;
    }

    public void setId_peiyinyuan(String id_peiyinyuan) {
        this.id_peiyinyuan = id_peiyinyuan;
    }

    public String getQingxu_name() {
        return TextUtils.isEmpty(qingxu_name) ? "" : qingxu_name;
    }

    public void setQingxu_name(String qingxu_name) {
        this.qingxu_name = qingxu_name;
    }

    public String getSpeech_rate() {
        // Returns "" for an empty rate, not "0" as TanVoiceBean does, so any numeric use needs its
        // own empty check.
        return TextUtils.isEmpty(speech_rate) ? "" : speech_rate;
    }

    public void setSpeech_rate(String speech_rate) {
        this.speech_rate = speech_rate;
    }

    public String getPitch_rate() {
        // Same "" fallback as getSpeech_rate; TanVoiceBean and QingXuBean return "0" here instead.
        return TextUtils.isEmpty(pitch_rate) ? "" : pitch_rate;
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
        // An empty order_num reads as "", where TanVoiceBean returns "0".
        return TextUtils.isEmpty(order_num) ? "" : order_num;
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
}
