/*
 * Passes all its arguments straight to CodeTimerUtil and overrides nothing.
 */
package com.draravex.peiyinwang.utils.baseutil;

import android.widget.TextView;

/**
 * 绑定手机号页的验证码倒计时，同 CodeTimerUtil
 */
public class BindTimerUtil extends CodeTimerUtil {

    public BindTimerUtil(TextView textView, long millisInFuture, long countDownInterval) {
        super(textView, millisInFuture, countDownInterval);
    }
}
