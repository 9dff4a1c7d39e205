/*
 * Shows a permission-explanation dialog over the given activity and reports which button the user
 * tapped to the listener from setOnClick: the agree button goes to onAgree and the close button to
 * onClose. showPermissionDialog has to run before dismiss has anything to close.
 */
package com.draravex.peiyinwang.utils.dialogsplash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.utils.baseutil.AppUtil;

/**
 * 电话权限说明（首次登录前）
 */

public class DialogPermisiion {
    /**
     * Holds the most recent dialog built by showPermissionDialog; a second call replaces it, so
     * dismiss only closes the latest one.
     */
    private Dialog dialog;
    public OnClick clickListener;
    private Activity activity;

    public interface OnClick {
        void onClose();
        void onAgree();

    }

    public void setOnClick(OnClick clickListener) {
        this.clickListener = clickListener;
    }


    public DialogPermisiion(Activity activity) {
        this.activity = activity;
    }

    public void showPermissionDialog() {
        // Nothing is built or shown unless AppUtil.isDismiss(activity) returns true; otherwise the
        // dialog field keeps whatever it held before.
        if (AppUtil.isDismiss(activity)) {
            dialog = new Dialog(activity, R.style.Dialog);
            @SuppressLint("InflateParams") View localView = View.inflate(activity, R.layout.dialog_permisiion_lay, null);
            TextView agree_tvTV = localView.findViewById(R.id.agree_tv);
            TextView close_tvTV = localView.findViewById(R.id.close_tv);
            agree_tvTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The caller sets the listener right after showPermissionDialog, before any
                    // tap. It is notified before the dialog closes.
                    clickListener.onAgree();
                    DialogPermisiion.this.dismiss();
                }
            });
            close_tvTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onClose();
                    DialogPermisiion.this.dismiss();
                }
            });

            // Not cancelable, so the back key and taps outside the dialog don't close it; only the
            // two buttons do.
            dialog.setCancelable(false);
            dialog.setContentView(localView);
            dialog.show();
        }

    }

    public void dismiss() {
        // The field is still null when showPermissionDialog never built a dialog, so calling
        // dismiss first does nothing.
        if (null != dialog) {
            dialog.dismiss();
        }
    }

}
