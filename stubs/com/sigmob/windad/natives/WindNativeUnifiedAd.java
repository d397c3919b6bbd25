// Stand-in for the Sigmob (WindAds ad network) SDK's native loader: a load answers with the asked number
// of ads built from the placement.
package com.sigmob.windad.natives;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindBaseAd;

import java.util.ArrayList;
import java.util.List;

public class WindNativeUnifiedAd extends WindBaseAd {
    private WindNativeAdLoadListener listener;
    private int count = 1;

    public interface WindNativeAdLoadListener {
        void onAdLoad(List<WindNativeAdData> adArray, String placementId);

        void onAdError(WindAdError error, String placementId);
    }

    public WindNativeUnifiedAd(WindNativeAdRequest request) {
        super(request);
    }

    public void setNativeAdLoadListener(WindNativeAdLoadListener l) {
        listener = l;
    }

    public void loadAd(int count) {
        this.count = count;
        loadAd();
    }

    @Override
    protected void onLoaded() {
        List<WindNativeAdData> list = new ArrayList<>();
        for (int i = 0; i < count; i++) list.add(new WindNativeAdData(request.getPlacementId(), i));
        if (listener != null) listener.onAdLoad(list, request.getPlacementId());
    }

    @Override
    protected void onLoadFailed(WindAdError error) {
        if (listener != null) listener.onAdError(error, request.getPlacementId());
    }
}
