/*
 * Shows a cancelable dialog whose close icon only dismisses it and whose button calls the caller's
 * OnClick and then dismisses it. The dialog is built only when AppUtil.isDismiss(activity) returns
 * true.
 */
package com.draravex.peiyinwang.utils.dialogutil;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.utils.baseutil.AppUtil;

public class DialogPaySuf {

    private Activity activity;
    private Dialog dialog;
    public OnClick clickListener;

    public void setOnClick(OnClick click) {
        this.clickListener = click;
    }

    public interface OnClick {
        void onClick();
    }

    public DialogPaySuf(Activity activity) {
        this.activity = activity;
    }

    public void showWarn() {
        if (AppUtil.isDismiss(activity)) {
            dialog = new Dialog(activity, R.style.Dialog);
            View view = View.inflate(activity, R.layout.dialog_paysuf_lay, null);
            TextView submitTv = (TextView) view.findViewById(R.id.peiyin_button_tv);
            ImageView closeIv = (ImageView) view.findViewById(R.id.close_iv);
            closeIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            submitTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs while the dialog is still showing, and the dialog closes
                    // afterward.
                    clickListener.onClick();
                    dismiss();
                }
            });
            // A back press can close this dialog, and closing it that way skips the listener.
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
