/*
 * Holds a font entry. ziti_name and font_name fall back to the same fixed non-empty label when
 * null or empty, while ziti_url falls back to "", all without changing the fields.
 */
package com.draravex.peiyinwang.bean;

import android.text.TextUtils;

public class TxtZitiBean {
    private String ziti_name;
    private String ziti_url;
    private String font_name;

    public String getZiti_name() {
        return TextUtils.isEmpty(ziti_name) ? "字体" : ziti_name;
    }

    public void setZiti_name(String ziti_name) {
        this.ziti_name = ziti_name;
    }

    public String getZiti_url() {
        return TextUtils.isEmpty(ziti_url) ? "" : ziti_url;
    }

    public void setZiti_url(String ziti_url) {
        this.ziti_url = ziti_url;
    }

    public String getFont_name() {
        return TextUtils.isEmpty(font_name) ? "字体" : font_name;
    }

    public void setFont_name(String font_name) {
        this.font_name = font_name;
    }
}
