/*
 * Saves objects as Gson JSON strings in a private SharedPreferences file and reads them back under
 * the same key.
 */
package com.draravex.peiyinwang.utils.baseutil;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * 对象存储：对象转成 JSON 存进单独的 SharedPreferences 文件（与 SharePManager 分开，clearCache 不清它）。
 * putObject(obj) / getObject(Class) 以类名为键；putObject(obj, type) / getObject(Type) 以 type.toString() 为键。
 */
public class UserInfoSp {

    private static final String FILE_NAME = "user_info_sp";
    private static final Gson gson = new Gson();

    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putObject(Context context, Object object) {
        // apply() updates the in-memory preferences at once and writes to disk in the background;
        // a later put of the same class overwrites the entry.
        sp(context).edit().putString(object.getClass().getName(), gson.toJson(object)).apply();
    }

    public static void putObject(Context context, Object object, Type type) {
        sp(context).edit().putString(type.toString(), gson.toJson(object, type)).apply();
    }

    /**
     * 没存过时返回 null
     */
    public static <T> T getObject(Context context, Class<T> clazz) {
        String json = sp(context).getString(clazz.getName(), "");
        // An absent key falls back to "", which maps to null.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return gson.fromJson(json, clazz);
    }

    /**
     * 没存过时返回 null
     */
    public static Object getObject(Context context, Type type) {
        // For a plain Class, type.toString() is "class " plus its name, so an object stored with
        // putObject(obj) is not found here under that Class; write and read must build the key the
        // same way.
        String json = sp(context).getString(type.toString(), "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return gson.fromJson(json, type);
    }
}
