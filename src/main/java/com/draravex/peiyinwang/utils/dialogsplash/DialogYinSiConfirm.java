/*
 * Builds and shows a dialog that tells the user they must accept the user agreement and privacy
 * policy to continue, with both titles tappable. Each title opens WebActivity with a "type" extra
 * of "1" or "2". The two buttons report the user's choice to the OnClick listener and then close
 * the dialog. A caller creates the object with an Activity, sets the listener, then calls
 * showWarn.
 */
package com.draravex.peiyinwang.utils.dialogsplash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.draravex.peiyinwang.R;
import com.draravex.peiyinwang.activity.WebActivity;
import com.draravex.peiyinwang.utils.baseutil.AppUtil;

/**
 * 隐私二次确认
 */

public class DialogYinSiConfirm {
    /**
     * Holds the dialog built by the latest showWarn call; it stays null until then, which is why
     * dismiss checks it.
     */
    private Dialog dialog;
    /**
     * Both buttons call this without a null check, so it must be set through setOnClick before the
     * user can tap either one.
     */
    public OnClick clickListener;
    private Activity activity;

    public interface OnClick {
        void onToMain();
        void onExit();

    }

    public void setOnClick(OnClick clickListener) {
        this.clickListener = clickListener;
    }


    public DialogYinSiConfirm(Activity activity) {
        this.activity = activity;
    }

    public void showWarn() {
        // The dialog is built only when AppUtil.isDismiss(activity) returns true; otherwise
        // nothing is shown and the dialog field keeps its previous value.
        if (AppUtil.isDismiss(activity)) {
            dialog = new Dialog(activity, R.style.Dialog);
            @SuppressLint("InflateParams") View localView = View.inflate(activity, R.layout.dialog_yinsiconfirm_lay, null);
            TextView xieyi_contentTV = localView.findViewById(R.id.xieyi_content);
            TextView yes_tvTV = localView.findViewById(R.id.yes_tv);
            TextView no_tvTV = localView.findViewById(R.id.no_tv);
            String content = "您需要同意《用户协议》和《 隐私政策》才能使用斗帝配音。";
            callService(content, xieyi_contentTV);
            yes_tvTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs before dismissal, so it is called while the dialog is
                    // still on screen.
                    clickListener.onToMain();
                    DialogYinSiConfirm.this.dismiss();
                }
            });
            no_tvTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  clickListener.onExit();
                    DialogYinSiConfirm.this.dismiss();
                }
            });

            // Because the dialog is not cancelable, the back key and outside taps do nothing, and
            // only the two buttons close it.
            dialog.setCancelable(false);
            dialog.setContentView(localView);
            dialog.show();
        }

    }



    /**
     * Turns the fixed sentence into styled text with two clickable links. The span offsets are
     * hard-coded character indices into content, so any change to the sentence means recounting
     * them.
     */
    private void callService(final String content, TextView textTipsTv) {
        SpannableStringBuilder style = new SpannableStringBuilder(content);

        // Offsets 5 to 11 (end exclusive) cover 《用户协议》: index 5 is 《 and index 10 is 》. A tap
        // opens WebActivity with type "1".
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(activity, WebActivity.class);
                intent.putExtra("type", "1");
                activity.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                //设置文字颜色
                ds.setColor(activity.getResources().getColor(R.color.main_btn_blue));
                // 设置下划线
                ds.setUnderlineText(true);
            }
        }, 5, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Offsets 12 to 19 cover 《 隐私政策》, including the space at index 13, with 》 at index 18. A
        // tap opens WebActivity with type "2".
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(activity, WebActivity.class);
                intent.putExtra("type", "2");
                activity.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                //设置文字颜色
                ds.setColor(activity.getResources().getColor(R.color.main_btn_blue));
                // 设置下划线
                ds.setUnderlineText(true);
            }
        }, 12, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //设置高亮色为透明色，这样点击后不会有背景色。
        textTipsTv.setHighlightColor(Color.TRANSPARENT);
        //设置内容
        textTipsTv.setText(style);
        // Without LinkMovementMethod, taps are not routed to the ClickableSpans, so the links
        // would be drawn but would not respond.
        textTipsTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Does nothing if showWarn has not built a dialog yet.
     */
    public void dismiss() {
        if (null != dialog) {
            dialog.dismiss();
        }
    }

}
