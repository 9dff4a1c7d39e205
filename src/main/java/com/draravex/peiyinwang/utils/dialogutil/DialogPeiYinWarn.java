/*
 * Shows a cancelable warning dialog. Its cancel button dismisses it, and its close icon calls the
 * caller's OnClick without dismissing. The dialog is built only when AppUtil.isDismiss(activity)
 * returns true.
 */
package com.draravex.peiyinwang.utils.dialogutil;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.utils.baseutil.AppUtil;

public class DialogPeiYinWarn {

    private Activity activity;
    private Dialog dialog;
    public OnClick clickListener;

    public void setOnClick(OnClick click) {
        this.clickListener = click;
    }

    public interface OnClick {
        void onClick();
    }

    public DialogPeiYinWarn(Activity activity) {
        this.activity = activity;
    }

    public void showWarn() {
        if (AppUtil.isDismiss(activity)) {
            dialog = new Dialog(activity, R.style.Dialog);
            View view = View.inflate(activity, R.layout.dialog_peiyinwarn_lay, null);
            ImageView closeIv = (ImageView) view.findViewById(R.id.close_iv);
            TextView cancleView = (TextView) view.findViewById(R.id.cancel_button_tv);
            closeIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog stays open here, so the listener must call dismiss if the dialog
                    // should close.
                    clickListener.onClick();
                }
            });
            cancleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            dialog.setCancelable(true);
            dialog.setContentView(view);
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
