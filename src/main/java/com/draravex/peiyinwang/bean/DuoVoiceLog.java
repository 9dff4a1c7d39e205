/*
 * Groups a set of DuoTxtBean entries, held in peiyin_info, with fields that describe the whole
 * set: user, background music id and volume, video link, state, channel and a total word count.
 * String getters map null or empty to "", and the list getter returns a new empty list while
 * peiyin_info is null. Int fields default to 0.
 */
package com.draravex.peiyinwang.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DuoVoiceLog implements Serializable {
    private List<DuoTxtBean> peiyin_info;

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
    }

    /**
     * select has no fallback and starts at 0; only setSelect changes it in this class.
     */
    private int select;
    private String  uuid;
    private String  create_time;//创建时间
    private String  id_user;//用户id
    private String  id_bgm;//背景音乐id
    private String  bgm_yinliang;//背景音量
    private String  py_path;//配音视频链接
    /**
     * Unlike DuoTxtBean, py_state here is a String, so an unset state reads as "" rather than 0
     * and comparisons need string values.
     */
    private String  py_state;//配音状态
    private String device_qudao;//渠道
    /**
     * word_allcount is stored as given; this class never sums the entries in peiyin_info to
     * produce it.
     */
    private int word_allcount;//总字数

    public String getUuid() {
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

    public String getId_user() {
        return TextUtils.isEmpty(id_user)?"":id_user;
    }

    public void setId_user(String id_user) {
        this.id_user = id_user;
    }

    public String getId_bgm() {
        return TextUtils.isEmpty(id_bgm)?"":id_bgm;
    }

    public void setId_bgm(String id_bgm) {
        this.id_bgm = id_bgm;
    }

    public String getBgm_yinliang() {
        return TextUtils.isEmpty(bgm_yinliang)?"":bgm_yinliang;
    }

    public void setBgm_yinliang(String bgm_yinliang) {
        this.bgm_yinliang = bgm_yinliang;
    }

    public String getPy_path() {
        return TextUtils.isEmpty(py_path)?"":py_path;
    }

    public void setPy_path(String py_path) {
        this.py_path = py_path;
    }

    public String getPy_state() {
        return TextUtils.isEmpty(py_state)?"":py_state;
    }

    public void setPy_state(String py_state) {
        this.py_state = py_state;
    }

    public String getDevice_qudao() {
        return TextUtils.isEmpty(device_qudao)?"":device_qudao;
    }

    public void setDevice_qudao(String device_qudao) {
        this.device_qudao = device_qudao;
    }

    public int getWord_allcount() {
        return word_allcount;
    }

    public void setWord_allcount(int word_allcount) {
        this.word_allcount = word_allcount;
    }

    public List<DuoTxtBean> getPeiyin_info() {
        // The empty list is not stored back, so add entries through setPeiyin_info rather than
        // through the returned list.
        return peiyin_info==null?new ArrayList<>():peiyin_info;
    }

    public void setPeiyin_info(List<DuoTxtBean> peiyin_info) {
        this.peiyin_info = peiyin_info;
    }
}
