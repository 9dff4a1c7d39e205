/*
 * Serializable holder of four strings. Each getter returns "" when its field is null or empty and
 * leaves the field untouched, so serialization keeps the raw values. An unset order_num reads as
 * "" rather than "0", unlike TanVoiceBean.getOrder_num.
 */
package com.draravex.peiyinwang.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class ShudanBean implements Serializable {

    private String uuid;
    private String url_cover;
    private String url_muban;
    private String order_num;

    public String getUuid() {
        return TextUtils.isEmpty(uuid) ? "" : uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUrl_cover() {
        return TextUtils.isEmpty(url_cover) ? "" : url_cover;
    }

    public void setUrl_cover(String url_cover) {
        this.url_cover = url_cover;
    }

    public String getUrl_muban() {
        return TextUtils.isEmpty(url_muban) ? "" : url_muban;
    }

    public void setUrl_muban(String url_muban) {
        this.url_muban = url_muban;
    }

    public String getOrder_num() {
        return TextUtils.isEmpty(order_num) ? "" : order_num;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }
}
