/*
 * Shows a dialog with a close icon and a copy button. The close icon only forwards to the OnClick
 * callback, which must be set before the tap and decides whether to close. The copy button closes
 * the dialog itself, shows a centered toast and passes the string resource web_url to
 * StringUtil.copyStr.
 */
package com.draravex.peiyinwang.utils.dialogutil;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.utils.baseutil.AppUtil;
import com.draravex.peiyinwang.utils.baseutil.StringUtil;
import com.draravex.peiyinwang.utils.baseutil.ToastHelper;

public class DialogWebSuc {
    private Dialog dialog;
    private Activity activity;
    public void setOnClick(OnClick clickListener) {
        this.clickListener = clickListener;
    }

    public OnClick clickListener;

    public DialogWebSuc(Activity activity) {
        this.activity = activity;
    }

    public void showWarn() {
            // When AppUtil.isDismiss(activity) is false, nothing is built and the dialog field
            // keeps its previous value.
            if (!AppUtil.isDismiss(activity)) {
                return;
            }
            dialog = new Dialog(activity, R.style.Dialog);
            View view = View.inflate(activity, R.layout.dialog_websuc_lay, null);
            ImageView close_iv = (ImageView) view.findViewById(R.id.close_iv);
            TextView confirm_tv = (TextView) view.findViewById(R.id.copy_button_tv);

            close_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   // The close icon does not dismiss by itself; the registered callback has to do
                   // it.
                   clickListener.onClick();
                }
            });
            confirm_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is closed first, then the toast is shown, and the copy call runs
                    // last.
                    dismiss();
                    ToastHelper.showCenterToast("网址复制成功");
                    StringUtil.copyStr(activity,activity.getResources().getString(R.string.web_url));
                }
            });
            dialog.setCancelable(true);
            dialog.setContentView(view);
            dialog.show();


    }

    /**
     * Does nothing if showWarn never created a dialog.
     */
    public void dismiss() {
        if (dialog != null)
            dialog.dismiss();
    }

    public interface OnClick {
        void onClick();
    }

}
