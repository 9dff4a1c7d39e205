/*
 * Holds one record's fields as plain data: dubber details, audio and video links, text, channel,
 * user, emotion name, voice type, and pitch, rate and volume as strings, plus int flags, a word
 * count and a select value. Each String getter maps null or empty to "", including qingxu_name,
 * which here does not fall back to "默认" as it does in DuoTxtBean. Int fields read 0 until set, and
 * setters store values unchanged.
 */
package com.draravex.peiyinwang.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * Serializable, and every field is a String or an int, so no other type has to support
 * serialization.
 */
public class LogBean implements Serializable {

    private String id_peiyin_yuan;//配音员id
    private String desc_dubber;
    private String voice;       // 合成文本音频地址
    private String create_time;
    private int is_shoucang;
    private int py_state;
    private String py_text;
    private String qudao;
    private String qingxu_name;
    private String id_user;
    private String uuid;
    private String name_dubber;
    private String img_dubber;
    private int words_up;
    /**
     * voice_type is stored and returned as a plain string; nothing in this class checks it against
     * a set of values.
     */
    private String voice_type;
    private String volume;
    private String pitch_rate;
    private String speech_rate;
    private String py_path;
    /**
     * select is not tied to any other field here; it starts at 0 and changes only through
     * setSelect.
     */
    private int select;

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
    }

    public String getQingxu_name() {
        // Returns "" for an unset name, so a display of this value stays blank where DuoTxtBean
        // would show "默认".
        return TextUtils.isEmpty(qingxu_name)?"":qingxu_name;
    }

    public void setQingxu_name(String qingxu_name) {
        this.qingxu_name = qingxu_name;
    }

    public int getWords_up() {
        return words_up;
    }

    public void setWords_up(int words_up) {
        this.words_up = words_up;
    }

    public int getPy_state() {
        // py_state is an int here, matching DuoTxtBean but not DuoVoiceLog, whose state is a
        // String.
        return py_state;
    }

    public void setPy_state(int py_state) {
        this.py_state = py_state;
    }

    public int getIs_shoucang() {
        return is_shoucang;
    }

    public void setIs_shoucang(int is_shoucang) {
        this.is_shoucang = is_shoucang;
    }

    public String getId_peiyin_yuan() {
        return TextUtils.isEmpty(id_peiyin_yuan)?"":id_peiyin_yuan;
    }

    public void setId_peiyin_yuan(String id_peiyin_yuan) {
        this.id_peiyin_yuan = id_peiyin_yuan;
    }

    public String getDesc_dubber() {
        return TextUtils.isEmpty(desc_dubber)?"":desc_dubber;
    }

    public void setDesc_dubber(String desc_dubber) {
        this.desc_dubber = desc_dubber;
    }

    public String getVoice() {
        // voice and py_path are separate links with separate getters; an empty one reads as "" and
        // never falls back to the other.
        return TextUtils.isEmpty(voice)?"":voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public String getUuid() {
        return TextUtils.isEmpty(uuid)?"":uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName_dubber() {
        return TextUtils.isEmpty(name_dubber)?"":name_dubber;
    }

    public void setName_dubber(String name_dubber) {
        this.name_dubber = name_dubber;
    }

    public String getImg_dubber() {
        return TextUtils.isEmpty(img_dubber)?"":img_dubber;
    }

    public void setImg_dubber(String img_dubber) {
        this.img_dubber = img_dubber;
    }

    public String getCreate_time() {
        return TextUtils.isEmpty(create_time)?"":create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getPy_text() {
        return TextUtils.isEmpty(py_text)?"":py_text;
    }

    public void setPy_text(String py_text) {
        this.py_text = py_text;
    }

    public String getQudao() {
        return TextUtils.isEmpty(qudao)?"":qudao;
    }

    public void setQudao(String qudao) {
        this.qudao = qudao;
    }

    public String getId_user() {
        return TextUtils.isEmpty(id_user)?"":id_user;
    }

    public void setId_user(String id_user) {
        this.id_user = id_user;
    }

    public String getVoice_type() {
        return TextUtils.isEmpty(voice_type)?"":voice_type;
    }

    public void setVoice_type(String voice_type) {
        this.voice_type = voice_type;
    }

    public String getVolume() {
        return TextUtils.isEmpty(volume)?"":volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getSpeech_rate() {
        return TextUtils.isEmpty(speech_rate)?"":speech_rate;
    }

    public void setSpeech_rate(String speech_rate) {
        this.speech_rate = speech_rate;
    }

    public String getPitch_rate() {
        // As in ExpBean, pitch, rate and volume give "" when unset, so parsing them as numbers
        // needs a check for the empty string first.
        return TextUtils.isEmpty(pitch_rate)?"":pitch_rate;
    }

    public void setPitch_rate(String pitch_rate) {
        this.pitch_rate = pitch_rate;
    }

    public String getPy_path() {
        return TextUtils.isEmpty(py_path)?"":py_path;
    }

    public void setPy_path(String py_path) {
        this.py_path = py_path;
    }
}
