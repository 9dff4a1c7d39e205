/*
 * One background-music item: id, type, title, audio path, source and duration, all held as
 * strings. Each getter turns null or empty into "", so a missing field reads as an empty string,
 * never null.
 */
package com.draravex.peiyinwang.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * Serializable, so a whole item can be put in an Intent or Bundle.
 */
public class BgMusicBean implements Serializable {

    /**
     * uuid : 37d91f047ade11ea9e9600163e083b48
     * bgm_type : 普通
     * bgm_title : asdfgdghhjvcbnfghjhgbnbvc
     * bgm_path : 背景音乐音频地址
     * bgm_from : asdfghjj
     * bgm_time : 3659
     */

    private String uuid;
    private String bgm_type;
    private String bgm_title;
    private String bgm_path;
    private String bgm_from;
    /**
     * A string such as "3659" and not a number; when it is absent the getter returns "", so code
     * that parses it must handle the empty case.
     */
    private String bgm_time;

    public String getUuid() {
        return TextUtils.isEmpty(uuid) ? "" : uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getBgm_type() {
        return TextUtils.isEmpty(bgm_type) ? "" : bgm_type;
    }

    public void setBgm_type(String bgm_type) {
        this.bgm_type = bgm_type;
    }

    public String getBgm_title() {
        return TextUtils.isEmpty(bgm_title) ? "" : bgm_title;
    }

    public void setBgm_title(String bgm_title) {
        this.bgm_title = bgm_title;
    }

    public String getBgm_path() {
        return TextUtils.isEmpty(bgm_path) ? "" : bgm_path;
    }

    public void setBgm_path(String bgm_path) {
        this.bgm_path = bgm_path;
    }

    public String getBgm_from() {
        return TextUtils.isEmpty(bgm_from) ? "" : bgm_from;
    }

    public void setBgm_from(String bgm_from) {
        this.bgm_from = bgm_from;
    }

    public String getBgm_time() {
        return TextUtils.isEmpty(bgm_time) ? "" : bgm_time;
    }

    public void setBgm_time(String bgm_time) {
        this.bgm_time = bgm_time;
    }
}
