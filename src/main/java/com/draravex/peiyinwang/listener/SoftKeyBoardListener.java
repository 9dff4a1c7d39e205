/*
 * Watches one activity's decor view and reports keyboard show and hide to a single callback. The
 * layout listener is attached in the constructor and never removed. Each layout compares the
 * current visible height with the tallest visible height seen so far, and treats that maximum as
 * the height with the keyboard closed.
 */
package com.draravex.peiyinwang.listener;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听本页面软键盘弹出 / 收起。收起时回报的高度与弹出时相同，调用方据此把滚动还原。
 */
public class SoftKeyBoardListener {

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    private final View rootView;
    /**
     * 键盘收起时的可见高度（见过的最大值）
     */
    private int fullVisibleHeight;
    private boolean isShow;
    private int keyBoardHeight;
    /**
     * Changes that happen before setListener is called are not reported, but isShow and
     * keyBoardHeight still update.
     */
    private OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener;

    public SoftKeyBoardListener(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                if (visibleHeight > fullVisibleHeight) {
                    fullVisibleHeight = visibleHeight;
                }
                // Example: the tallest height seen is 1800 px, 1000 px is visible now and the
                // decor view is 1920 px tall. diff is 800, which is above the 288 px threshold, so
                // keyBoardShow(800) fires, and keyBoardHide later reports the same 800.
                int diff = fullVisibleHeight - visibleHeight;
                // 可见高度少了根视图的 15% 以上，认为键盘弹出
                boolean show = diff > rootView.getHeight() * 0.15;
                if (show && !isShow) {
                    isShow = true;
                    keyBoardHeight = diff;
                    if (onSoftKeyBoardChangeListener != null) {
                        onSoftKeyBoardChangeListener.keyBoardShow(keyBoardHeight);
                    }
                } else if (!show && isShow) {
                    isShow = false;
                    if (onSoftKeyBoardChangeListener != null) {
                        onSoftKeyBoardChangeListener.keyBoardHide(keyBoardHeight);
                    }
                }
            }
        });
    }

    public void setListener(OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener) {
        this.onSoftKeyBoardChangeListener = onSoftKeyBoardChangeListener;
    }
}
