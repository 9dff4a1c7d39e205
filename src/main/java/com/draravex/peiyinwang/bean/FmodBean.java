/*
 * Pairs an Integer img with a String name_str; getName_str maps null to "", but getImg returns
 * null unchanged, so unboxing it to int can throw.
 */
package com.draravex.peiyinwang.bean;

import android.text.TextUtils;

public class FmodBean {
    private Integer img;
    private String name_str;

    public Integer getImg() {
        return img;
    }

    public void setImg(Integer img) {
        this.img = img;
    }

    public String getName_str() {
        return TextUtils.isEmpty(name_str)?"":name_str;
    }

    public void setName_str(String name_str) {
        this.name_str = name_str;
    }
}
