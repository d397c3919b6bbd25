// Stand-in for the KS (Kuaishou ad network) SDK: what every ad object shares (price, bid results).
package com.kwad.sdk.api;

import com.kwad.sdk.api.model.AdExposureFailedReason;

import java.util.HashMap;
import java.util.Map;

public abstract class KsAd {
    protected final KsScene scene;

    protected KsAd(KsScene scene) {
        this.scene = scene;
    }

    public int getECPM() {
        return StandIn.ECPM;
    }

    public void setBidEcpm(long bidEcpm, long highestLossEcpm) {
        Map<String, Object> notice = new HashMap<>();
        notice.put("bidEcpm", bidEcpm);
        notice.put("highestLossEcpm", highestLossEcpm);
        StandIn.NOTICES.add(notice);
    }

    public void reportAdExposureFailed(int status, AdExposureFailedReason reason) {
        Map<String, Object> notice = new HashMap<>();
        notice.put("status", status);
        notice.put("winEcpm", reason.winEcpm);
        notice.put("adnType", reason.adnType);
        notice.put("adnName", reason.adnName);
        StandIn.NOTICES.add(notice);
    }
}
