/*
 * Wraps CountDownTimer so that a screen can receive its ticks through ITimeCountListener instead
 * of subclassing it. The listener has to be set before start to receive every callback.
 */
package com.belvarix.wisdomlaw.utils;

import android.os.CountDownTimer;

/**
 * 验证码倒计时
 */
public class TimeCount extends CountDownTimer {
    private ITimeCountListener listener;

    public interface ITimeCountListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    public TimeCount(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public void setTimerCountListener(ITimeCountListener listener) {
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Without a listener, the ticks are dropped.
        if (listener != null) listener.onTick(millisUntilFinished);
    }

    @Override
    public void onFinish() {
        // Without a listener, the end of the countdown goes unnoticed.
        if (listener != null) listener.onFinish();
    }
}
