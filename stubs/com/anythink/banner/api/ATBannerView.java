// Stand-in for the TaKu/AnyThink mediation SDK's banner: a view that loads a text banner sized by the
// local extras, shows once attached, reports a click on a tap and a close from its close mark.
package com.anythink.banner.api;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.StandIn;

import java.util.Map;

public class ATBannerView extends FrameLayout {
    private String placementId;
    private Map<String, Object> localExtra;
    private ATBannerExListener listener;
    private ATAdInfo adInfo;
    private boolean shown;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setLocalExtra(Map<String, Object> extra) {
        localExtra = extra;
    }

    public void setBannerAdListener(ATBannerExListener l) {
        listener = l;
    }

    /**
     * The result comes from StandIn.loadError and the banner is a locally built text view, whereas
     * the real TaKu SDK requests the banner from its networks. This stub also never calls
     * onBannerAutoRefreshed or onBannerAutoRefreshFail, which the real SDK fires when it
     * auto-refreshes a banner.
     */
    public void loadAd() {
        StandIn.post(() -> {
            AdError error = StandIn.loadError(placementId);
            if (error != null) {
                if (listener != null) listener.onBannerFailed(error);
                return;
            }
            adInfo = new ATAdInfo(placementId);
            removeAllViews();
            TextView title = new TextView(getContext());
            title.setText("TaKu banner " + placementId);
            addView(title, new LayoutParams(size("key_width"), size("key_height")));
            TextView close = new TextView(getContext());
            close.setText("×");
            close.setOnClickListener(v -> {
                if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
                if (listener != null) listener.onBannerClose(adInfo);
            });
            addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END));
            setOnClickListener(v -> {
                if (listener != null) listener.onBannerClicked(adInfo);
            });
            if (listener != null) listener.onBannerLoaded();
        });
    }

    private int size(String key) {
        Object v = localExtra == null ? null : localExtra.get(key);
        return v instanceof Number ? ((Number) v).intValue() : LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (adInfo != null && !shown && listener != null) {
            shown = true;
            listener.onBannerShow(adInfo);
        }
    }

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(adInfo);
    }

    public void destroy() {
        removeAllViews();
        adInfo = null;
    }
}
