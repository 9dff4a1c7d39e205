/*
 * Same shape as VideoType: a uuid and a type_name, each read back as "" when null or empty.
 */
package com.draravex.peiyinwang.bean;

import android.text.TextUtils;

public class VoiceAllBean {
    private String uuid;
    private String type_name;

    public String getUuid() {
        return TextUtils.isEmpty(uuid)?"":uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getType_name() {
        return TextUtils.isEmpty(type_name)?"":type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }
}
