/*
 * Holds an audio format and a display name; both getters turn null or empty into "", so callers
 * never receive null.
 */
package com.draravex.peiyinwang.bean;

import android.text.TextUtils;

public class AudioBean {
    private String format;
    private String showName;

    public String getFormat() {
        return TextUtils.isEmpty(format)?"":format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getShowName() {
        return TextUtils.isEmpty(showName)?"":showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }
}
