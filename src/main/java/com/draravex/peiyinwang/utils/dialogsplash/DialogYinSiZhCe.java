/*
 * Shows the first consent dialog, with a sentence in which the user agreement and privacy policy
 * titles are links, plus an agree button and a decline button. The links open WebActivity with a
 * "type" extra of "1" or "2". Agree calls onToMain and decline calls onShowNext on the OnClick
 * listener, and each then dismisses the dialog. What happens next is left to the listener, which
 * must be set before showWarn so the buttons have something to call.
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
 * 隐私政策
 */

public class DialogYinSiZhCe {


    private Dialog dialog;
    /**
     * Read without a null check by both button handlers.
     */
    public OnClick clickListener;
    private Activity activity;

    public interface OnClick {
        void onToMain();
        void onShowNext();

    }

    public void setOnClick(OnClick clickListener) {
        this.clickListener = clickListener;
    }


    public DialogYinSiZhCe(Activity activity) {
        this.activity = activity;
    }

    public void showWarn() {
        // Builds and shows the dialog only when AppUtil.isDismiss(activity) returns true. When it
        // returns false, the call has no effect.
        if (AppUtil.isDismiss(activity)) {
            dialog = new Dialog(activity, R.style.Dialog);
            @SuppressLint("InflateParams") View localView = View.inflate(activity, R.layout.dialog_yinsizhengce_lay, null);
            TextView yonghu_check_tvTV = localView.findViewById(R.id.yonghu_check_tv);
            TextView yes_tvTV = localView.findViewById(R.id.yes_tv);
            TextView no_tvTV = localView.findViewById(R.id.no_tv);
            String content = "您可阅读《用户协议》和《隐私政策》了解详细信息。如您同意，请点击“同意”开始接受我们的服务。";
            // The sentence and the link offsets in callService must stay in step; the offsets
            // count characters of this exact string.
            callService(content, yonghu_check_tvTV);
            yes_tvTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onToMain();
                    DialogYinSiZhCe.this.dismiss();
                }
            });
            no_tvTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining does not exit here; it hands control to the listener's onShowNext
                    // and then closes this dialog.
                    clickListener.onShowNext();
                    DialogYinSiZhCe.this.dismiss();
                }
            });

            // Not cancelable, so the user can leave only through one of the two buttons, and the
            // listener always hears the outcome.
            dialog.setCancelable(false);
            dialog.setContentView(localView);
            dialog.show();
        }

    }



    private void callService(final String content, TextView textTipsTv) {
        SpannableStringBuilder style = new SpannableStringBuilder(content);

        // Offsets 4 to 10 (end exclusive) span 《用户协议》: 《 at index 4 through 》 at index 9. Tapping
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
        }, 4, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Offsets 11 to 17 span 《隐私政策》: 《 at index 11 through 》 at index 16. Tapping opens
        // WebActivity with type "2".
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
        }, 11, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        //设置高亮色为透明色，这样点击后不会有背景色。
        textTipsTv.setHighlightColor(Color.TRANSPARENT);
        //设置内容
        textTipsTv.setText(style);
        // This is needed so that taps on the TextView reach the ClickableSpans.
        textTipsTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Closes the dialog from the latest showWarn call, if there is one.
     */
    public void dismiss() {
        if (null != dialog) {
            dialog.dismiss();
        }
    }

}
