/*
 * Describes one emotion option for a dubber: its uuid and dubber id, a listen sample, type,
 * volume, speech and pitch rates, and the emotion's name, description and picture. Every field is
 * a String whose getter returns "" instead of null or empty, while setters store values unchanged.
 * The Javadoc below lists the field names with placeholder sample values.
 */
package com.draravex.peiyinwang.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * Describe: 每个配音员的情绪bean
 */
public class TanQingxu implements Serializable {

    /**
     * uuid : xxxx
     * id_peiyin : 1
     * dubber_listen : xxx
     * url_listen : xxxx.mp3
     * peiyin_type : xxx
     * volume : xxx
     * speech_rate : xxx
     * pitch_rate : xxx
     * qingxu_name : xx
     * qingxu_desc : xx
     * qingxu_pic : xxx.jpg
     */

    private String uuid;
    /**
     * Kept as a String even though the sample value is numeric, so comparisons are string
     * comparisons.
     */
    private String id_peiyin;
    private String dubber_listen;
    /**
     * Returns "" when no sample is set, so check for empty before loading audio.
     */
    private String url_listen;
    private String peiyin_type;
    /**
     * The volume and rate values are strings, so callers parse them and must handle "".
     */
    private String volume;
    private String speech_rate;
    private String pitch_rate;
    private String qingxu_name;
    private String qingxu_desc;
    private String qingxu_pic;

    public String getUuid() {
        // TextUtils.isEmpty covers null and "", so every getter here gives "" for both; the other
        // getters in this class work the same way.
        return TextUtils.isEmpty(uuid) ?"":uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getId_peiyin() {
        return TextUtils.isEmpty(id_peiyin) ?"":id_peiyin;
    }

    public void setId_peiyin(String id_peiyin) {
        this.id_peiyin = id_peiyin;
    }

    public String getDubber_listen() {
        return TextUtils.isEmpty(dubber_listen) ?"":dubber_listen;
    }

    public void setDubber_listen(String dubber_listen) {
        this.dubber_listen = dubber_listen;
    }

    /**
     * An empty result means no sample address was provided, never null.
     */
    public String getUrl_listen() {
        return TextUtils.isEmpty(url_listen) ?"":url_listen;
    }

    public void setUrl_listen(String url_listen) {
        this.url_listen = url_listen;
    }

    public String getPeiyin_type() {
        return TextUtils.isEmpty(peiyin_type) ?"":peiyin_type;
    }

    public void setPeiyin_type(String peiyin_type) {
        this.peiyin_type = peiyin_type;
    }

    public String getVolume() {
        return TextUtils.isEmpty(volume) ?"":volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getSpeech_rate() {
        return TextUtils.isEmpty(speech_rate) ?"":speech_rate;
    }

    public void setSpeech_rate(String speech_rate) {
        this.speech_rate = speech_rate;
    }

    public String getPitch_rate() {
        return TextUtils.isEmpty(pitch_rate) ?"":pitch_rate;
    }

    public void setPitch_rate(String pitch_rate) {
        this.pitch_rate = pitch_rate;
    }

    public String getQingxu_name() {
        return TextUtils.isEmpty(qingxu_name) ?"":qingxu_name;
    }

    public void setQingxu_name(String qingxu_name) {
        this.qingxu_name = qingxu_name;
    }

    public String getQingxu_desc() {
        return TextUtils.isEmpty(qingxu_desc) ?"":qingxu_desc;
    }

    public void setQingxu_desc(String qingxu_desc) {
        this.qingxu_desc = qingxu_desc;
    }

    /**
     * Returns "" when unset, so image loading code should guard against an empty path.
     */
    public String getQingxu_pic() {
        return TextUtils.isEmpty(qingxu_pic) ?"":qingxu_pic;
    }

    public void setQingxu_pic(String qingxu_pic) {
        // Stores the value as given, including null; the getter handles the empty case on read.
        this.qingxu_pic = qingxu_pic;
    }
}
