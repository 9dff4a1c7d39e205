/*
 * Serializable record of a video entry: an id, a name, a description and two URL strings. Each
 * getter maps null or empty to "", so callers can use the results directly without null tests,
 * while setters store values unchanged.
 */
package com.draravex.peiyinwang.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class VoiceDetailsBean implements Serializable {
    private  String  uuid;
    private  String  video_name;
    private  String  video_desc;
    private  String  url_cover;
    private  String  url_video;

    public String getUuid() {
        // Returns "" both when uuid was never set and when it was set to "", so callers can't tell
        // those cases apart.
        return TextUtils.isEmpty(uuid)?"":uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getVideo_name() {
        return TextUtils.isEmpty(video_name)?"":video_name;
    }

    public void setVideo_name(String video_name) {
        this.video_name = video_name;
    }

    public String getVideo_desc() {
        return TextUtils.isEmpty(video_desc)?"":video_desc;
    }

    public void setVideo_desc(String video_desc) {
        this.video_desc = video_desc;
    }

    public String getUrl_cover() {
        return TextUtils.isEmpty(url_cover)?"":url_cover;
    }

    public void setUrl_cover(String url_cover) {
        this.url_cover = url_cover;
    }

    public String getUrl_video() {
        return TextUtils.isEmpty(url_video)?"":url_video;
    }

    public void setUrl_video(String url_video) {
        this.url_video = url_video;
    }

}
