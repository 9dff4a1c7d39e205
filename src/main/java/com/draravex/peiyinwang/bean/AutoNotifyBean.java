/*
 * Holds one purchase notice: a user phone and a purchase text. Both getters return "" instead of
 * null or empty, so callers can concatenate them directly.
 */
package com.draravex.peiyinwang.bean;

import android.text.TextUtils;

public class AutoNotifyBean {

    /**
     * "pay_content":"购买【6元福利礼包】"
     */

    private String user_phone;
    /**
     * Free text naming what was bought, as in the example above; it is not parsed here.
     */
    private String pay_content;

    public String getUser_phone() {
        return TextUtils.isEmpty(user_phone) ? "" : user_phone;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }

    public String getPay_content() {
        return TextUtils.isEmpty(pay_content) ? "" : pay_content;
    }

    public void setPay_content(String pay_content) {
        this.pay_content = pay_content;
    }
}
