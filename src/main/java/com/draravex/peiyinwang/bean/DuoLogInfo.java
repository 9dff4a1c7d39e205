/*
 * Carries one multi-role dubbing record: user, uuid and dubber ids, integer flags and state, the
 * text, channel, dubber profile, emotion list, chosen emotion name and description, output path
 * and voice settings. Every String getter maps null or "" to "", so callers never receive a null
 * string. The list getter returns a fresh empty list when the field is null. Int fields are
 * returned raw and stay 0 when never set.
 */
package com.draravex.peiyinwang.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Describe: 多角色配音记录bean
 */
public class DuoLogInfo implements Serializable {

    private String id_user;
    private String uuid;
    private String id_peiyin_yuan;
    /**
     * An int field that stays 0 when never set, with no normalisation in its getter.
     */
    private int is_shoucang;
    private int words_up;
    /**
     * Returned as stored; the class assigns no meaning to any particular value.
     */
    private int py_state;
    private String py_text;
    private String qudao;
    //名字
    private String name_dubber;
    //头像
    private String img_dubber;
    private String desc_dubber;
    //情绪
    private List<QingXuBean> peiyinyuan_qingxu;
    private String qingxu_name;
    private String qingxu_desc;
    /**
     * Kept as raw text without parsing, so any date format comes from whoever sets it.
     */
    private String create_time;
    private String py_path;
    /**
     * These four voice settings are strings, not numbers, so code that parses them must handle the
     * "" returned when unset.
     */
    private String pitch_rate;
    private String speech_rate;
    private String volume;
    private String voice;

    public String getUuid() {
        // TextUtils.isEmpty is true for both null and "", so both cases come back as "". Setters
        // store values unchanged, including null, and the mapping happens only on read.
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

    public String getCreate_time() {
        return TextUtils.isEmpty(create_time) ? "" : create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getPy_text() {
        return TextUtils.isEmpty(py_text) ? "" : py_text;
    }

    public void setPy_text(String py_text) {
        this.py_text = py_text;
    }

    public String getQudao() {
        return TextUtils.isEmpty(qudao) ? "" : qudao;
    }

    public void setQudao(String qudao) {
        this.qudao = qudao;
    }

    public String getId_user() {
        return TextUtils.isEmpty(id_user) ? "" : id_user;
    }

    public void setId_user(String id_user) {
        this.id_user = id_user;
    }

    public String getId_peiyin_yuan() {
        return TextUtils.isEmpty(id_peiyin_yuan) ? "" : id_peiyin_yuan;
    }

    public void setId_peiyin_yuan(String id_peiyin_yuan) {
        this.id_peiyin_yuan = id_peiyin_yuan;
    }

    /**
     * Like the other int getters, this one cannot tell an unset value from an explicit 0.
     */
    public int getIs_shoucang() {
        return is_shoucang;
    }

    public void setIs_shoucang(int is_shoucang) {
        this.is_shoucang = is_shoucang;
    }

    public int getWords_up() {
        return words_up;
    }

    public void setWords_up(int words_up) {
        this.words_up = words_up;
    }

    public int getPy_state() {
        return py_state;
    }

    public void setPy_state(int py_state) {
        this.py_state = py_state;
    }

    public String getDesc_dubber() {
        return TextUtils.isEmpty(desc_dubber) ? "" : desc_dubber;
    }

    public void setDesc_dubber(String desc_dubber) {
        this.desc_dubber = desc_dubber;
    }

    public String getVoice() {
        return TextUtils.isEmpty(voice) ? "" : voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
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

    /**
     * Returns "" when no output path was stored, so check for empty rather than null.
     */
    public String getPy_path() {
        return TextUtils.isEmpty(py_path) ? "" : py_path;
    }

    public void setPy_path(String py_path) {
        this.py_path = py_path;
    }

    /**
     * The single chosen emotion name, held separately from the peiyinyuan_qingxu list.
     */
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

    public List<QingXuBean> getPeiyinyuan_qingxu() {
        // The fallback list is a new object that is not stored, so adding to it does not change
        // this record; call setPeiyinyuan_qingxu instead.
        return peiyinyuan_qingxu == null ? new ArrayList<QingXuBean>() : peiyinyuan_qingxu;
    }

    public void setPeiyinyuan_qingxu(List<QingXuBean> peiyinyuan_qingxu) {
        this.peiyinyuan_qingxu = peiyinyuan_qingxu;
    }

}
