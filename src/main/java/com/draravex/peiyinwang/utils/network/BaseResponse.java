/*
 * Generic response envelope: the payload may arrive in data, result or ad, and the status text in
 * status/message or res/msg.
 */
package com.draravex.peiyinwang.utils.network;

public class BaseResponse<T> {
    public String status;
    public String message;
    public T data;
    public T result;
    public T ad;
    public String res;
    public String msg;
    public String eno;

    @Override
    public String toString() {
        // Prints only status, message, result and data; ad, res, msg and eno are left out.
        return "BaseResponse{" +
                "status='" + status + '\'' +
                ", message='" + message + '\'' +
                ", result=" + result +
                ", data=" + data +
                '}';
    }

}
