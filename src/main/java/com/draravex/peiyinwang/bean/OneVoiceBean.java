/*
 * Holds one dubber's voice settings with content text, a link, an emotion uuid and name, and int
 * values. Most String getters map null or empty to "", but three give defaults instead:
 * name_qingxu reads "默认", pitch_rate reads "0" and volume reads "100", so those values can be
 * shown or parsed without a null check. Setters store raw values, so the fields themselves may
 * still be null.
 */
package com.draravex.peiyinwang.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class OneVoiceBean implements Serializable {

    private String id_peiyin_yuan;
    private String desc_dubber;
    private String name_dubber;
    private String img_dubber;
    private String pitch_rate;
    private String speech_rate;
    private String volume;//音量
    
    private int is_shoucang;
    private String py_link;
    private String content;
    private String uuid_qingxu;
    private String name_qingxu;
    private int words_up;

    public String getUuid_qingxu() {
        return TextUtils.isEmpty(uuid_qingxu)?"":uuid_qingxu;
    }

    public void setUuid_qingxu(String uuid_qingxu) {
        this.uuid_qingxu = uuid_qingxu;
    }

    public String getName_qingxu() {
        // An unset name and one explicitly set to "默认" read back the same.
        return TextUtils.isEmpty(name_qingxu)?"默认":name_qingxu;
    }

    public void setName_qingxu(String name_qingxu) {
        this.name_qingxu = name_qingxu;
    }

    public int getWords_up() {
        return words_up;
    }

    public void setWords_up(int words_up) {
        this.words_up = words_up;
    }

    public int getIs_shoucang() {
        return is_shoucang;
    }

    public void setIs_shoucang(int is_shoucang) {
        this.is_shoucang = is_shoucang;
    }

    public String getPy_link() {
        return TextUtils.isEmpty(py_link)?"":py_link;
    }

    public void setPy_link(String py_link) {
        this.py_link = py_link;
    }

    public String getContent() {
        return TextUtils.isEmpty(content)?"":content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public String getId_peiyin_yuan() {
        return TextUtils.isEmpty(id_peiyin_yuan)?"":id_peiyin_yuan;
    }

    public void setId_peiyin_yuan(String id_peiyin_yuan) {
        this.id_peiyin_yuan = id_peiyin_yuan;
    }

    public String getPitch_rate() {
        // Falls back to "0" for null or empty. For example, a record with no pitch_rate reads as
        // "0", so Integer.parseInt gives 0 rather than throwing on "".
        return TextUtils.isEmpty(pitch_rate)?"0":pitch_rate;
    }

    public void setPitch_rate(String pitch_rate) {
        this.pitch_rate = pitch_rate;
    }

    public String getSpeech_rate() {
        // speech_rate has no numeric default and reads as "", so parsing it needs the empty-string
        // check that pitch_rate and volume do not.
        return TextUtils.isEmpty(speech_rate)?"":speech_rate;
    }

    public void setSpeech_rate(String speech_rate) {
        this.speech_rate = speech_rate;
    }

    public String getVolume() {
        // Falls back to "100" for null or empty, so an unset volume reads as "100", not "" or "0".
        return TextUtils.isEmpty(volume)?"100":volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

}
