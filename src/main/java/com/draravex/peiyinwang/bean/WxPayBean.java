/*
 * Carries four order fields, all stored as strings, including amount, so no numeric parsing or
 * rounding happens here. Each getter returns "" when its field is null or empty, and setters keep
 * values unchanged.
 */
package com.draravex.peiyinwang.bean;

import android.text.TextUtils;

public class WxPayBean {
    private  String  userid;
    private  String  orderid;
    private  String  item;
    private  String  amount;

    public String getUserid() {
        return  TextUtils.isEmpty(userid)?"":userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getOrderid() {
        return  TextUtils.isEmpty(orderid)?"":orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getItem() {
        return  TextUtils.isEmpty(item)?"":item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getAmount() {
        return  TextUtils.isEmpty(amount)?"":amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
