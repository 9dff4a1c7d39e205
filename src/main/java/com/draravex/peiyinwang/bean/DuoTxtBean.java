/*
 * Holds one entry's fields as plain data: identifiers, creation time, text, audio and video links,
 * rate, volume and pitch kept as strings, dubber details, and two lists of QingXuBean. Every
 * String getter turns null or empty into a fixed value, "" for most and "默认" for the qingxu name,
 * so callers never get null. The int getters give 0 when nothing was set. Both list getters return
 * a new empty ArrayList while their field is null, and setters store whatever they are given,
 * including null.
 */
package com.draravex.peiyinwang.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements Serializable, so an instance can be written by Java serialization, but that only
 * works when the QingXuBean objects in both lists are serializable as well.
 */
public class DuoTxtBean implements Serializable {
    private List<QingXuBean> peiyinyuan_qingxu;

    public List<QingXuBean> getPeiyinyuan_qingxu() {
        // The empty list made here is a new object on each call and is not assigned back to the
        // field, so adding to it changes nothing stored; attach a list through
        // setPeiyinyuan_qingxu instead.
        return peiyinyuan_qingxu==null?new ArrayList<>():peiyinyuan_qingxu;
    }

    public void setPeiyinyuan_qingxu(List<QingXuBean> peiyinyuan_qingxu) {
        this.peiyinyuan_qingxu = peiyinyuan_qingxu;
    }

    private String  uuid;
    private String  create_time;//创建时间
    private String  qudao;//渠道
    private String  id_user;//用户id
    /**
     * is_shoucang, py_state and the other int fields have no getter fallback, so an unset value
     * reads as 0 and cannot be told apart from one explicitly set to 0.
     */
    private int is_shoucang;//配音源是否被收藏
    private int py_state;//配音视频合成状态
    private String  voice;//语音合成文件链接
    private String  py_path;//配音视频链接
    private int qingxu_count;//情绪调用次数
    private String  py_text;//配音字幕文本
    private int position;//位置序号
    private String  id_peiyin_yuan;//配音员id
    private String  qingxu_name;
    private String  qingxu_uuid;
    private String  qingxu_desc;
    private List<QingXuBean> qignxu_shiting_list;   //	试听情绪列表
    /**
     * Speech rate, volume and pitch are strings whose getters give "" when unset, with no numeric
     * default, unlike OneVoiceBean, which falls back to "0" and "100".
     */
    private String  speech_rate; //	语速
    private String  volume;//音量
    private String  pitch_rate;//音调

    private String  name_dubber;//配音员姓名
    private String  img_dubber;//配音员图片
    private String  desc_dubber;//配音员描述
    private int words_up;
    public String getUuid() {
        // TextUtils.isEmpty is true for both null and "", so either one stored reads back as "";
        // the other plain String getters here follow the same rule.
        return TextUtils.isEmpty(uuid)?"":uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getCreate_time() {
        return TextUtils.isEmpty(create_time)?"":create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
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

    public int getIs_shoucang() {
        return is_shoucang;
    }

    public void setIs_shoucang(int is_shoucang) {
        this.is_shoucang = is_shoucang;
    }

    public int getPy_state() {
        return py_state;
    }

    public void setPy_state(int py_state) {
        this.py_state = py_state;
    }

    public String getVoice() {
        return TextUtils.isEmpty(voice)?"":voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public String getPy_path() {
        return TextUtils.isEmpty(py_path)?"":py_path;
    }

    public void setPy_path(String py_path) {
        this.py_path = py_path;
    }

    public int getQingxu_count() {
        return qingxu_count;
    }

    public void setQingxu_count(int qingxu_count) {
        this.qingxu_count = qingxu_count;
    }

    public String getPy_text() {
        return TextUtils.isEmpty(py_text)?"":py_text;
    }

    public void setPy_text(String py_text) {
        this.py_text = py_text;
    }

    public String getId_peiyin_yuan() {
        return TextUtils.isEmpty(id_peiyin_yuan)?"":id_peiyin_yuan;
    }

    public void setId_peiyin_yuan(String id_peiyin_yuan) {
        this.id_peiyin_yuan = id_peiyin_yuan;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getQingxu_name() {
        // This is the only String getter in the class with a non-empty fallback: a null or empty
        // name reads as "默认", so an unset name and one literally set to "默认" look the same to
        // callers.
        return TextUtils.isEmpty(qingxu_name)?"默认":qingxu_name;
    }

    public void setQingxu_name(String qingxu_name) {
        this.qingxu_name = qingxu_name;
    }

    public String getQingxu_uuid() {
        return TextUtils.isEmpty(qingxu_uuid)?"":qingxu_uuid;
    }

    public void setQingxu_uuid(String qingxu_uuid) {
        this.qingxu_uuid = qingxu_uuid;
    }

    public String getQingxu_desc() {
        return TextUtils.isEmpty(qingxu_desc)?"":qingxu_desc;
    }

    public void setQingxu_desc(String qingxu_desc) {
        this.qingxu_desc = qingxu_desc;
    }

    public List<QingXuBean> getQignxu_shiting_list() {
        // Same fallback as getPeiyinyuan_qingxu: a new, detached empty list while the field is
        // null.
        return  qignxu_shiting_list==null?new ArrayList<>():qignxu_shiting_list;
    }

    public void setQignxu_shiting_list(List<QingXuBean> qignxu_shiting_list) {
        this.qignxu_shiting_list = qignxu_shiting_list;
    }

    public String getSpeech_rate() {
        return TextUtils.isEmpty(speech_rate)?"":speech_rate;
    }

    public void setSpeech_rate(String speech_rate) {
        this.speech_rate = speech_rate;
    }

    public String getVolume() {
        return TextUtils.isEmpty(volume)?"":volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getPitch_rate() {
        return TextUtils.isEmpty(pitch_rate)?"":pitch_rate;
    }

    public void setPitch_rate(String pitch_rate) {
        this.pitch_rate = pitch_rate;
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

    public int getWords_up() {
        return words_up;
    }

    public void setWords_up(int words_up) {
        this.words_up = words_up;
    }
}
