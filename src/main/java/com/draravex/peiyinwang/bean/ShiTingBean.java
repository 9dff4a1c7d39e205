/*
 * Serializable holder of five strings whose getters return "" in place of a null or empty field
 * without changing it. Callers never get null but must treat "" as missing, including for volume,
 * speech_rate and pitch_rate, which have no numeric fallback here.
 */
package com.draravex.peiyinwang.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class ShiTingBean implements Serializable {

    private String dubber_listen;
    private String url_listen;
    private String volume;
    private String speech_rate;
    private String pitch_rate;

    public String getDubber_listen() {
        return TextUtils.isEmpty(dubber_listen) ? "" : dubber_listen;
    }

    public void setDubber_listen(String dubber_listen) {
        this.dubber_listen = dubber_listen;
    }

    public String getUrl_listen() {
        return TextUtils.isEmpty(url_listen) ? "" : url_listen;
    }

    public void setUrl_listen(String url_listen) {
        this.url_listen = url_listen;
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
        // Returns "" when unset, whereas QingXuBean.getPitch_rate returns "0" for the same case.
        return TextUtils.isEmpty(pitch_rate) ? "" : pitch_rate;
    }

    public void setPitch_rate(String pitch_rate) {
        this.pitch_rate = pitch_rate;
    }
}
