/*
 * Shows a non-cancelable loading dialog whose image plays a frame animation, and stops the
 * animation on dismiss. showLoading sets the animation drawable as the image background and starts
 * it. dismiss closes the dialog, then stops the animation and clears the field, so a second
 * dismiss skips that step.
 */
package com.draravex.peiyinwang.utils.dialogutil;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.utils.baseutil.AppUtil;

public class DialogSwitchLoading {

    private Dialog dialog;
    private Activity activity;

    public DialogSwitchLoading(Activity activity) {
        this.activity = activity;
    }

    public void showLoading() {
        if (AppUtil.isDismiss(activity)) {
            dialog = new Dialog(activity, R.style.Dialog);
            View v = View.inflate(activity, R.layout.dialog_switch_loading, null);
            loadView = v.findViewById(R.id.loading_dialog_piv);

            loadView.setBackgroundResource(R.drawable.loading_data_anim);
            // The AnimationDrawable is read back from the background that setBackgroundResource
            // created; the cast requires the resource to be an animation-list drawable.
            loadingAnimation = (AnimationDrawable) loadView
                    .getBackground();
            loadingAnimation.start();

            dialog.setCancelable(false);
            dialog.setContentView(v);
            dialog.show();

        }
    }

    ImageView loadView;
    AnimationDrawable loadingAnimation;

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            if (loadingAnimation != null) {
                loadingAnimation.stop();
                loadingAnimation = null;
            }
        }
    }
}
