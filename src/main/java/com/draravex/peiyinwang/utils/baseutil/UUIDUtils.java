/*
 * Static helpers that read device identifiers: brand and model from Build, the wlan0 MAC address,
 * ANDROID_ID and a SIM slot's IMEI. The identifier getters turn a missing value or a caught
 * exception into an empty string rather than null.
 */
package com.draravex.peiyinwang.utils.baseutil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备标识。取不到（无权限、系统不允许）时返回 ""，不抛异常。
 */
public class UUIDUtils {

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * wlan0 的 MAC 地址
     */
    public static String getMac(Context context) {
        try {
            // Walks the network interfaces and uses only the first one named wlan0, ignoring case;
            // if none matches, the loop ends and the empty fallback below is returned.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                // An interface without a readable hardware address ends the search at once with an
                // empty result.
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(":");
                    }
                    // Each byte becomes two upper-case hex digits, joined by colons; a negative
                    // byte prints unsigned, so bytes {0x0A, -1} give "0A:FF".
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * 卡槽 slotIndex 的 IMEI；需要 READ_PHONE_STATE，Android 10 起普通应用取不到
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context, int slotIndex) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei;
            // getImei exists from API 26; older releases use getDeviceId for the same slot.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                imei = tm.getImei(slotIndex);
            } else {
                imei = tm.getDeviceId(slotIndex);
            }
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }
}
