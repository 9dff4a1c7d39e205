/*
 * Holds one feedback text, which reads back as "" when unset.
 */
package com.draravex.peiyinwang.bean;

import android.text.TextUtils;

public class FeedBean {
    private String content;

    public String getContent() {
        return TextUtils.isEmpty(content)?"":content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
