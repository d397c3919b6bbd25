// Stand-in for the TaKu/AnyThink mediation SDK's info on the ad that filled a placement.
package com.anythink.core.api;

public class ATAdInfo {
    private final String placementId;

    public ATAdInfo(String placementId) {
        this.placementId = placementId;
    }

    /** The price in the asked currency: the stand-in bids in RMB fen. */
    public double getEcpm(int currency) {
        return currency == ATAdConst.CURRENCY.RMB_CENT ? StandIn.ECPM : StandIn.ECPM / 100;
    }

    public String getNetworkPlacementId() {
        return placementId;
    }

    public String getNetworkName() {
        return "TaKu stand-in";
    }

    public String getAdNetworkType() {
        return "Network";
    }
}
