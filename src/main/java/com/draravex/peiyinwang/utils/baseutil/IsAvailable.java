/*
 * Click debounce whose timing is shared by every caller in the process.
 */
package com.draravex.peiyinwang.utils.baseutil;

public class IsAvailable {

    private static final long MIN_DELAY_TIME = 1000;
    private static long lastClickTime;

    /**
     * 距上次有效点击不足 1 秒返回 false
     */
    public static boolean isNotFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_DELAY_TIME) {
            return false;
        }
        // Only accepted clicks move the time window. Taps at 0, 600 and 1100 ms give pass, fail,
        // pass.
        lastClickTime = now;
        return true;
    }
}
