/*
 * Shows a non-cancelable VIP dialog with a get-VIP button and a close icon, and forwards both taps
 * to the onClick callback set through setClick. Neither button dismisses the dialog itself, so the
 * callback's receiver must call dismiss. Each showTanDialog call replaces the stored Dialog, and
 * dismiss closes only the latest one.
 */
package com.draravex.peiyinwang.utils.dialogutil;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.utils.baseutil.AppUtil;

/**
 * vip弹窗
 */
public class DialogVipTan {
    private Dialog dialogs_vip;
    private Activity activity;
    private onClick click;
    public DialogVipTan(Activity activity) {
        this.activity=activity;
    }

    public void setClick(onClick click) {
        this.click = click;
    }

    public void showTanDialog(){
        if(AppUtil.isDismiss(activity)){
            dialogs_vip= new Dialog(activity, R.style.Dialog);
            View contents = View.inflate(activity, R.layout.dialog_tanvip_lay, null);
            TextView getvip_tv=(TextView)contents.findViewById(R.id.vip_getvip_tv);
            ImageView vip_tan_close=(ImageView)contents.findViewById(R.id.iv_vip_tan_close);
            getvip_tv.setOnClickListener(clickListener);
            vip_tan_close.setOnClickListener(clickListener);
            // With cancel disabled, back and outside taps do nothing, so the two callbacks are the
            // only way out.
            dialogs_vip.setCancelable(false);
            dialogs_vip.setContentView(contents);
            dialogs_vip.show();
        }
    }

    View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.iv_vip_tan_close:
                    // Only reports the tap; the dialog stays until dismiss is called.
                    click.toClose();
                    break;
                case R.id.vip_getvip_tv:
                    click.toVip();//跳转Vip点击
                    break;
            }
        }
    };

    public void dismiss(){
        if(dialogs_vip!=null) dialogs_vip.dismiss();
    }

    public interface onClick{
        void toVip();
        void toClose();
    }
}
