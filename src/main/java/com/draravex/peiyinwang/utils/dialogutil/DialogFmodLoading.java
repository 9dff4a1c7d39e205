/*
 * Shows a plain loading dialog that the back key cannot close, so the caller must call dismiss.
 * Unlike the other dialogs here, it builds without checking AppUtil.isDismiss. Each showLoading
 * call replaces the stored reference, so dismiss closes only the dialog from the latest call.
 */
package com.draravex.peiyinwang.utils.dialogutil;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.draravex.peiyinwang.R;

public class DialogFmodLoading {

    private Activity activity;
    private Dialog dialog;

    public DialogFmodLoading(Activity activity) {
        this.activity = activity;
    }

    public void showLoading() {
        dialog = new Dialog(activity, R.style.Dialog);
        View view = View.inflate(activity, R.layout.dialog_fmodload_lay, null);
        dialog.setCancelable(false);
        dialog.setContentView(view);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
