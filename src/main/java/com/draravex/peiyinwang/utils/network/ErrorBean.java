/*
 * Carries a server status and message. Its getters never return null: they substitute an empty
 * status or a fallback network-problem message.
 */
package com.draravex.peiyinwang.utils.network;

public class ErrorBean {

    private String status;
    private String message;

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        if (status == null) {
            return "";
        }
        return status;
    }

    public String getMessage() {
        if (message == null) {
            return "网络问题请退出重试";
        }
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
