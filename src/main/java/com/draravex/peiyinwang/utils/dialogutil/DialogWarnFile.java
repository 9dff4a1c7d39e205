/*
 * Shows a cancelable notice with one button over the given activity. Tapping that button dismisses
 * the dialog and then calls the OnClick callback set through setOnClick.
 */
package com.draravex.peiyinwang.utils.dialogutil;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.utils.baseutil.AppUtil;

//提示框，关闭后回调
public class DialogWarnFile {

    private Dialog dialog;
    private Activity activity;
    /**
     * Read at tap time, so setOnClick may come after showConfrim.
     */
    public OnClick clickListener;

    public void setOnClick(OnClick clickListener) {
        this.clickListener = clickListener;
    }

    public DialogWarnFile(Activity activity) {
        this.activity=activity;
    }
    public void showConfrim(){
        if(AppUtil.isDismiss(activity)){
            dialog= new Dialog(activity, R.style.Dialog);
            View content = View.inflate(activity, R.layout.dialog_bgwarn_lay, null);
            TextView tv=(TextView)content.findViewById(R.id.cancel_button_tv);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismissed first, so the callback runs with the notice already closing.
                    dismiss();
                    clickListener.onClick();
                }
            });
            // The back key or an outside tap also closes it, but only the button path reaches the
            // callback.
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
