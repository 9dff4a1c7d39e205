/*
 * Shows a centered confirmation dialog from dialog_delete_lay and passes a confirm tap on to the
 * caller's OnClick. Cancel closes the dialog here, but confirm leaves it open, so the caller calls
 * dismiss() itself once it has acted.
 */
package com.draravex.peiyinwang.utils.dialogutil;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.utils.baseutil.AppUtil;

public class DialogDeleteFile {

    private Dialog dialog;
    public OnClick clickListener;

    public void setOnClick(OnClick mclickListener) {
        this.clickListener = mclickListener;
    }

    public interface OnClick {
        void onClick();
    }

    private Activity activity;

    public DialogDeleteFile(Activity activity) {
        super();
        this.activity = activity;
    }

    public void showConfrim() {
        // Creation is skipped unless AppUtil.isDismiss accepts the activity; dismiss() tolerates
        // the resulting null dialog.
        if (AppUtil.isDismiss(activity)) {
            dialog = new Dialog(activity, R.style.Dialog);
            View view = View.inflate(activity, R.layout.dialog_delete_lay, null);
            TextView cancel = (TextView) view.findViewById(R.id.cancel_button_tv);
            TextView confirm = (TextView) view.findViewById(R.id.confirm_button_tv);
            cancel.setOnClickListener(click);
            confirm.setOnClickListener(click);
            dialog.setCancelable(true);
            dialog.setContentView(view);
            dialog.show();
        }
    }

    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cancel_button_tv:
                    dismiss();
                    break;
                // Unlike cancel, this branch does not dismiss. The listener must be set
                // beforehand, because it is called without a null check.
                case R.id.confirm_button_tv:
                    clickListener.onClick();
                    break;

            }
        }
    };

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }

}
