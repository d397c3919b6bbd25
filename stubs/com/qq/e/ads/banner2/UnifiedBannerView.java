// Stand-in for the GDT (Tencent ad network) SDK's banner: a view that loads a text banner for its unit,
// reports exposure once shown, clicks on a tap and a close from its close mark.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.StandIn;
import com.qq.e.comm.util.AdError;

import java.util.Map;

/**
 * Any non-empty unit fills here, whereas the GDT SDK fills only when its server returns an ad for
 * the unit.
 */
public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private final UnifiedBannerADListener listener;
    private boolean loaded;
    private boolean destroyed;
    private boolean exposed;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        StandIn.post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onNoAD(new AdError(5004, "no ad for unit"));
                return;
            }
            removeAllViews();
            TextView title = new TextView(getContext());
            title.setText("GDT banner " + posId);
            addView(title);
            TextView close = new TextView(getContext());
            close.setText("×");
            close.setOnClickListener(v -> {
                if (getParent() instanceof android.view.ViewGroup) ((android.view.ViewGroup) getParent()).removeView(this);
                listener.onADClosed();
            });
            addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END));
            setOnClickListener(v -> listener.onADClicked());
            loaded = true;
            listener.onADReceive();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && !exposed) {
            exposed = true;
            listener.onADExposure();
        }
    }

    /**
     * While loaded this gives the fixed StandIn.ECPM price for every ad, unlike the GDT SDK, which
     * gives the bid of the ad received.
     */
    public int getECPM() {
        return loaded ? StandIn.ECPM : -1;
    }

    public boolean isValid() {
        return loaded && !destroyed;
    }

    /**
     * The win and loss notices are only recorded in StandIn.NOTICES, whereas the GDT SDK reports
     * them to its server.
     */
    public void sendWinNotification(Map<String, Object> map) {
        StandIn.NOTICES.add(map);
    }

    public void sendLossNotification(Map<String, Object> map) {
        StandIn.NOTICES.add(map);
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
