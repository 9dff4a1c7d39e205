package com.draravex.peiyinwang.base;

import android.content.Context;

/**
 * 移动安全联盟（MSA）设备标识 SDK 的封装，用来取 OAID。
 * 该 SDK 不在本工程中（MyApp 只加载了它的 libmsaoaidsec 占位库），所以这里取不到 OAID，
 * getDeviceIds 不会回调 onIdsValid；SplashActivity 不等回调也会继续往下走。
 */
public class DemoHelper {

    public interface AppIdsUpdater {
        void onIdsValid(String oaid);
    }

    private final AppIdsUpdater mAppIdsUpdater;

    public DemoHelper(AppIdsUpdater appIdsUpdater) {
        this.mAppIdsUpdater = appIdsUpdater;
    }

    /**
     * @param isGetOAID 取 OAID
     * @param isGetVAID 取 VAID
     * @param isGetAAID 取 AAID
     */
    public void getDeviceIds(Context context, boolean isGetOAID, boolean isGetVAID, boolean isGetAAID) {
        // 没有 SDK：不回调
    }
}
