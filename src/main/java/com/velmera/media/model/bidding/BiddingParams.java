/*
 * Request body for bidding, written by Gson under its SerializedName keys; the constructor stores
 * the platform list reference as given.
 */
package com.velmera.media.model.bidding;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The body of a bidding request: every loaded unit of one request.
 */
public class BiddingParams {
    @SerializedName("position_id")
    private final String positionId;
    @SerializedName("request_id")
    private final String requestId;
    @SerializedName("platforms")
    private final List<BidingUnitData> platforms;
    @SerializedName("ad_format")
    private final String adFormat;

    /**
     * Parameter order differs from the field order: adFormat comes before the platform list.
     */
    public BiddingParams(String positionId, String requestId, String adFormat, List<BidingUnitData> platforms) {
        this.positionId = positionId;
        this.requestId = requestId;
        this.adFormat = adFormat;
        this.platforms = platforms;
    }

    public String getPositionId() {
        return positionId;
    }

    public String getRequestId() {
        return requestId;
    }

    /**
     * Returns the list given to the constructor, so later changes to that list show here.
     */
    public List<BidingUnitData> getPlatforms() {
        return platforms;
    }

    public String getAdFormat() {
        return adFormat;
    }
}
