/*
 * Pairs a string zi with a list of strings yin; getZi gives "" and getYin a new, unstored empty
 * list when the field is null.
 */
package com.draravex.peiyinwang.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class DuoYinBean {
    private String zi;
    private List<String> yin;

    public String getZi() {
        return TextUtils.isEmpty(zi)?"":zi;
    }

    public void setZi(String zi) {
        this.zi = zi;
    }

    public List<String> getYin() {
        return yin==null?new ArrayList<>():yin;
    }

    public void setYin(List<String> yin) {
        this.yin = yin;
    }
}
