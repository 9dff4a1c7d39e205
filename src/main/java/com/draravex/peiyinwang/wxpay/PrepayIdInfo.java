/*
 * Holds an order number and a nonce string. Both getters turn null or empty into "", so callers
 * never get null.
 */
package com.draravex.peiyinwang.wxpay;

import android.text.TextUtils;

public class PrepayIdInfo {
    private String orderNo;
    private String nonce_str;

    public String getOrderNo() {
        return TextUtils.isEmpty(orderNo)?"":orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getNonce_str() {
        return TextUtils.isEmpty(nonce_str)?"":nonce_str;
    }

    public void setNonce_str(String nonce_str) {
        this.nonce_str = nonce_str;
    }
}
