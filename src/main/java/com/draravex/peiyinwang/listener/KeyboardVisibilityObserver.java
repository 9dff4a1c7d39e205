/*
 * Reports whether the soft keyboard is showing in the activity that is currently in the
 * foreground, and posts a KeyboardVisibleEvent on the default EventBus each time that state flips.
 * init is called once with the Application. After that, each resume attaches a layout listener to
 * that activity's decor view and each pause removes it, so only one view is watched at a time.
 * isVisible carries over from one activity to the next, so a new page posts an event only when its
 * first layout differs from the last known state.
 */
package com.draravex.peiyinwang.listener;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import org.greenrobot.eventbus.EventBus;

/**
 * 全局监听软键盘显示 / 隐藏：盯住当前前台页面的 decorView 可见区域，
 * 状态变化时发 EventBus 事件 KeyboardVisibleEvent。
 */
public class KeyboardVisibilityObserver {

    private static final KeyboardVisibilityObserver instance = new KeyboardVisibilityObserver();

    private View mDecorView;
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;
    private boolean isVisible;

    public static KeyboardVisibilityObserver getInstance() {
        return instance;
    }

    public void init(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                watch(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                unwatch();
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Removing any earlier listener first means a resume without a matching pause cannot leave two
     * decor views being watched.
     */
    private void watch(Activity activity) {
        unwatch();
        final View decorView = activity.getWindow().getDecorView();
        mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                // Example: a root height of 2000 px gives a 300 px threshold, and a visible frame
                // ending at 1200 px hides 800 px, so visible is true. A height of 0, before the
                // view is measured, never counts as shown.
                int rootHeight = decorView.getRootView().getHeight();
                // 可见区域底部以下被遮住的高度超过根视图的 15%，认为键盘弹出
                boolean visible = rootHeight > 0 && rootHeight - rect.bottom > rootHeight * 0.15;
                if (visible != isVisible) {
                    isVisible = visible;
                    EventBus.getDefault().post(new KeyboardVisibleEvent(visible));
                }
            }
        };
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
        mDecorView = decorView;
    }

    private void unwatch() {
        if (mDecorView != null) {
            mDecorView.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
            mDecorView = null;
            mLayoutListener = null;
        }
    }
}
