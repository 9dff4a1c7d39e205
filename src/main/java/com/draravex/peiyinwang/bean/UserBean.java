/*
 * Carries a user's uuid, phone, wechat_photo, nick_name, openid and unionid as plain strings. Each
 * getter maps null and empty alike to "", so callers can compare or display fields without null
 * checks, while setters store values unchanged.
 */
package com.draravex.peiyinwang.bean;

import android.text.TextUtils;

public class UserBean {
    private String uuid;
    private String phone;
    private String wechat_photo;
    private String nick_name;
    private String openid;
    private String unionid;

    /**
     * Because null and "" read back the same, an empty result cannot tell an unset uuid from a
     * blank one.
     */
    public String getUuid() {
        return TextUtils.isEmpty(uuid)?"":uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getPhone() {
        return TextUtils.isEmpty(phone)?"":phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getWechat_photo() {
        return TextUtils.isEmpty(wechat_photo)?"":wechat_photo;
    }

    public void setWechat_photo(String wechat_photo) {
        this.wechat_photo = wechat_photo;
    }

    public String getNick_name() {
        return TextUtils.isEmpty(nick_name)?"":nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getOpenid() {
        return TextUtils.isEmpty(openid)?"":openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getUnionid() {
        return TextUtils.isEmpty(unionid)?"":unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }
}
