package com.rennolia.cuttadon.utils.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that lets a click through only when the interval has passed since the last one
 * it let through.
 */
public abstract class AvoidDoubleClickListener implements View.OnClickListener {

    private final long interval;
    private long lastClickTime = -1;

    public AvoidDoubleClickListener(long interval) {
        this.interval = interval;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        if (lastClickTime < 0 || now - lastClickTime >= interval) {
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
