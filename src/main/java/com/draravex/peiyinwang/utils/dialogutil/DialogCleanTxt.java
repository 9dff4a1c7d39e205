/*
 * Shows a centered confirmation dialog built from dialog_cleantxt_lay and passes only a confirm
 * tap on to the caller through OnClick. The caller creates it with an Activity, registers a
 * listener with setOnClick, then calls showConfrim. Both buttons share one click handler, which
 * closes the dialog after either tap.
 */
package com.draravex.peiyinwang.utils.dialogutil;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.utils.baseutil.AppUtil;

public class DialogCleanTxt {

    private Dialog dialog;
    public OnClick clickListener;

    public void setOnClick(OnClick mclickListener) {
        this.clickListener = mclickListener;
    }

    public interface OnClick {
        void onClick();
    }

    private Activity activity;

    public DialogCleanTxt(Activity activity) {
        super();
        this.activity = activity;
    }

    public void showConfrim() {
        // Nothing is built or shown unless AppUtil.isDismiss accepts the activity; in that case
        // dialog stays null and dismiss() does nothing.
        if (AppUtil.isDismiss(activity)) {
            dialog = new Dialog(activity, R.style.Dialog);
            View view = View.inflate(activity, R.layout.dialog_cleantxt_lay, null);
            TextView cancel = (TextView) view.findViewById(R.id.cancel_button_tv);
            TextView confirm = (TextView) view.findViewById(R.id.confirm_button_tv);
            cancel.setOnClickListener(click);
            confirm.setOnClickListener(click);
            dialog.setCancelable(true);
            dialog.setContentView(view);
            dialog.show();
        }
    }

    /**
     * Confirm calls clickListener without a null check, so setOnClick must run before the user can
     * tap confirm. The listener runs before the dialog closes.
     */
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cancel_button_tv:
                    dismiss();
                    break;
                case R.id.confirm_button_tv:
                    clickListener.onClick();
                    dismiss();
                    break;

            }
        }
    };

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }


}
