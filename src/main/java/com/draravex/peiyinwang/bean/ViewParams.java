/*
 * Holds one set of values for placing and styling a view: int sizes and offsets, a gravity int, a
 * float, a text size and four strings. Setters store whatever is passed, and the string getters
 * turn null or empty into an empty string, so callers never get null from them.
 */
package com.draravex.peiyinwang.bean;

import android.text.TextUtils;

public class ViewParams {
    /**
     * Like the other int and float fields, this is 0 until its setter runs, and no range is
     * checked on any of them.
     */
    private  int  width_view;
    private  int  height_view;
    private  String  txt_view;
    private  int  gravity_view;
    private  float  roataion_view;
    private  int top_view;
    private  int left_view;
    private  int  txtsize_view;
    private  String ziti_view;
    private  String zicolor_view;
    private  String  ziBg_view;

    public int getWidth_view() {
        return width_view;
    }

    public void setWidth_view(int width_view) {
        this.width_view = width_view;
    }

    public int getHeight_view() {
        return height_view;
    }

    public void setHeight_view(int height_view) {
        this.height_view = height_view;
    }

    public String getTxt_view() {
        // TextUtils.isEmpty is true for both null and a zero-length string, so an unset field
        // reads as "" here; the stored field itself stays null.
        return TextUtils.isEmpty(txt_view)?"":txt_view;
    }

    public void setTxt_view(String txt_view) {
        this.txt_view = txt_view;
    }

    public int getGravity_view() {
        return gravity_view;
    }

    public void setGravity_view(int gravity_view) {
        this.gravity_view = gravity_view;
    }

    public float getRoataion_view() {
        return roataion_view;
    }

    public void setRoataion_view(float roataion_view) {
        this.roataion_view = roataion_view;
    }

    public int getTop_view() {
        return top_view;
    }

    public void setTop_view(int top_view) {
        this.top_view = top_view;
    }

    public int getLeft_view() {
        return left_view;
    }

    public void setLeft_view(int left_view) {
        this.left_view = left_view;
    }

    public int getTxtsize_view() {
        return txtsize_view;
    }

    public void setTxtsize_view(int txtsize_view) {
        this.txtsize_view = txtsize_view;
    }

    public String getZiti_view() {
        // Same null-to-empty rule as getTxt_view, and getZicolor_view and getZiBg_view below
        // follow it too.
        return TextUtils.isEmpty(ziti_view)?"":ziti_view;
    }

    public void setZiti_view(String ziti_view) {
        this.ziti_view = ziti_view;
    }

    public String getZicolor_view() {
        return TextUtils.isEmpty(zicolor_view)?"":zicolor_view;
    }

    public void setZicolor_view(String zicolor_view) {
        this.zicolor_view = zicolor_view;
    }

    public String getZiBg_view() {
        return TextUtils.isEmpty(ziBg_view)?"":ziBg_view;
    }

    public void setZiBg_view(String ziBg_view) {
        this.ziBg_view = ziBg_view;
    }
}
