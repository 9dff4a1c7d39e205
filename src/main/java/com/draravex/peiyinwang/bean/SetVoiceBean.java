/*
 * Serializable settings holder whose getters supply per-field defaults when a value is missing:
 * "2" for bgVolume, "100" for volume, "0" for yusu, yudiao and voiceId, and 2000 for word_count.
 * name, desc and img_path fall back to "". toString prints the raw fields, not these defaults.
 */
package com.draravex.peiyinwang.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class SetVoiceBean implements Serializable {
    private String name;//名称
    private String desc;//描述
    private String bgVolume;//背景音乐音量,默认2
    private int word_count;//最大文本数量
    private String yusu;
    private String yudiao;
    private String volume;
    private String voiceId;
    private String img_path;
    private int replay;

    public int getReplay() {
        return replay;
    }

    public void setReplay(int replay) {
        this.replay = replay;
    }

    public int getWord_count() {
        // Zero counts as unset: the field is overwritten with 2000 and returned, so
        // setWord_count(0) followed by getWord_count() yields 2000. Negative values pass through
        // unchanged.
        if (word_count == 0){
            word_count = 2000;
        }
        return word_count;
    }

    public void setWord_count(int word_count) {
        this.word_count = word_count;
    }

    public String getImg_path() {
        return TextUtils.isEmpty(img_path) ? "" : img_path;
    }

    public void setImg_path(String img_path) {
        this.img_path = img_path;
    }

    public String getName() {
        return TextUtils.isEmpty(name) ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return TextUtils.isEmpty(desc) ? "" : desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getBgVolume() {
        return TextUtils.isEmpty(bgVolume) ? "2" : bgVolume;
    }

    public void setBgVolume(String bgVolume) {
        this.bgVolume = bgVolume;
    }

    public String getYusu() {
        return TextUtils.isEmpty(yusu) ? "0" : yusu;
    }

    public void setYusu(String yusu) {
        this.yusu = yusu;
    }

    public String getYudiao() {
        return TextUtils.isEmpty(yudiao) ? "0" : yudiao;
    }

    public void setYudiao(String yudiao) {
        this.yudiao = yudiao;
    }

    public String getVolume() {
        return TextUtils.isEmpty(volume) ? "100" : volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getVoiceId() {
        return TextUtils.isEmpty(voiceId) ? "0" : voiceId;
    }

    public void setVoiceId(String voiceId) {
        this.voiceId = voiceId;
    }


    @Override
    public String toString() {

        // Reads the fields directly, so an unset bgVolume shows as null here while getBgVolume
        // returns "2". Only four of the fields are included.
        return "SetVoiceBean{" +
                "yusu='" + yusu + '\'' +
                ", yudiao='" + yudiao + '\'' +
                ", volume='" + volume + '\'' +
                ", bgVolume='" + bgVolume + '\'' +
                '}';
    }
}
