/*
 * Shows a one-off hint dialog whose image bobs up and down and which closes on the first touch of
 * the image or text, or on any scroll of its root layout. showLoading builds and shows the dialog,
 * and setTranslateAnimation drives the image. Each close path inside the dialog goes through
 * dismiss, which records a flag through SharePManager before closing.
 */
package com.draravex.peiyinwang.utils.dialogutil;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.utils.baseutil.AppUtil;
import com.draravex.peiyinwang.utils.baseutil.SharePManager;

public class DialogScrollWarn {

    private Dialog dialog;
    private Activity activity;

    public DialogScrollWarn(Activity activity) {
        this.activity = activity;
    }

    public void showLoading() {
        // The dialog is built only when AppUtil.isDismiss(activity) returns true; otherwise the
        // call does nothing and the dialog field keeps its earlier value.
        if (AppUtil.isDismiss(activity)) {
            dialog = new Dialog(activity, R.style.Dialog);
            View v = View.inflate(activity, R.layout.dialog_scrollwarn_lay, null);

            LinearLayout layout = v.findViewById(R.id.dialog_lay);
            ImageView iv_loading_view = v.findViewById(R.id.dialog_loading_view);
            TextView tv_warn = v.findViewById(R.id.dialog_loading_tv);
            setTranslateAnimation(iv_loading_view);
            // Returning false leaves the touch unconsumed; dismiss runs on the first event the
            // view receives, so the press itself closes the dialog.
            iv_loading_view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    dismiss();
                    return false;
                }
            });
            tv_warn.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    dismiss();
                    return false;
                }
            });

            layout.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int i, int i1, int i2, int i3) {
                    dismiss();
                }
            });

            // A back press or an outside tap cancels the Dialog directly without going through
            // dismiss here, so the SharePManager flag is not set on that path.
            dialog.setCancelable(true);
            dialog.setContentView(v);
            dialog.show();

        }
    }

    private void setTranslateAnimation(ImageView iv_chat_head) {
        // Translation runs 0 → -25 → 0 px, lifting the image by at most 25 px and back in each
        // 2000 ms cycle; with RESTART and INFINITE repeat the cycle loops until cancelled.
        ValueAnimator animator = ValueAnimator.ofInt(0, -25, 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int currentValue = (Integer) valueAnimator.getAnimatedValue();
                System.out.println(currentValue);
                iv_chat_head.setTranslationY(currentValue);
                iv_chat_head.requestLayout();

            }
        });
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(2000);
        animator.start();
        // Cancelling on detach stops the endless animator once the dialog's view leaves the
        // window; without it the animator would keep updating the detached image.
        iv_chat_head.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                animator.cancel();
            }
        });
    }

    public void dismiss() {
        if (dialog != null) {
            SharePManager.setIS_SHOW_SCROLL(true);
            dialog.dismiss();
        }
    }
}
