/*
 * Records touch positions and times on a view into a ClickTouchBean. On down it stores the screen
 * (raw) and view-relative coordinates and, only the first time, the down time. On up it stores
 * both coordinate pairs and overwrites the up time on every release.
 */
package com.velmera;

import android.view.MotionEvent;
import android.view.View;

import com.velmera.adx.model.ClickTouchBean;

public class TouchTracker implements View.OnTouchListener {
    private ClickTouchBean touchInfo = new ClickTouchBean();

    public ClickTouchBean getTouchInfo() {
        return touchInfo;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchInfo.setCb_down_x((int) event.getRawX());
                touchInfo.setCb_down_y((int) event.getRawY());

                touchInfo.setCb_adown_x((int) event.getX());
                touchInfo.setCb_adown_y((int) event.getY());

                // The down time is set only while it is still zero, so later presses keep the
                // first press time; nothing here resets the bean.
                if (touchInfo.getUser_down_time_millisecond() == 0) {
                    long millisecond = System.currentTimeMillis();
                    // Seconds come from the same reading truncated, e.g. 12345 ms gives 12 s.
                    long second = millisecond / 1000;
                    touchInfo.setUser_down_time_second(second);
                    touchInfo.setUser_down_time_millisecond(millisecond);
                }

                break;
            case MotionEvent.ACTION_UP:
                event.getRawX();

                touchInfo.setCb_aup_x((int) event.getX());
                touchInfo.setCb_aup_y((int) event.getY());
                touchInfo.setCb_up_x((int) event.getRawX());
                touchInfo.setCb_up_y((int) event.getRawY());

                long millisecond = System.currentTimeMillis();
                long second = millisecond / 1000;
                touchInfo.setUser_up_time_second(second);
                touchInfo.setUser_up_time_millisecond(millisecond);
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own touch and click handling
        // still runs.
        return false;
    }
}
