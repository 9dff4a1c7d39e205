/*
 * Touch listener for one EditText that stops a scrolling parent from taking over vertical drags
 * while the text inside can still scroll.
 */
package com.draravex.peiyinwang.listener;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 解决 EditText 在可滚动父布局里不能上下滚动的冲突：
 * 文字能滚动时，按下 / 移动期间不让父布局拦截触摸，抬起 / 取消后恢复。
 */
public class SolveEditTextScrollClash implements View.OnTouchListener {

    private final EditText editText;

    public SolveEditTextScrollClash(EditText editText) {
        this.editText = editText;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (view == editText && (editText.canScrollVertically(1) || editText.canScrollVertically(-1))) {
            // ACTION_MASK removes the pointer index bits, so multi-touch events compare against
            // the plain action values.
            int action = event.getAction() & MotionEvent.ACTION_MASK;
            boolean release = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
            view.getParent().requestDisallowInterceptTouchEvent(!release);
        }
        // Returning false leaves the event to the EditText, so cursor placement and its own
        // scrolling keep working.
        return false;
    }
}
