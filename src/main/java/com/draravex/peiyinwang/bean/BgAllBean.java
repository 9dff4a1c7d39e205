/*
 * Holds one background-music category: its id, its name and the BgMusicBean entries in it. Getters
 * never return null: a null or empty string reads as "" and a null list reads as a new empty list.
 */
package com.draravex.peiyinwang.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Describe: 背景音乐接口的背景音bean
 */
public class BgAllBean implements Serializable {

    private String id_bgm_type;
    private String type_name;
    private List<BgMusicBean> bgm_list;

    public String getId_bgm_type() {
        return TextUtils.isEmpty(id_bgm_type)?"":id_bgm_type;
    }

    public void setId_bgm_type(String id_bgm_type) {
        this.id_bgm_type = id_bgm_type;
    }

    public String getType_name() {
        return TextUtils.isEmpty(type_name)?"":type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public List<BgMusicBean> getBgm_list() {
        // The fallback list is not stored, so items added to it are lost; use setBgm_list to
        // attach a list.
        return bgm_list==null?new ArrayList<BgMusicBean>():bgm_list;
    }

    public void setBgm_list(List<BgMusicBean> bgm_list) {
        this.bgm_list = bgm_list;
    }
}
