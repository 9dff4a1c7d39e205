/*
 * Holds one dubber's record: id, name, image, description, two listen strings, pitch, speech rate
 * and volume as strings, and two int values. Each String getter turns null or empty into "", and
 * int fields read 0 until set.
 */
package com.draravex.peiyinwang.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * Serializable, and every field is a String or an int, so serialization involves no other types.
 */
public class ExpBean implements Serializable {

    public int getWords_up() {
        return words_up;
    }

    public void setWords_up(int words_up) {
        this.words_up = words_up;
    }

    
    /**
     * words_up and is_shoucang have no fallback; 0 is both the default and any value explicitly
     * set to 0.
     */
    private int words_up;
    public int getIs_shoucang() {
        return is_shoucang;
    }

    public void setIs_shoucang(int is_shoucang) {
        this.is_shoucang = is_shoucang;
    }

    private int is_shoucang;
    private String id_peiyin_yuan;
    private String name_dubber;
    private String img_dubber;
    private String desc_dubber;
    /**
     * dubber_listen and url_listen are separate fields with separate getters; neither falls back
     * to the other when empty.
     */
    private String dubber_listen;
    private String url_listen;
    /**
     * Unlike OneVoiceBean, these getters give "" rather than "0" or "100" when pitch or volume is
     * unset, so code that passes them to Integer.parseInt must handle the empty string, which
     * makes it throw NumberFormatException.
     */
    private String pitch_rate;//音调
    private String speech_rate;//语速
    private String volume;//音量

    public String getUrl_listen() {
        return TextUtils.isEmpty(url_listen)?"":url_listen;
    }

    public void setUrl_listen(String url_listen) {
        this.url_listen = url_listen;
    }

    public String getDubber_listen() {
        return TextUtils.isEmpty(dubber_listen)?"":dubber_listen;
    }

    public void setDubber_listen(String dubber_listen) {
        this.dubber_listen = dubber_listen;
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
        return TextUtils.isEmpty(pitch_rate)?"":pitch_rate;
    }

    public void setPitch_rate(String pitch_rate) {
        this.pitch_rate = pitch_rate;
    }
    public String getId_peiyin_yuan() {
        return TextUtils.isEmpty(id_peiyin_yuan)?"":id_peiyin_yuan;
    }

    public void setId_peiyin_yuan(String id_peiyin_yuan) {
        this.id_peiyin_yuan = id_peiyin_yuan;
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

    public String getDesc_dubber() {
        return TextUtils.isEmpty(desc_dubber)?"":desc_dubber;
    }

    public void setDesc_dubber(String desc_dubber) {
        this.desc_dubber = desc_dubber;
    }
}
