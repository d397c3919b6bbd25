// Stand-in for the TaKu/AnyThink mediation SDK: the load state every placement object shares.
package com.anythink.core.api;

public abstract class ATAdLoader {
    protected final String placementId;
    protected ATAdInfo adInfo;

    protected ATAdLoader(String placementId) {
        this.placementId = placementId;
    }

    /** Posts the answer of a load: the ad's info, or the error. */
    protected void startLoad() {
        StandIn.post(() -> {
            AdError error = StandIn.loadError(placementId);
            if (error != null) {
                onLoadFailed(error);
                return;
            }
            adInfo = new ATAdInfo(placementId);
            onLoaded();
        });
    }

    protected abstract void onLoaded();

    protected abstract void onLoadFailed(AdError error);

    public ATAdStatusInfo checkAdStatus() {
        return new ATAdStatusInfo(adInfo);
    }

    public boolean isAdReady() {
        return adInfo != null;
    }

    /** Takes the ready ad for a show: there is one show per load. */
    protected ATAdInfo take() {
        ATAdInfo info = adInfo;
        adInfo = null;
        return info;
    }
}
