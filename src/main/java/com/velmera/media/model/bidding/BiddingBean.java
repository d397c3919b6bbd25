package com.velmera.media.model.bidding;

import com.google.gson.annotations.SerializedName;

/**
 * The bidding server's answer: the winning unit, or none.
 */
public class BiddingBean {
    @SerializedName("winningAd")
    private BidingUnitData winningAd;

    public BidingUnitData getWinningAd() {
        return winningAd;
    }
}
