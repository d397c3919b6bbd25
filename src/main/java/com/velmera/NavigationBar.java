/*
 * Builds a white horizontal bar from two text-glyph buttons: back takes all the leftover width
 * through its layout weight, and refresh takes a fixed 50 dp. Each click goes to the
 * NavigationListener set most recently, and does nothing while none is set. The caller pairs
 * startRefreshAnimation with stopRefreshAnimation to spin the refresh glyph while a load runs.
 */
package com.velmera;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The landing page's top bar: a back button and a refresh button that spins while loading.
 */
public class NavigationBar extends LinearLayout {
    public interface NavigationListener {
        void onRefresh();

        void onBack();
    }

    /**
     * Null until setListener is called; both click handlers read it at click time, so it can be
     * set or replaced after construction.
     */
    private NavigationListener listener;
    private final TextView refresh;

    public NavigationBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        TextView back = button(context, "\u2190");
        back.setOnClickListener(v -> {
            if (listener != null) listener.onBack();
        });
        addView(back, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        refresh = button(context, "\u21bb");
        refresh.setOnClickListener(v -> {
            if (listener != null) listener.onRefresh();
        });
        addView(refresh, new LayoutParams(DisplayUtils.dpToPx(50), LayoutParams.MATCH_PARENT));
    }

    private static TextView button(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(20);
        view.setTextColor(Color.DKGRAY);
        view.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        view.setPadding(DisplayUtils.dpToPx(16), 0, DisplayUtils.dpToPx(16), 0);
        return view;
    }

    public void setListener(NavigationListener listener) {
        this.listener = listener;
    }

    public void startRefreshAnimation() {
        // Pivots at half of the view's own width and height so the glyph turns in place, and
        // repeats until stopRefreshAnimation clears it.
        RotateAnimation spin = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        spin.setDuration(800);
        spin.setRepeatCount(Animation.INFINITE);
        refresh.startAnimation(spin);
    }

    public void stopRefreshAnimation() {
        refresh.clearAnimation();
    }
}
