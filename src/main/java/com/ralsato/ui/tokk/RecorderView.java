/*
 * Shows a recording's elapsed time, updated once a second by a Runnable posted on the view itself;
 * it stops on stopTimer(), on detach or at the 30 s cap.
 */
package com.ralsato.ui.tokk;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Elapsed time of a voice recording, "0:00" up to "0:30". The recording itself is run by the
 * host, which stops it at the 30 s limit; the count stops there too.
 */
public class RecorderView extends AppCompatTextView {

    private static final long MAX_DURATION_MS = TimeUnit.SECONDS.toMillis(30);

    private long startTime;

    /**
     * The value is clamped to the cap, so a late tick at 30.4 s still shows 0:30 and is the last
     * one posted.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long elapsed = Math.min(SystemClock.elapsedRealtime() - startTime, MAX_DURATION_MS);
            showTime(elapsed);
            if (elapsed < MAX_DURATION_MS) {
                postDelayed(this, 1000);
            }
        }
    };

    public RecorderView(Context context) {
        this(context, null);
    }

    public RecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        showTime(0);
    }

    public void startTimer() {
        // Drops any pending tick, so a second start does not run two chains of ticks.
        removeCallbacks(tick);
        startTime = SystemClock.elapsedRealtime();
        showTime(0);
        postDelayed(tick, 1000);
    }

    public void stopTimer() {
        removeCallbacks(tick);
    }

    private void showTime(long elapsedMs) {
        long seconds = TimeUnit.MILLISECONDS.toSeconds(elapsedMs);
        // Minutes and zero-padded seconds: 7000 ms gives 0:07 and 30000 ms gives 0:30.
        setText(String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60));
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops ticks that would otherwise keep posting on a view that is no longer attached.
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
