/*
 * Converts dp to pixels and reads the display width and height in pixels from the context's
 * display metrics.
 */
package com.draravex.peiyinwang.utils.screenutil;

import android.content.Context;

public class DensityUtil {

    /**
     * dp 转 px
     */
    public static int dip2px(Context context, float dpValue) {
        // Rounds to nearest: 10 dp at density 2.625 is 26.25 + 0.5, giving 26 px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 屏幕宽度（px）
     */
    public static int getPXWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度（px）
     */
    public static int getPxHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
