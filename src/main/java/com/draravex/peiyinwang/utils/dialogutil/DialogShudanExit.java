/*
 * Shows a non-cancelable two-button confirmation dialog and reports the choice through OnClick.
 * Each button first calls its callback, onClick or onCancle, then dismisses the dialog, so
 * setOnClick must be called before a button is tapped. showDialog builds the dialog without an
 * AppUtil.isDismiss check on the activity.
 */
package com.draravex.peiyinwang.utils.dialogutil;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.draravex.peiyinwang.R;

public class DialogShudanExit {


    public OnClick clickListener;
    Dialog dialogs;

    public void setOnClick(OnClick onClick) {
        this.clickListener = onClick;
    }

    public interface OnClick {
        public void onClick();

        public void onCancle();
    }


    private Activity activity;

    public DialogShudanExit(Activity activity) {
        this.activity = activity;
    }

    public void showDialog() {

        // Each call creates a new Dialog and overwrites the field, so dismiss reaches only the
        // most recent one.
        dialogs = new Dialog(activity, R.style.Dialog);
        View view = View.inflate(activity, R.layout.dialog_shudexit_lay, null);
        TextView confirm_tv = view.findViewById(R.id.confirm_tv);
        TextView cancle_tv = view.findViewById(R.id.cancle_tv);

        confirm_tv.setOnClickListener(click);
        cancle_tv.setOnClickListener(click);
        dialogs.setCancelable(false);
        dialogs.setContentView(view);
        dialogs.show();

    }

    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.confirm_tv:
                    clickListener.onClick();
                    dismiss();
                    break;
                case R.id.cancle_tv:
                    clickListener.onCancle();
                    dismiss();
                    break;

            }
        }
    };

    public void dismiss() {
        if (dialogs != null) {
            dialogs.dismiss();
        }
    }
}
