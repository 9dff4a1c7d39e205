/*
 * Shows a non-cancelable consent dialog whose text carries two tappable ranges, each opening
 * WebActivity. showWarn wires the yes button to call onToLogin and then dismiss, and the no button
 * to dismiss only. It passes the consent text to callService, which marks two fixed ranges of that
 * text as blue clickable spans without underline. callService also turns on link handling for the
 * TextView.
 */
package com.draravex.peiyinwang.utils.dialogutil;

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

public class DialogLoginWarn {

    private Activity activity;
    private Dialog dialog;
    public OnClick clickListener;

    public void setOnClick(OnClick click) {
        this.clickListener = click;
    }

    public interface OnClick {
        void onToLogin();
    }

    public DialogLoginWarn(Activity activity) {
        this.activity = activity;
    }

    public void showWarn() {
        if (AppUtil.isDismiss(activity)) {
            dialog = new Dialog(activity, R.style.Dialog);
            View view = View.inflate(activity, R.layout.dialog_loginwarn_lay, null);
            TextView xieyiTv = (TextView) view.findViewById(R.id.xieyi_content);
            TextView yesTv = (TextView) view.findViewById(R.id.yes_tv);
            TextView noTv = (TextView) view.findViewById(R.id.no_tv);
            yesTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onToLogin();
                    dismiss();
                }
            });
            noTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            // The span ranges in callService are fixed offsets into this exact string, so changing
            // its wording or its leading tabs shifts which characters they cover.
            callService("\t\t\t\t我们非常重视您的个人信息和隐私保护，为了更好的保障您的个人权益，在您使用我们的产品前，请您认真阅读《用户协议》和《隐私政策》的全部内容，同意并接受全部条款后开始使用我们的产品和服务。",xieyiTv);
            dialog.setCancelable(false);
            dialog.setContentView(view);
            dialog.show();
        }
    }

    /**
     * Builds a spannable copy of content and attaches both spans by character offset. content must
     * be at least 66 characters long, or setSpan throws.
     */
    private void callService(String content,TextView tv) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(content);
        ClickableSpan clickableSpanCall = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Replaces the default link look with blue text and no underline.
                ds.setColor(activity.getResources().getColor(R.color.main_btn_blue));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(activity,WebActivity.class);
                // The type extra, "1" here and "2" in the second span, is the only difference
                // between what the two spans do.
                intent.putExtra("type","1");
                activity.startActivity(intent);
            }
        };
        // End offsets are exclusive, so this span covers characters 53 through 58. The second span
        // starts at 60, which leaves character 59 outside both.
        stringBuilder.setSpan(clickableSpanCall, 53, 59, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpanCall2 = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(activity.getResources().getColor(R.color.main_btn_blue));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(activity,WebActivity.class);
                intent.putExtra("type","2");
                activity.startActivity(intent);
            }
        };
        stringBuilder.setSpan(clickableSpanCall2, 60, 66, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A fully transparent color, so a pressed span shows no highlight box.
        tv.setHighlightColor(Color.parseColor("#00000000")); // 用以去除背景色
        tv.setText(stringBuilder);
        // Without LinkMovementMethod, taps on the TextView would not reach the ClickableSpans.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
