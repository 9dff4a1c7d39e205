/*
 * Describes one menu entry: a name that reads as "" when empty, two Integer image references and
 * an int menu type that is 0 when unset.
 */
package com.draravex.peiyinwang.bean;

import android.text.TextUtils;

public class TxtMenuBean {
    private String menu_name;//辅助菜单的名字
    /**
     * Boxed Integer, so it can be null; assigning a null result from its getter to an int throws
     * NullPointerException. The same holds for img_select_path.
     */
    private Integer img_normal_path;//正常的drawable
    private Integer img_select_path;//选择时候的drawable
    private int menu_type;//菜单类型

    public int getMenu_type() {
        return menu_type;
    }

    public void setMenu_type(int menu_type) {
        this.menu_type = menu_type;
    }

    public Integer getImg_normal_path() {
        return img_normal_path;
    }

    public void setImg_normal_path(Integer img_normal_path) {
        this.img_normal_path = img_normal_path;
    }

    public Integer getImg_select_path() {
        return img_select_path;
    }

    public void setImg_select_path(Integer img_select_path) {
        this.img_select_path = img_select_path;
    }

    public String getMenu_name() {
        return TextUtils.isEmpty(menu_name) ? "" : menu_name;
    }

    public void setMenu_name(String menu_name) {
        this.menu_name = menu_name;
    }
}
