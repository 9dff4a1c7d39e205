/*
 * Holds an int type, which defaults to 0, and two strings named jinage and yusu whose getters
 * return "" in place of null or empty.
 */
package com.draravex.peiyinwang.bean;

import android.text.TextUtils;

public class VoiceSetBean {
    private  int  type;
    private  String  jinage;
    private  String  yusu;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getJinage() {
        return  TextUtils.isEmpty(jinage)?"":jinage;
    }

    public void setJinage(String jinage) {
        this.jinage = jinage;
    }

    public String getYusu() {
        return   TextUtils.isEmpty(yusu)?"":yusu;
    }

    public void setYusu(String yusu) {
        this.yusu = yusu;
    }
}
