/*
 * Holds an update response made of a download location and a message. Both getters replace a null
 * or empty value and store the replacement in the field.
 */
package com.draravex.peiyinwang.bean;

import android.text.TextUtils;

public class UpdateBean {
    private String download_url;
    private String msg;

    public String getDownload_url() {
        if (TextUtils.isEmpty(download_url) ) {
            // A fixed fallback location is written into the field, so it persists until the setter
            // is called again.
            download_url = "https://downloads.example/app.apk";
        }
        return download_url;
    }

    public void setDownload_url(String download_url) {

        this.download_url = download_url;
    }

    public String getMsg() {
        if (TextUtils.isEmpty(msg) ) {
            msg = "";
        }
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
