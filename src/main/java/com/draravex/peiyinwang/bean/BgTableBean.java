/*
 * Groups background-music categories under one type, such as the mood type with its categories.
 * The id and name getters turn null or empty into "". The category getter returns a new empty list
 * when the field is null, so callers can loop over it without a null check.
 */
package com.draravex.peiyinwang.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BgTableBean {


    /**
     * category : [{"id_bgm_category":"14","category_name":"escapade"},{"id_bgm_category":"16","category_name":"温暖"},{"id_bgm_category":"17","category_name":"独立"},{"id_bgm_category":"18","category_name":"科技"},{"id_bgm_category":"20","category_name":"休闲"},{"id_bgm_category":"21","category_name":"优雅"},{"id_bgm_category":"22","category_name":"慵懒"}]
     * id_bgm_type : 1
     * type_name : 心情
     */

    private String id_bgm_type;
    private String type_name;
    /**
     * Null when the data has no category array; getCategory covers that case without storing
     * anything.
     */
    private List<SonBean> category;

    /**
     * Returns the stored list itself when present, so changes made by callers affect this bean;
     * when the field is null, the returned list is a new, unstored one.
     */
    public List<SonBean> getCategory() {
        if (category == null) {
            return new ArrayList<>();
        }
        return category;
    }

    public void setCategory(List<SonBean> category) {
        this.category = category;
    }

    public String getId_bgm_type() {
        return TextUtils.isEmpty(id_bgm_type) ? "" : id_bgm_type;
    }

    public void setId_bgm_type(String id_bgm_type) {
        this.id_bgm_type = id_bgm_type;
    }

    public String getType_name() {
        return TextUtils.isEmpty(type_name) ? "" : type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }


    /**
     * A non-static inner class that implements Serializable, so each category is bound to an
     * enclosing BgTableBean instance.
     */
    public class SonBean implements Serializable {
        /**
         * id_bgm_category : 14
         * category_name : escapade
         */

        private String id_bgm_category;
        /**
         * Display name of the category, such as "温暖" in the example above; the getter returns ""
         * when it is missing.
         */
        private String category_name;

        public String getId_bgm_category() {
            return TextUtils.isEmpty(id_bgm_category) ? "" : id_bgm_category;
        }

        public void setId_bgm_category(String id_bgm_category) {
            this.id_bgm_category = id_bgm_category;
        }

        public String getCategory_name() {
            return TextUtils.isEmpty(category_name) ? "" : category_name;
        }

        public void setCategory_name(String category_name) {
            this.category_name = category_name;
        }
    }
}
