/*
 * Serializable holder of one option's playback and display strings. Each getter turns a null or
 * empty field into a fallback at read time without changing the field, so a serialized copy still
 * carries the raw nulls. Every getter falls back to "" except getPitch_rate, which falls back to
 * "0".
 */
package com.draravex.peiyinwang.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * All fields are Strings, so the whole object serializes as it stands with no custom handling.
 */
public class QingXuBean  implements Serializable {

    private String uuid;
    private String id_peiyin;
    private String dubber_listen;
    private String url_listen;
    private String peiyin_type;
    private String volume;
    private String speech_rate;
    private String pitch_rate;
    private String qingxu_name;
    private String qingxu_desc;
    private String qingxu_pic;

    public String getUuid() {
        return TextUtils.isEmpty(uuid) ? "" : uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getId_peiyin() {
        return TextUtils.isEmpty(id_peiyin) ? "" : id_peiyin;
    }

    public void setId_peiyin(String id_peiyin) {
        this.id_peiyin = id_peiyin;
    }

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

    public String getPeiyin_type() {
        return TextUtils.isEmpty(peiyin_type) ? "" : peiyin_type;
    }

    public void setPeiyin_type(String peiyin_type) {
        this.peiyin_type = peiyin_type;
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
        // Unlike the other getters here, an empty pitch_rate reads as "0", so this result is never
        // empty. volume and speech_rate, by contrast, can return "" and need their own check
        // before any numeric use.
        return TextUtils.isEmpty(pitch_rate) ? "0" : pitch_rate;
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

    public String getQingxu_desc() {
        return TextUtils.isEmpty(qingxu_desc) ? "" : qingxu_desc;
    }

    public void setQingxu_desc(String qingxu_desc) {
        this.qingxu_desc = qingxu_desc;
    }

    public String getQingxu_pic() {
        return TextUtils.isEmpty(qingxu_pic) ? "" : qingxu_pic;
    }

    public void setQingxu_pic(String qingxu_pic) {
        this.qingxu_pic = qingxu_pic;
    }
}
