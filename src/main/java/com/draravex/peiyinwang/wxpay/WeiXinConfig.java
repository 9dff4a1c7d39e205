/*
 * Holds three strings for a WeChat configuration record: an id, mchid and key. Every getter turns
 * null or empty into "", so callers never get null.
 */
package com.draravex.peiyinwang.wxpay;

import android.text.TextUtils;

public class WeiXinConfig {
    private String id_sys_wx_config;
    private String mchid;
    private String key;

    public String getId_sys_wx_config() {
        return TextUtils.isEmpty(id_sys_wx_config)?"":id_sys_wx_config;
    }

    public void setId_sys_wx_config(String id_sys_wx_config) {
        this.id_sys_wx_config = id_sys_wx_config;
    }

    public String getMchid() {
        return TextUtils.isEmpty(mchid)?"":mchid;
    }

    public void setMchid(String mchid) {
        this.mchid = mchid;
    }

    public String getKey() {
        return TextUtils.isEmpty(key)?"":key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
