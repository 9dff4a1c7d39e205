/*
 * Reads and writes single string values in a named private SharedPreferences file.
 */
package com.draravex.peiyinwang.utils.baseutil;

import android.content.Context;

/**
 * 按文件名读写 SharedPreferences 字符串
 */
public class CacheShare {

    public static String getValue(Context context, String fileName, String key, String defValue) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putValue(Context context, String fileName, String key, String value) {
        // apply updates the values in memory at once and writes to disk in the background, so a
        // getValue right after this sees the new value.
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
