/*
 * Reads the display size in pixels and detaches views from their parent, for use by ad layouts.
 */
package com.draravex.peiyinwang.utils.adutil;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * 广告用的屏幕尺寸和View工具
 */
public class UIUtils {

    /**
     * Width and height come from the resources' current display metrics, so they follow the
     * current orientation.
     */
    public static int getScreenWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeightInPx(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 从父布局中移除，没有父布局时不做处理
     */
    public static void removeFromParent(View view) {
        if (view != null) {
            ViewParent parent = view.getParent();
            // A parent that is not a ViewGroup is also left alone.
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
        }
    }
}
