// Stand-in for the GDT (Tencent ad network) SDK's interstitial: a load receives and renders an ad for
// the unit; a show opens, exposes, is clicked and closes.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.ads.GdtAd;
import com.qq.e.comm.StandIn;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD extends GdtAd {
    private final UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        super(posId);
        this.listener = listener;
    }

    public void loadAD() {
        StandIn.post(() -> {
            if (!hasFill()) {
                listener.onNoAD(new AdError(5004, "no ad for unit"));
                return;
            }
            loaded = true;
            listener.onADReceive();
            listener.onRenderSuccess();
        });
    }

    public void show() {
        if (!isValid()) return;
        StandIn.post(() -> {
            listener.onADOpened();
            listener.onADExposure();
            listener.onADClicked();
            listener.onADClosed();
        });
        used = true;
    }

    public void close() {
        used = true;
    }
}
