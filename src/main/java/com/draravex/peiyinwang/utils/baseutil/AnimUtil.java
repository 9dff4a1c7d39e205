/*
 * Sideways shake animation for a view.
 */
package com.draravex.peiyinwang.utils.baseutil;

import android.animation.ObjectAnimator;
import android.view.View;

public class AnimUtil {

    /**
     * 左右晃动，提醒用户
     */
    public static void setLeftRight(View view, int duration) {
        // The offsets are in pixels and are spread evenly over duration. The last one is 0, so the
        // view ends where it started.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0, -20, 20, -20, 20, 0);
        animator.setDuration(duration);
        animator.start();
    }
}
