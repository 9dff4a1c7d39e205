/*
 * Shows a non-cancelable prompt with a close icon and two actions, and forwards the actions
 * through the onClick interface. The close icon dismisses the dialog directly. toSync and toVip
 * leave it open, so their implementer decides when to call dismiss. setClick must be called before
 * either action is tapped.
 */
package com.draravex.peiyinwang.utils.dialogutil;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.utils.baseutil.AppUtil;

public class DialogSyncUnVipWarn {


    private Dialog dialog;
    private onClick click;

    public void setClick(onClick click) {
        this.click = click;
    }

    public interface onClick {
        public void toVip();

        public void toSync();

    }

    private Activity activity;

    public DialogSyncUnVipWarn(Activity activity) {
        this.activity = activity;
    }

    public void showVipDialog() {
        // The dialog is built only when AppUtil.isDismiss(activity) returns true; otherwise
        // nothing is shown and dialog keeps any earlier value.
        if (AppUtil.isDismiss(activity)) {
            dialog = new Dialog(activity, R.style.Dialog);
            View view = View.inflate(activity, R.layout.dialog_unvip_sync_warn_lay, null);
            TextView sync_tv = view.findViewById(R.id.vip_tosync_tv);
            ImageView close_iv = view.findViewById(R.id.iv_vip_tan_close);
            TextView get_vip_tv = view.findViewById(R.id.vip_getvip_tv);
            sync_tv.setOnClickListener(clickListener);
            close_iv.setOnClickListener(clickListener);
            get_vip_tv.setOnClickListener(clickListener);
            // With cancel disabled, back presses and outside taps leave the dialog up; in this
            // class only the close icon dismisses it.
            dialog.setCancelable(false);
            dialog.setContentView(view);
            dialog.show();

        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.iv_vip_tan_close:
                    dismiss();
                    break;
                case R.id.vip_tosync_tv:
                    click.toSync();
                    break;
                case R.id.vip_getvip_tv:
                    click.toVip();
                    break;
            }
        }
    };

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
