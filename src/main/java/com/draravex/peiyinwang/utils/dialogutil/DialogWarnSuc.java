/*
 * Shows a one-button message dialog with caller-supplied text and forwards the button tap to an
 * OnClick callback. The callback must be registered with setOnClick before showWarn runs, because
 * the tap handler calls it without a null check. Closing the dialog after the tap is left to the
 * caller through dismiss.
 */
package com.draravex.peiyinwang.utils.dialogutil;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.utils.baseutil.AppUtil;

public class DialogWarnSuc {
    private Dialog dialog;
    private Activity activity;
    public void setOnClick(OnClick clickListener) {
        this.clickListener = clickListener;
    }

    public OnClick clickListener;

    public DialogWarnSuc(Activity activity) {
        this.activity = activity;
    }

    public void showWarn(String zhichi) {
            // Nothing is built or shown when AppUtil.isDismiss(activity) returns false.
            if (!AppUtil.isDismiss(activity)) {
                return;
            }
            dialog = new Dialog(activity, R.style.Dialog);
            View view = View.inflate(activity, R.layout.dialog_warnsuc_lay, null);
            TextView warnTv=  view.findViewById(R.id.warn_tv);
            warnTv.setText(zhichi);
            TextView cancleTv = (TextView) view.findViewById(R.id.cancel_button_tv);

            cancleTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   // The tap does not close the dialog here; the callback decides whether to call
                   // dismiss.
                   clickListener.onClick();
                }
            });
            // The back key can close the dialog without the callback being invoked.
            dialog.setCancelable(true);
            dialog.setContentView(view);
            dialog.show();
    }

    public void dismiss() {
        if (dialog != null)
            dialog.dismiss();
    }

    public interface OnClick {
        void onClick();
    }

}
