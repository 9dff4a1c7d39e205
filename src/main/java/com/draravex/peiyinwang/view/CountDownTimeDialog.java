/*
 * Counts down once and then tells a single optional listener that time is up; ticks are ignored,
 * and counting only begins when the caller runs start(), which CountDownTimer provides.
 */
package com.draravex.peiyinwang.view;

import android.os.CountDownTimer;

/**
 * 弹窗倒计时，结束时回调OnFinishListener
 */
public class CountDownTimeDialog extends CountDownTimer {
    private OnFinishListener finishListener;

    public interface OnFinishListener {
        void finish();
    }

    public void setOnFinishListener(OnFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public CountDownTimeDialog(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        // With no listener set, the finish passes silently; setting a new listener replaces the
        // previous one.
        if (finishListener != null) {
            finishListener.finish();
        }
    }
}
