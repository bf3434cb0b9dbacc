/*
 * Drag-to-dismiss for a FrameLayout, done entirely with translationY: 0 means open, and the view's
 * own height means fully closed. onInterceptTouchEvent watches each gesture and takes it from the
 * children once it moves down more than the touch slop. onTouchEvent then moves the layer with the
 * finger and, on release, either closes it or reopens it. While the layer is closed or sliding is
 * off, both handlers step aside, and only openLayer brings the layer back.
 */
package com.ralsato.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A bottom panel that the user can slide down to close and that openLayer slides back up. It
 * starts open; sliding by hand is on until setSlidingEnabled(false).
 */
public class SlidingLayer extends FrameLayout {

    private static final long ANIMATION_DURATION_MS = 250;

    private boolean slidingEnabled = true;
    /**
     * Holds the target state and is set before any animation ends, so touches are ignored as soon
     * as a close begins.
     */
    private boolean opened = true;
    private final int touchSlop;
    /**
     * Uses the raw screen Y, because view-relative coordinates shift while the layer itself moves
     * under the finger.
     */
    private float downY;
    private boolean dragging;

    public SlidingLayer(Context context) {
        this(context, null);
    }

    public SlidingLayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    /**
     * Slides the layer fully in, animated when smoothAnimation is true.
     */
    public void openLayer(boolean smoothAnimation) {
        opened = true;
        moveTo(0, smoothAnimation);
    }

    private void closeLayer(boolean smoothAnimation) {
        opened = false;
        moveTo(getHeight(), smoothAnimation);
    }

    private void moveTo(float translationY, boolean smoothAnimation) {
        // Stops a slide already running, so two animations don't fight over translationY.
        animate().cancel();
        if (smoothAnimation) {
            animate().translationY(translationY).setDuration(ANIMATION_DURATION_MS).start();
        } else {
            setTranslationY(translationY);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!slidingEnabled || !opened) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only downward movement counts. For example, with a slop of 24 px, a touch at
                // y=500 that reaches y=530 is taken over, while upward or small moves stay with
                // the children.
                if (event.getRawY() - downY > touchSlop) {
                    dragging = true;
                }
                break;
        }
        // Once set, this stays true until the next ACTION_DOWN, so the rest of the gesture goes to
        // onTouchEvent.
        return dragging;
    }

    /**
     * While dragging, the layer follows the finger downwards; released past a third of its height
     * it closes, otherwise it springs back.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!slidingEnabled || !opened) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                // Claims the gesture when a down event reaches the layer itself, meaning no child
                // consumed it.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Clamped at 0, so a drag above the starting point never lifts the layer past
                // open.
                setTranslationY(Math.max(0, event.getRawY() - downY));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // For example, with a height of 600, a release at 250 (more than 200) closes the
                // layer, while a release at 150 springs it back.
                if (getTranslationY() > getHeight() / 3f) {
                    closeLayer(true);
                } else {
                    openLayer(true);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
