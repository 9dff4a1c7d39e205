/*
 * Holds one parsed media item: its media type, a resource URL and a preview URL, plus a selection
 * flag. The String getters return "" for null or empty values, and the flag starts false.
 */
package com.draravex.peiyinwang.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class ParseVideoBean implements Serializable {

    private boolean isSelect;
    private String  media_type;
    private String  resource_url;
    private String  preview_url;

    /**
     * The boolean getter is isSelect and the setter is setSelect, so JavaBeans introspection sees
     * the property as select, not isSelect.
     */
    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getMedia_type() {
        return TextUtils.isEmpty(media_type)?"":media_type;
    }

    public void setMedia_type(String media_type) {
        this.media_type = media_type;
    }

    public String getResource_url() {
        return TextUtils.isEmpty(resource_url)?"":resource_url;
    }

    public void setResource_url(String resource_url) {
        this.resource_url = resource_url;
    }

    public String getPreview_url() {
        return TextUtils.isEmpty(preview_url)?"":preview_url;
    }

    public void setPreview_url(String preview_url) {
        this.preview_url = preview_url;
    }
}
