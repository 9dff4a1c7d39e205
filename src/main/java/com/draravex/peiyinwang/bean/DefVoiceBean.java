/*
 * Describes one synthetic voice: id, name, image, description, word limit and default volume,
 * speed and pitch. Some getters supply fallbacks when values are missing. Volume falls back to
 * "50", speech and pitch rate to "0", word limit to 2000, and the remaining strings to "".
 */
package com.draravex.peiyinwang.bean;

import android.text.TextUtils;

public class DefVoiceBean {


    /**
     * uuid : 1
     * name_dubber : 温暖女声
     * desc_dubber : 温柔可爱女声，适合语言类解说配音
     * words_up : 2000
     * volume : 50
     * speech_rate : 0
     * pitch_rate : 0
     */

    private String uuid;
    private String name_dubber;
    private String img_dubber;
    private String desc_dubber;
    /**
     * A primitive int, so a missing value reads as 0, and getWords_up treats 0 as missing.
     */
    private int words_up;
    private String volume;//50
    private String speech_rate;//0
    private String pitch_rate;//0

    /**
     * The fallback "50" matches the example; a null or empty volume reads as "50", never "".
     */
    public String getVolume() {
        return TextUtils.isEmpty(volume) ? "50" : volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    /**
     * Null or empty becomes "0", so callers always get a string they can parse as a number.
     */
    public String getSpeech_rate() {
        return TextUtils.isEmpty(speech_rate) ? "0" : speech_rate;
    }

    public void setSpeech_rate(String speech_rate) {
        this.speech_rate = speech_rate;
    }

    public String getPitch_rate() {
        return TextUtils.isEmpty(pitch_rate) ? "0" : pitch_rate;
    }

    public void setPitch_rate(String pitch_rate) {
        this.pitch_rate = pitch_rate;
    }


    public String getUuid() {
        return TextUtils.isEmpty(uuid) ? "" : uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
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

    /**
     * Writes 2000 back into the field when it reads 0, so after setWords_up(0) the next call
     * returns 2000 and the field itself holds 2000; negative values are returned unchanged.
     */
    public int getWords_up() {
        if (words_up == 0) {
            words_up = 2000;
        }
        return words_up;
    }

    public void setWords_up(int words_up) {
        this.words_up = words_up;
    }
}
