/*
 * Holds one voice line sent for multi-voice dubbing: voice name, image, voice id, text, volume,
 * speed, pitch and emotion. Every getter turns null or empty into "".
 */
package com.draravex.peiyinwang.bean;

import android.text.TextUtils;

public class DuoSyncBean {


    /**
     * peiyin_name : 可爱女声
     * id_peiyin_yuan : 14
     * py_text : （配音文字录入）
     * volume : 50
     * speech_rate : 0
     * pitch_rate : 0
     * qingxu_name : 自然
     */

    private String peiyin_name;
    private String img_path;
    private String id_peiyin_yuan;
    private String py_text;
    /**
     * Unlike DefVoiceBean.getVolume, this getter falls back to "" and not "50", so a caller
     * copying values between the two beans must supply the default.
     */
    private String volume;
    private String speech_rate;
    /**
     * Also falls back to "" and not "0", so code that parses it must handle the empty string.
     */
    private String pitch_rate;
    /**
     * An emotion label such as "自然"; it is stored and returned as given, with "" when it is
     * missing.
     */
    private String qingxu_name;

    public String getPeiyin_name() {
        return TextUtils.isEmpty(peiyin_name) ? "" : peiyin_name;
    }

    public void setPeiyin_name(String peiyin_name) {
        this.peiyin_name = peiyin_name;
    }

    public String getImg_path() {
        return TextUtils.isEmpty(img_path) ? "" : img_path;
    }

    public void setImg_path(String img_path) {
        this.img_path = img_path;
    }

    public String getId_peiyin_yuan() {
        return TextUtils.isEmpty(id_peiyin_yuan) ? "" : id_peiyin_yuan;
    }

    public void setId_peiyin_yuan(String id_peiyin_yuan) {
        this.id_peiyin_yuan = id_peiyin_yuan;
    }

    public String getPy_text() {
        return TextUtils.isEmpty(py_text) ? "" : py_text;
    }

    public void setPy_text(String py_text) {
        this.py_text = py_text;
    }

    public String getVolume() {
        return TextUtils.isEmpty(volume) ? "" : volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getSpeech_rate() {
        return TextUtils.isEmpty(speech_rate) ? "" : speech_rate;
    }

    public void setSpeech_rate(String speech_rate) {
        this.speech_rate = speech_rate;
    }

    public String getPitch_rate() {
        return TextUtils.isEmpty(pitch_rate) ? "" : pitch_rate;
    }

    public void setPitch_rate(String pitch_rate) {
        this.pitch_rate = pitch_rate;
    }

    public String getQingxu_name() {
        return TextUtils.isEmpty(qingxu_name) ? "" : qingxu_name;
    }

    public void setQingxu_name(String qingxu_name) {
        this.qingxu_name = qingxu_name;
    }
}
