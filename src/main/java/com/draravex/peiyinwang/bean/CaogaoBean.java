/*
 * One saved draft: raw JSON content, template and cover URLs, its id, and the chosen background
 * music. Every String getter returns "" for null or empty values. isSelect holds the draft's
 * checked state and is the only field that never goes through that fallback.
 */
package com.draravex.peiyinwang.bean;

import android.text.TextUtils;

/**
 * bgm_path	是	String	背景音乐音频地址
 * bgm_title	是	String	背景音乐音乐名称
 * uuid	是	String	配音ID
 * id_bgm	是	String	背景音乐id
 * id_shudan	是	String	对应的数据表id
 */
public class CaogaoBean {


    /**
     * content_json : {}
     * url_muban :
     * url_cover_box :
     * uuid : 779
     * id_bgm : 9eac07ee205411ea9e9600163e083b48
     * bgm_title : JYUNCF002
     * id_shudan : szd_47
     */

    private String content_json;
    /**
     * Holds the draft content as unparsed JSON text, such as "{}"; when the field is missing the
     * getter returns "", which is not valid JSON.
     */
    private String url_muban;
    private String url_cover_box;
    private String uuid;
    /**
     * Links the draft to a BgMusicBean uuid; id_bgm, bgm_title and bgm_path are set separately, so
     * nothing here keeps them in step.
     */
    private String id_bgm;
    private String bgm_title;
    private String bgm_path;
    /**
     * An id string such as "szd_47" from the example; it is kept as given and never parsed.
     */
    private String id_shudan;
    /**
     * Defaults to false on every new instance; isSelect and setSelect read and write it directly.
     */
    private boolean isSelect;

    public String getContent_json() {
        return TextUtils.isEmpty(content_json) ? "" : content_json;
    }

    public void setContent_json(String content_json) {
        this.content_json = content_json;
    }

    public String getUrl_muban() {
        return TextUtils.isEmpty(url_muban) ? "" : url_muban;
    }

    public void setUrl_muban(String url_muban) {
        this.url_muban = url_muban;
    }

    public String getUrl_cover_box() {
        return TextUtils.isEmpty(url_cover_box) ? "" : url_cover_box;
    }

    public void setUrl_cover_box(String url_cover_box) {
        this.url_cover_box = url_cover_box;
    }

    public String getUuid() {
        return TextUtils.isEmpty(uuid) ? "" : uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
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

    public String getId_bgm() {
        return TextUtils.isEmpty(id_bgm) ? "" : id_bgm;
    }

    public void setId_bgm(String id_bgm) {
        this.id_bgm = id_bgm;
    }

    public String getId_shudan() {
        return TextUtils.isEmpty(id_shudan) ? "" : id_shudan;
    }

    public void setId_shudan(String id_shudan) {
        this.id_shudan = id_shudan;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
