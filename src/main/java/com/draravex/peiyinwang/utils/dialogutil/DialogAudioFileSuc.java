/*
 * Shows a cancelable dialog with caller-supplied text and one button that forwards the tap to the
 * OnClick listener. The button does not close the dialog itself, so the caller is expected to call
 * dismiss.
 */
package com.draravex.peiyinwang.utils.dialogutil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.utils.baseutil.AppUtil;

/**
 * 音频文件提示弹窗
 */

public class DialogAudioFileSuc {
    private Dialog dialog;
    /**
     * Called without a null check when the button is tapped, so set it before showWarn.
     */
    public OnClick clickListener;
    private Activity activity;

    public interface OnClick {
        void onClick();
    }

    public void setOnClick(OnClick clickListener) {
        this.clickListener = clickListener;
    }


    public DialogAudioFileSuc(Activity activity) {
        this.activity = activity;
    }

    public void showWarn(String warnContent) {
        if (AppUtil.isDismiss(activity)) {
            dialog = new Dialog(activity, R.style.Dialog);
            @SuppressLint("InflateParams") View localView = View.inflate(activity, R.layout.dialog_audiofilesuc_lay, null);
            TextView warnTvTV =                     localView.findViewById(R.id.warn_tv);
            warnTvTV.setText(warnContent);
            TextView cancel_button_tvTV =                     localView.findViewById(R.id.cancel_button_tv);
            cancel_button_tvTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only notifies the listener; the dialog stays open until dismiss is called or
                    // the user cancels it.
                    clickListener.onClick();
                }
            });
            // Cancelable, so back or an outside tap can close it without the listener being told.
            dialog.setCancelable(true);
            dialog.setContentView(localView);
            dialog.show();
        }

    }

    public void dismiss() {
        if (null != dialog) {
            dialog.dismiss();
        }
    }

}
