/*
 * Serializable record for one voice entry, mixing string fields and int counters or flags with a
 * nested list of ShiTingBean. Setters store values as given. The getters shield callers from null
 * by returning "" for empty strings and an empty list for a missing list, while the int fields
 * default to 0.
 */
package com.draravex.peiyinwang.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Java serialization also writes shiting_list, so it only succeeds if the list and its elements
 * are serializable.
 */
public class VoiceBean  implements Serializable {
    private  String uuid;
    private  String name_dubber;
    private  String img_dubber;
    private  String desc_dubber;
    /**
     * Held as a String, unlike int flags such as is_shoucang, so its getter yields "" rather than
     * 0 when unset.
     */
    private  String is_vip;
    private  int  is_shoucang;
    private  int  label;
    private  int  words_up;
    private  int  qingxu_count;
    private  int  sy_use_show;
    private  List<ShiTingBean> shiting_list ;
    private  int  show_qingxu;

    public int getShow_qingxu() {
        return show_qingxu;
    }

    public void setShow_qingxu(int show_qingxu) {
        this.show_qingxu = show_qingxu;
    }

    public int getSy_use_show() {
        return sy_use_show;
    }

    public void setSy_use_show(int sy_use_show) {
        this.sy_use_show = sy_use_show;
    }

    public int getQingxu_count() {
        return qingxu_count;
    }

    public void setQingxu_count(int qingxu_count) {
        this.qingxu_count = qingxu_count;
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

    public int getLabel() {
        return label;
    }

    public void setLabel(int label) {
        this.label = label;
    }

    public List<ShiTingBean> getShiting_list() {
        // When no list was set, this returns a new ArrayList on every call and does not store it,
        // so items added to that list are lost; call setShiting_list first to keep changes. When a
        // list was set, that same list object is returned.
        return shiting_list==null?new ArrayList<>():shiting_list;
    }

    public void setShiting_list(List<ShiTingBean> shiting_list) {
        this.shiting_list = shiting_list;
    }

    public String getUuid() {
        return  TextUtils.isEmpty(uuid)?"":uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName_dubber() {
        return TextUtils.isEmpty(name_dubber)?"":name_dubber;
    }

    public void setName_dubber(String name_dubber) {
        this.name_dubber = name_dubber;
    }

    public String getImg_dubber() {
        return  TextUtils.isEmpty(img_dubber)?"":img_dubber;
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

    public String getIs_vip() {
        return TextUtils.isEmpty(is_vip)?"":is_vip;
    }

    public void setIs_vip(String is_vip) {
        this.is_vip = is_vip;
    }


}
