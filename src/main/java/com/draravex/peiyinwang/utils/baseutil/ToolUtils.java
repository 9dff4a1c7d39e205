/*
 * Singleton that keeps the application context and reports whether the current configuration is
 * portrait.
 */
package com.draravex.peiyinwang.utils.baseutil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;

public class ToolUtils {

    @SuppressLint("StaticFieldLeak")
    private static ToolUtils instance;
    private final Context mContext;

    private ToolUtils(Context context) {
        // Only the application context is kept, so the static instance never holds the Activity
        // passed in.
        this.mContext = context.getApplicationContext();
    }

    public static ToolUtils getInstance(Context context) {
        if (instance == null) {
            instance = new ToolUtils(context);
        }
        return instance;
    }

    /**
     * 当前是否竖屏
     */
    public boolean isScreenOriatationPortrait() {
        // Landscape and undefined orientation both give false.
        return mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
