/*
 * Shows a non-cancelable loading dialog with a GIF loaded through ImageUtil. It closes itself
 * through a CountDownTimeDialog whose finish callback calls dismiss. The dialog is built only when
 * AppUtil.isDismiss(activity) returns true.
 */
package com.draravex.peiyinwang.utils.dialogutil;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.utils.baseutil.AppUtil;
import com.draravex.peiyinwang.utils.imageutil.ImageUtil;
import com.draravex.peiyinwang.view.CountDownTimeDialog;

public class DialogSYLoading {

    private Activity activity;
    private Dialog dialog;

    public DialogSYLoading(Activity activity) {
        this.activity = activity;
    }

    ImageView loadIv;
    AnimationDrawable loadingAnimation;
    public void showLoading() {
        if (AppUtil.isDismiss(activity)) {
            dialog = new Dialog(activity, R.style.Dialog);
            View view = View.inflate(activity, R.layout.dialog_loadingsy_lay, null);
            loadIv = (ImageView) view.findViewById(R.id.dialog_loading_view);
            // The GIF plays through ImageUtil, not through the loadingAnimation field.
            ImageUtil.loadImgGif(activity,R.mipmap.loading,loadIv);
            dialog.setCancelable(false);
            dialog.setContentView(view);
            dialog.show();
            // The timer starts right after the dialog is shown, and its finish listener is
            // attached after start. The dialog closes when the timer reports finish, so callers do
            // not have to dismiss it.
            CountDownTimeDialog timer = new CountDownTimeDialog(1500,500);
            timer.start();
            timer.setOnFinishListener(new CountDownTimeDialog.OnFinishListener() {
                @Override
                public void finish() {
                    dismiss();
                }
            });
        }
    }

    /**
     * Does nothing if no dialog was built.
     */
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
