/*
 * A FrameLayout that measures how much of itself is on screen and calls ExposureListener.onExpose
 * once the visible share reaches a threshold. Polling uses a Runnable that re-posts itself to the
 * view's message queue every checkIntervalMs while the polling flag is set. Attaching starts
 * polling after 50 ms and detaching stops it, while changes to focus or window visibility start or
 * stop it. Exposures are numbered from 1. By default only the first is delivered;
 * setExposureConfig can allow repeats spaced by a minimum interval.
 */
package com.velmera.adx.ad.nativead;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.velmera.adx.util.LogUtil2;

import java.util.concurrent.atomic.AtomicBoolean;

public class ExposureView extends FrameLayout {

    public interface ExposureListener {
        void onAttach();

        void onExpose(int count);

        void onWindowFocusChange(boolean b);

        void onDetach();
    }

    private ExposureListener exposureListener;

    private boolean repeatable = false;
    private long repeatIntervalMs = 2000L;
    private long checkIntervalMs = 120L;
    /**
     * The fraction of the view's area that must be visible, kept within 0 to 1 by
     * setVisibleThreshold.
     */
    private float visibleThreshold = 0.2f;

    private long lastExposureTime = 0L;
    /**
     * Never reset, so with repeatable false a view instance delivers at most one exposure for its
     * lifetime.
     */
    private int exposureCount = 0;

    /**
     * Prevents checkRunnable from being posted twice. Clearing the flag ends the loop after the
     * current run, because the runnable re-posts only while the flag is set.
     */
    private final AtomicBoolean polling = new AtomicBoolean(false);
    private final Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            checkExposure();
            // The flag is read after the check, so a stopPolling that happens between posts ends
            // the loop.
            if (polling.get()) {
                postDelayed(this, checkIntervalMs);
            }
        }
    };

    public ExposureView(Context context) {
        super(context);
    }

    public ExposureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExposureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    private void checkExposure() {
        try {
            // isShown is false when this view or any ancestor is not VISIBLE, or when the view is
            // not attached to a window.
            if (!isShown()) return;

            Rect rect = new Rect();
            // Returns false when no part of the view is on screen; otherwise rect holds the
            // clipped visible region.
            if (!getGlobalVisibleRect(rect)) return;

            float visibleArea = rect.width() * rect.height();
            float totalArea = getWidth() * getHeight();
            if (totalArea <= 0) return;

            // Example: a 400x300 view with 240 rows clipped shows 400x60 = 24000 of 120000 pixels,
            // a ratio of 0.2, which meets the default threshold.
            float ratio = visibleArea / totalArea;

            if (ratio >= visibleThreshold) {
                // lastExposureTime starts at 0, so the first exposure always passes the interval
                // check. Example with repeats on and the default 2000 ms: an exposure at t=0
                // blocks further exposures until t=2000, and the first check after that delivers
                // count 2.
                long now = System.currentTimeMillis();

                // 不重复曝光：只要曝光过一次就不再回调
                if (!repeatable && exposureCount > 0) return;

                // 允许曝光：但需要满足最小间隔
                if (repeatable && (now - lastExposureTime) < repeatIntervalMs) return;

                exposureCount++;
                lastExposureTime = now;

                if (exposureListener != null) exposureListener.onExpose(exposureCount);
            }
        } catch (Exception e) {
            LogUtil2.logException(e);
        }
    }

    private void updatePolling(boolean shouldPoll) {
        try {
            if (shouldPoll) {
                if (!polling.get()) {
                    polling.set(true);
                    // Posting defers the first check to the message queue instead of running it
                    // inside the focus or visibility callback.
                    post(checkRunnable);
                }
            } else {
                stopPolling();
            }
        } catch (Exception e) {
            LogUtil2.logException(e);
        }
    }

    private void startPolling() {
        if (!polling.get()) {
            polling.set(true);
            post(checkRunnable);
        }
    }

    private void stopPolling() {
        polling.set(false);
        // Removes any pending post, so no further check runs even if one was queued.
        removeCallbacks(checkRunnable);
    }

    /**
     * Leaves exposureCount and lastExposureTime alone, so a config change made after exposures
     * keeps the earlier counts.
     */
    public void setExposureConfig(boolean repeatable, long repeatIntervalMs) {
        this.repeatable = repeatable;
        this.repeatIntervalMs = repeatIntervalMs;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (exposureListener != null) exposureListener.onAttach();
        // Starts polling 50 ms after attach without checking focus; focus and visibility callbacks
        // adjust it afterwards.
        postDelayed(this::startPolling, 50);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops polling before notifying the listener, so no onExpose can arrive after onDetach.
        stopPolling();
        if (exposureListener != null) exposureListener.onDetach();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        updatePolling(hasWindowFocus && isShown());
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        updatePolling(visibility == VISIBLE && hasWindowFocus());
    }

    public void setExposureListener(ExposureListener listener) {
        this.exposureListener = listener;
    }

    //可见占比阈值
    public void setVisibleThreshold(float threshold) {
        // Example: 1.5 is clamped to 1 and -0.3 to 0.
        this.visibleThreshold = Math.max(0f, Math.min(1f, threshold));
    }

}
