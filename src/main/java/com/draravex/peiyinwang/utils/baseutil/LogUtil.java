/*
 * Debug logging under one fixed tag. A null message is logged as the word null.
 */
package com.draravex.peiyinwang.utils.baseutil;

import android.util.Log;

/**
 * 调试日志，固定 tag
 */
public class LogUtil {

    private static final String TAG = "peiyinwang";

    public static void log(String msg) {
        Log.d(TAG, msg == null ? "null" : msg);
    }
}
