/*
 * Tells whether the device itself reports Huawei or Honor as its maker or brand, ignoring case.
 */
package com.draravex.peiyinwang.base;

import android.content.Context;
import android.os.Build;

public class BaseTools {

    /**
     * 获取是否是华为设备（华为、荣耀），只看设备本身的厂商和品牌
     */
    public static boolean isHuaWei(Context context) {
        // Null fields become "" so that contains never runs on null.
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase();
        return manufacturer.contains("huawei") || manufacturer.contains("honor")
                || brand.contains("huawei") || brand.contains("honor");
    }
}
