/*
 * Drives a button's text from a CountDownTimer for requesting a code. Nothing happens until
 * start() is called.
 */
package com.draravex.peiyinwang.utils.baseutil;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码倒计时：计时中显示剩余秒数且不能点击，结束后恢复原文字
 */
public class CodeTimerUtil extends CountDownTimer {

    private final TextView mTextView;
    private final CharSequence mText;

    public CodeTimerUtil(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
        // The text is captured here, so the view must already show its idle label when this is
        // constructed. onFinish restores this text.
        this.mText = textView.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setEnabled(false);
        // Seconds are rounded down: 59999 ms left shows as 59s.
        mTextView.setText((millisUntilFinished / 1000) + "s后重新获取");
    }

    @Override
    public void onFinish() {
        mTextView.setText(mText);
        mTextView.setEnabled(true);
    }
}
