/*
 * Checks whether an activity can still host dialogs, and sets the status bar color and the color
 * of its icons.
 */
package com.draravex.peiyinwang.utils.baseutil;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

public class AppUtil {

    /**
     * 页面还活着（未关闭、未销毁）时返回 true，此时才能显示或关闭弹窗
     */
    public static boolean isDismiss(Activity activity) {
        // A null activity counts as not alive.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * 设置状态栏颜色，colorRes 为颜色资源 id
     */
    public static void setStatusBarColor(Activity activity, int colorRes) {
        Window window = activity.getWindow();
        // The color passed to setStatusBarColor only shows when the window draws the system bar
        // backgrounds and the status bar is not translucent. So both flags are set before the
        // color.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }

    /**
     * dark 为 true 时状态栏文字、图标为深色
     */
    public static void setBarTextColor(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            // Only the light-status-bar bit is changed, so all other system UI flags keep their
            // values. Below API 23 the method does nothing.
            int flags = decor.getSystemUiVisibility();
            if (dark) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }
}
