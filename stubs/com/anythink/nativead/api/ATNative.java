// Stand-in for the TaKu/AnyThink mediation SDK's native loader: a request fills the placement with one ad.
package com.anythink.nativead.api;

import android.content.Context;

import com.anythink.core.api.ATAdLoader;
import com.anythink.core.api.AdError;

public class ATNative extends ATAdLoader {
    private final ATNativeNetworkListener listener;

    public ATNative(Context context, String placementId, ATNativeNetworkListener listener) {
        super(placementId);
        this.listener = listener;
    }

    public void makeAdRequest() {
        startLoad();
    }

    @Override
    protected void onLoaded() {
        listener.onNativeAdLoaded();
    }

    @Override
    protected void onLoadFailed(AdError error) {
        listener.onNativeAdLoadFail(error);
    }

    /** The loaded ad, or null. */
    public NativeAd getNativeAd() {
        return adInfo == null ? null : new NativeAd(adInfo);
    }
}
