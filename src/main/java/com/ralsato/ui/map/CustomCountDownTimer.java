package com.ralsato.ui.map;

import android.os.CountDownTimer;

/**
 * A CountDownTimer that also carries a running flag, which its users set and read.
 */
public abstract class CustomCountDownTimer extends CountDownTimer {

    public boolean isRunning;

    public CustomCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
