/*
 * Shows a non-cancelable VIP prompt over the given activity, with optional message text, a close
 * icon and a get-VIP button. Both buttons share clickListener, which dispatches on view id.
 * showVipDialog builds a fresh Dialog on each call and keeps only the newest one in the field, so
 * dismiss closes only that one. setClick must be called before the get-VIP button is tapped.
 */
package com.draravex.peiyinwang.utils.dialogutil;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.utils.baseutil.AppUtil;

/**
 * vip提示弹窗
 */
public class DialogSyncVipWarn {
    private Dialog dialog;
    private Activity activity;
    private onClick click;
    public DialogSyncVipWarn(Activity activity) {
        this.activity=activity;
    }

    public void setClick(onClick click) {
        this.click = click;
    }


    public void showVipDialog(String warninfo){
        if(AppUtil.isDismiss(activity)){
            dialog= new Dialog(activity, R.style.Dialog);
            View content = View.inflate(activity, R.layout.dialog_vipnewwarn_lay, null);
            TextView info_tv=(TextView)content.findViewById(R.id.shuoming_info_tv);
            ImageView vip_tan_close=(ImageView)content.findViewById(R.id.iv_vip_tan_close);
            TextView getvip_tv=(TextView)content.findViewById(R.id.vip_getvip_tv);
            // An empty or null message leaves the layout's own text in place.
            if(!TextUtils.isEmpty(warninfo)){
                info_tv.setText(warninfo);
            }
            vip_tan_close.setOnClickListener(clickListener);
            getvip_tv.setOnClickListener(clickListener);
            // With cancel disabled, the back key and outside taps cannot close it; only the close
            // icon does.
            dialog.setCancelable(false);
            dialog.setContentView(content);
            dialog.show();
        }
    }
    View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.iv_vip_tan_close:
                    dismiss();
                    break;
                case R.id.vip_getvip_tv:
                    // The dialog stays open here; the callback's receiver decides whether to call
                    // dismiss.
                    click.toVip();//跳转Vip点击
                    break;
            }
        }
    };

    public void dismiss(){
        if(dialog!=null) dialog.dismiss();
    }
    public interface onClick{
        void toVip();
    }
}
