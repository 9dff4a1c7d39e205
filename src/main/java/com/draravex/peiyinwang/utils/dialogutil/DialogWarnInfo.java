/*
 * Shows a cancelable message dialog with the given text and one button that only dismisses it; no
 * callback is involved.
 */
package com.draravex.peiyinwang.utils.dialogutil;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.utils.baseutil.AppUtil;

public class DialogWarnInfo {
    private Dialog dialog;
    private Activity activity;
    public DialogWarnInfo(Activity activity) {
        this.activity=activity;
    }

    public void showWarn(String warnContent){
        if(AppUtil.isDismiss(activity)){
            // Each call makes a new Dialog and overwrites the field, so dismiss closes only the
            // most recent one.
            dialog= new Dialog(activity, R.style.Dialog);
            View content = View.inflate(activity, R.layout.dialog_warninfo_lay, null);
            TextView warninfo=(TextView)content.findViewById(R.id.warn_tv);
            // Unlike DialogSyncVipWarn, the text is set even when empty, replacing the layout's
            // default.
            warninfo.setText(warnContent);
            TextView cancle_button_tv=(TextView)content.findViewById(R.id.cancel_button_tv);
            cancle_button_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            dialog.setCancelable(true);
            dialog.setContentView(content);
            dialog.show();
        }
    }

    public void dismiss(){
        if(dialog!=null) dialog.dismiss();
    }
}
