/*
 * Shows a cancelable confirm dialog with confirm, cancel and close controls over the given
 * activity. Cancel and close just dismiss. Confirm first runs the OnClick callback registered
 * through setOnClick and then dismisses, so the callback runs while the dialog is still showing.
 * Each showWarn call builds a new Dialog and overwrites the field, so dismiss reaches only the
 * latest one.
 */
package com.draravex.peiyinwang.utils.dialogutil;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.utils.baseutil.AppUtil;

/*警告提示框*/
public class DialogVoiceLoad {
    private Dialog dialog;
    private Activity activity;
    /**
     * Public as well as settable, and confirm reads it at tap time, so it may be set after
     * showWarn.
     */
    public OnClick clickListener;

    public void setOnClick(OnClick clickListener) {
        this.clickListener = clickListener;
    }

    public DialogVoiceLoad(Activity activity) {
        this.activity=activity;
    }

    public void showWarn(){
        if(AppUtil.isDismiss(activity)){
            dialog= new Dialog(activity, R.style.Dialog);
            View content = View.inflate(activity, R.layout.dialog_loadvoice_lay, null);
            TextView confim_tv=(TextView)content.findViewById(R.id.scan_button_tv);
            ImageView close_iv=(ImageView)content.findViewById(R.id.close_iv);
            TextView cancle_button_tv=(TextView)content.findViewById(R.id.cancel_button_tv);
            cancle_button_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            close_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            confim_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onClick();
                    dismiss();
                }
            });
            // The back key and outside taps close it without invoking the callback, the same as
            // cancel.
            dialog.setCancelable(true);
            dialog.setContentView(content);
            dialog.show();
        }
    }

    public void dismiss(){
        if(dialog!=null) dialog.dismiss();
    }

    public interface OnClick{
        void onClick();
    }

}
