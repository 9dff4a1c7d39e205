/*
 * Holds one TTAdManager for the whole process, created on first use. init, start and get all go
 * through the same null check, so whichever of them runs first creates the manager. The context
 * argument plays no part in creating it.
 */
package com.draravex.peiyinwang.utils.adutil;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;

/**
 * 穿山甲广告SDK的TTAdManager持有类：init初始化，start启动，get取广告管理器
 */
public class TTAdManagerHolder {
    private static TTAdManager adManager;

    public static void init(Context context) {
        if (adManager == null) {
            adManager = new TTAdManager();
        }
    }

    public static void start(Context context) {
        // 广告SDK没有单独的启动步骤，确保已初始化即可
        init(context);
    }

    public static TTAdManager get() {
        init(null);
        return adManager;
    }
}
