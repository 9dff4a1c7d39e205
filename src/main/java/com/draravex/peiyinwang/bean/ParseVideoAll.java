/*
 * getMedias returns the stored list reference with no empty-list fallback, unlike the String
 * beans.
 */
package com.draravex.peiyinwang.bean;

import java.util.List;

/**
 * pickVideo 的结果：解析出的媒体列表（可能为 null）
 */
public class ParseVideoAll {
    private List<ParseVideoBean> medias;

    public List<ParseVideoBean> getMedias() {
        return medias;
    }

    public void setMedias(List<ParseVideoBean> medias) {
        this.medias = medias;
    }
}
