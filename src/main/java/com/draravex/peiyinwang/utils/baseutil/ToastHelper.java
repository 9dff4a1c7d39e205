/*
 * Shows short toasts using the application context, optionally centered. Any call made before init
 * is dropped without an error. Each toast is built and shown inside a Runnable posted to a
 * main-looper Handler.
 */
package com.draravex.peiyinwang.utils.baseutil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 全局吐司。init 传入 Application，之后任何线程都可以调用：toast 总是投递到主线程显示。
 */
public class ToastHelper {

    @SuppressLint("StaticFieldLeak")
    private static Context mContext;
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    public static void init(Context context) {
        // Storing the application context, not the caller's activity, means this static field does
        // not keep a page alive.
        mContext = context.getApplicationContext();
    }

    /**
     * 屏幕居中显示
     */
    public static void showCenterToast(final String msg) {
        show(msg, true);
    }

    /**
     * 默认位置显示
     */
    public static void showToast(final String msg) {
        show(msg, false);
    }

    private static void show(final String msg, final boolean center) {
        if (mContext == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
                if (center) {
                    toast.setGravity(Gravity.CENTER, 0, 0);
                }
                toast.show();
            }
        });
    }
}
