/*
 * Models a banner response: two page addresses and a list of banner entries. Each getter has a
 * fallback, so callers never see null. Strings come back as "" and the list comes back as a new
 * empty ArrayList. Each entry is an inner banner object with an id, title, image, type, in-app
 * action string and content URL.
 */
package com.draravex.peiyinwang.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BannerBean {


    /**
     * banner_list : [{"uuid":"55","title":"test","litpic":"...","banner_type":"1","app_action":"更多功能\t\tActivityCourse\r\n配音秀\t\tActivityPeiyinxiu\r\n小视频\t\tActivityVideo","content_url":"..."}]
     * changjianwenti : 常见问题页面地址
     * wangfashuoming : 玩法说明图片地址
     */

    private String changjianwenti;
    private String wangfashuoming;
    /**
     * May stay null when the data has no banner_list; getBanner_list covers that case.
     */
    private List<banner> banner_list;

    public String getChangjianwenti() {
        return TextUtils.isEmpty(changjianwenti) ? "" : changjianwenti;
    }

    public void setChangjianwenti(String changjianwenti) {
        this.changjianwenti = changjianwenti;
    }

    public String getWangfashuoming() {
        return TextUtils.isEmpty(wangfashuoming) ? "" : wangfashuoming;
    }

    public void setWangfashuoming(String wangfashuoming) {
        this.wangfashuoming = wangfashuoming;
    }

    /**
     * When the field is null, this returns a new list that is not stored, so items added to it are
     * lost. Adding entries needs setBanner_list.
     */
    public List<banner> getBanner_list() {
        if (banner_list == null) {
            return new ArrayList<>();
        }
        return banner_list;
    }

    public void setBanner_list(List<banner> banner_list) {
        this.banner_list = banner_list;
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing BannerBean and cannot be
     * built without one. It is Serializable so that single entries can be passed on their own.
     */
    public class banner implements Serializable {
        /**
         * uuid : 55
         * title : test
         * banner_type : 1
         * app_action : 更多功能		ActivityCourse
         * 配音秀		ActivityPeiyinxiu
         * 小视频		ActivityVideo
         */

        private String uuid;
        private String title;
        private String litpic;
        /**
         * Kept as a string such as "1"; every getter here maps null or empty to "", so a missing
         * type reads as "" and not as a number.
         */
        private String banner_type;
        /**
         * Returned raw, with its tab and line-break separators intact; this class does not split
         * it into label and activity pairs.
         */
        private String app_action;
        private String content_url;

        public String getUuid() {
            return TextUtils.isEmpty(uuid) ? "" : uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public String getTitle() {
            return TextUtils.isEmpty(title) ? "" : title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLitpic() {
            return TextUtils.isEmpty(litpic) ? "" : litpic;
        }

        public void setLitpic(String litpic) {
            this.litpic = litpic;
        }

        public String getBanner_type() {
            return TextUtils.isEmpty(banner_type) ? "" : banner_type;
        }

        public void setBanner_type(String banner_type) {
            this.banner_type = banner_type;
        }

        /**
         * The getter turns null or empty into "", so code that splits the action gets an empty
         * string, never a null.
         */
        public String getApp_action() {
            return TextUtils.isEmpty(app_action) ? "" : app_action;
        }

        public void setApp_action(String app_action) {
            this.app_action = app_action;
        }

        public String getContent_url() {
            return TextUtils.isEmpty(content_url) ? "" : content_url;
        }

        public void setContent_url(String content_url) {
            this.content_url = content_url;
        }
    }
}
