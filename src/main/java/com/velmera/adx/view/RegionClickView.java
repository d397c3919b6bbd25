/*
 * Turns a touch into either a region click or a gesture drag, using two rectangles that a
 * RegionConfig gives as percentages of the view size. setRegionConfig stores the config and posts
 * updateRects so the rectangles are computed from the laid-out size. ACTION_DOWN decides which
 * modes the touch may take. A move past a dp threshold switches to gesture mode and cancels the
 * click, and ACTION_UP reports a click only if no gesture fired. Until a config is set, touches go
 * to RelativeLayout's default handling.
 */
package com.velmera.adx.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.velmera.adx.model.RegionConfig;

public class RegionClickView extends RelativeLayout {

    public interface GestureListener {
        /** 区域点击 */
        void onRegionClick();
        /** 手势移动（dx/dy 为相对按下点的像素偏移） */
        void onGestureMove(float dx, float dy);
    }

    private GestureListener listener;
    private RegionConfig regionConfig;

    // 手势模式
    private float downX, downY;
    /**
     * Set once the threshold is crossed, and cleared only on the next ACTION_DOWN.
     */
    private boolean gestureTriggered;

    public RegionClickView(Context context) {
        super(context);
        init();
    }

    public RegionClickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RegionClickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel. For example, 10 dp at density 2.75 gives 27.5 + 0.5, which
        // is 28.
        return (int) (dp * density + 0.5f);
    }

    // 区域
    private Rect clickRect = new Rect();
    private Rect gestureRect = new Rect();
    private boolean pressedInClick = false;
    private boolean gestureEnabled = false;

    public void setListener(GestureListener listener) {
        this.listener = listener;
    }

    public void setRegionConfig(RegionConfig regionConfig) {
        this.regionConfig = regionConfig;
        // Posting delays the rectangle computation until after pending layout, so getWidth and
        // getHeight are not read before the view has a size.
        post(this::updateRects);
    }

    private void updateRects() {
        if (regionConfig == null) return;
        float w = getWidth(), h = getHeight();
        final RegionConfig config = this.regionConfig;
        // Percentages are out of 100. For example, clickLeftPercent 10 on a 400 px wide view gives
        // a left edge of 40.
        clickRect.set(
            (int)(config.clickLeftPercent * w / 100),
            (int)(config.clickTopPercent * h / 100),
            (int)(config.clickRightPercent * w / 100),
            (int)(config.clickBottomPercent * h / 100)
        );
        if (config.enableGesture) {
            gestureRect.set(
                (int)(config.gestureLeftPercent * w / 100),
                (int)(config.gestureTopPercent * h / 100),
                (int)(config.gestureRightPercent * w / 100),
                (int)(config.gestureBottomPercent * h / 100)
            );
        }
    }

    private void init() {
        setClickable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 数据未到位不拦截
        if (regionConfig == null) return super.onTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // If ACTION_DOWN falls outside both active regions, false is returned, so this
                // view does not receive the later MOVE and UP events of that touch.
                pressedInClick = regionConfig.enableClick && clickRect.contains((int)downX, (int)downY);
                gestureEnabled = regionConfig.enableGesture && gestureRect.contains((int)downX, (int)downY);
                gestureTriggered = false;
                return pressedInClick || gestureEnabled;

            case MotionEvent.ACTION_MOVE:
                if (gestureEnabled && !gestureTriggered) {
                    float dx = event.getX() - downX;
                    float dy = event.getY() - downY;
                    // Each axis is tested on its own against the threshold, so this is not a
                    // diagonal distance; a 20 dp threshold trips at 21 dp horizontally even with
                    // no vertical movement.
                    if (Math.abs(dx) > dpToPx(regionConfig.gestureTriggerDistance)
                            || Math.abs(dy) > dpToPx(regionConfig.gestureTriggerDistance))
                    {
                        gestureTriggered = true;
                        pressedInClick = false;
                    }
                    // After the trigger, every later move reports the offset from the down point,
                    // not the change since the previous move.
                    if (gestureTriggered && listener != null)
                        listener.onGestureMove(dx, dy);
                }
                return true;

            case MotionEvent.ACTION_UP:
                if (pressedInClick && !gestureTriggered && listener != null)
                    listener.onRegionClick();
                return true;
        }
        return true;
    }
}
