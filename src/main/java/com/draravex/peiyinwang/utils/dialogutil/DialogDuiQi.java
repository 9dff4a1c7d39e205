/*
 * Presents a dialog anchored to the bottom of the screen with a three-option RadioGroup, and
 * reports the chosen option to the caller as an int code. Each check change reports its code
 * through OnClick straight away. Confirm reports the stored code again before closing, so the
 * caller can receive the same value twice. The code is held in the zihao field, which persists
 * across showDuiQi calls on the same instance.
 */
package com.draravex.peiyinwang.utils.dialogutil;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.utils.baseutil.AppUtil;

public class DialogDuiQi {

    private Dialog dialog;
    public OnClick clickListener;

    public void setOnClick(OnClick mclickListener) {
        this.clickListener = mclickListener;
    }

    public interface OnClick {
        void onClick(int zihao);
    }

    private final Activity activity;

    /**
     * Selected code: 0 before any option is checked, then 1, 2 or 3 for tab_duiqi_as, tab_duiqi_bs
     * and tab_duiqi_cs.
     */
    int zihao = 0;


    public DialogDuiQi(Activity activity) {
        super();
        this.activity = activity;
    }

    RadioGroup duiQiRg;

    public void showDuiQi() {
        if (AppUtil.isDismiss(activity)) {
            // Same bottom-sheet setup as the color dialog: translucent fullscreen theme, zero
            // decor padding, full width, content height and bottom gravity.
            dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            View view = View.inflate(activity, R.layout.dialog_duiqi_dialog, null);

            LinearLayout outLay = (LinearLayout) view.findViewById(R.id.out_lay);

            duiQiRg = (RadioGroup) view.findViewById(R.id.tabs_duiqi_rgs);
            TextView cancel = (TextView) view.findViewById(R.id.cancle_tv);
            TextView confirm = (TextView) view.findViewById(R.id.confirm_tv);
            cancel.setOnClickListener(click);
            confirm.setOnClickListener(click);
            outLay.setOnClickListener(click);

            // Must run after duiQiRg is found, since it attaches the change listener to it.
            setOnCheck();
            Window window = dialog.getWindow();
            window.getDecorView().setPadding(0, 0, 0, 0);

            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.BOTTOM);
            window.setAttributes(lp);
            dialog.setContentView(view);
            dialog.show();
        }
    }

    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.out_lay:
                case R.id.cancle_tv:
                    dismiss();
                    break;

                // If no option was ever checked, confirm sends 0.
                case R.id.confirm_tv:
                    clickListener.onClick(zihao);
                    dismiss();
                    break;

            }
        }
    };

    private void setOnCheck() {
        duiQiRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other id leaves zihao unchanged and reports nothing.
                switch (checkedId) {
                    case R.id.tab_duiqi_as:
                        zihao = 1;
                        clickListener.onClick(zihao);
                        break;
                    case R.id.tab_duiqi_bs:
                        zihao = 2;
                        clickListener.onClick(zihao);
                        break;
                    case R.id.tab_duiqi_cs:
                        zihao = 3;
                        clickListener.onClick(zihao);
                        break;
                }
            }
        });
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }


}
