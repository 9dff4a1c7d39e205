/*
 * Measures text length, counting ASCII characters as half a unit.
 */
package com.draravex.peiyinwang.sticker;

public class CommonUtils {

    private static long lastClickTime;
    private static int lastClickViewId;

    private final static int KEY_PREVENT_TS = -20000;

    private static String TAG = "CommonUtils";

    /**
     * Codes 1 to 126 add 0.5 and every other character adds 1, then Math.round rounds half up:
     * "ab中" gives 2 and "a" gives 1.
     */
    public static long calculateLength(CharSequence c) {
        double len = 0;
        for (int i = 0; i < c.length(); i++) {
            int tmp = (int) c.charAt(i);
            if (tmp > 0 && tmp < 127) {
                len += 0.5;
            } else {
                len++;
            }
        }
        return Math.round(len);
    }

}
