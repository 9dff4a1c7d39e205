/*
 * Carries two int flags, which read 0 when unset, and a list of VoiceBean entries.
 */
package com.draravex.peiyinwang.bean;

import java.util.ArrayList;
import java.util.List;

public class ShouyeSaveBean {
    private int is_use;//首页的使用按钮
    private int is_shoucang;//首页的收藏按钮
    private List<VoiceBean> peiyinyuan_list;

    public int getIs_use() {
        return is_use;
    }

    public void setIs_use(int is_use) {
        this.is_use = is_use;
    }

    public int getIs_shoucang() {
        return is_shoucang;
    }

    public void setIs_shoucang(int is_shoucang) {
        this.is_shoucang = is_shoucang;
    }

    public List<VoiceBean> getPeiyinyuan_list() {
        // A null list yields a fresh empty ArrayList that is not stored. Items added to that
        // returned list are lost, and each call returns a different object.
        return peiyinyuan_list == null ? new ArrayList<>() : peiyinyuan_list;
    }

    public void setPeiyinyuan_list(List<VoiceBean> peiyinyuan_list) {
        this.peiyinyuan_list = peiyinyuan_list;
    }
}
