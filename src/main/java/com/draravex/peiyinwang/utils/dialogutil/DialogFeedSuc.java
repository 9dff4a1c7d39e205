/*
 * Shows a non-cancelable confirmation dialog. Its close icon only dismisses it, and its button
 * dismisses it and then calls the caller's OnClick. The dialog is built only when
 * AppUtil.isDismiss(activity) returns true, and dismiss does nothing before the first show.
 */
package com.draravex.peiyinwang.utils.dialogutil;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.utils.baseutil.AppUtil;

public class DialogFeedSuc {

    private Activity activity;
    private Dialog dialog;
    public OnClick clickListener;

    public void setOnClick(OnClick click) {
        this.clickListener = click;
    }

    public interface OnClick {
        void onClick();
    }

    public DialogFeedSuc(Activity activity) {
        this.activity = activity;
    }

    public void showWarn() {
        if (AppUtil.isDismiss(activity)) {
            dialog = new Dialog(activity, R.style.Dialog);
            View view = View.inflate(activity, R.layout.dialog_feedsuc_lay, null);
            TextView submitTv = (TextView) view.findViewById(R.id.cancle_button_tv);
            ImageView closeIv = (ImageView) view.findViewById(R.id.iv_tan_close);
            closeIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            submitTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the listener runs, the reverse of the order
                    // DialogPaySuf uses.
                    dismiss();
                    clickListener.onClick();
                }
            });
            dialog.setCancelable(false);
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
