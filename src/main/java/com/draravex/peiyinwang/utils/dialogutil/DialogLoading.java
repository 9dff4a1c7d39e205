/*
 * Shows a non-cancelable loading dialog with a frame animation playing in its image view, and
 * stops the animation when the dialog is dismissed.
 */
package com.draravex.peiyinwang.utils.dialogutil;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.utils.baseutil.AppUtil;

public class DialogLoading {

    private Activity activity;
    private Dialog dialog;

    public DialogLoading(Activity activity) {
        this.activity = activity;
    }

    ImageView loadIv;
    AnimationDrawable loadingAnimation;
    public void showLoading() {
        if (AppUtil.isDismiss(activity)) {
            dialog = new Dialog(activity, R.style.Dialog);
            View view = View.inflate(activity, R.layout.dialog_loading_lay, null);
            loadIv = (ImageView) view.findViewById(R.id.dialog_loading_view);
            //用AnimationDrawable 通过逐帧动画的方式来显示bitmap实现动画效果
            loadIv.setBackgroundResource(R.drawable.loading_data_anim);
            // The background set just above is cast to AnimationDrawable, so loading_data_anim
            // must stay a frame animation. Playback starts before the dialog is shown.
            loadingAnimation = (AnimationDrawable) loadIv.getBackground();
            loadingAnimation.start();
            dialog.setCancelable(false);
            dialog.setContentView(view);
            dialog.show();
        }
    }

    public void dismiss() {
        // Closes the dialog only when AppUtil.isDismiss(activity) also returns true. The animation
        // is stopped and dropped, so the next showLoading starts a fresh one.
        if (dialog != null && AppUtil.isDismiss(activity)) {
            dialog.dismiss();
            if (loadingAnimation != null) {
                loadingAnimation.stop();
                loadingAnimation = null;
            }
        }
    }
}
