package com.rennolia.cuttadon.api.entity.adbean;

import com.rennolia.cuttadon.api.entity.config.BaseAd;

/**
 * What an ad slot asks for: the server's ad config for the slot (platform and style), the
 * position, the stochastic key that keys the slot's save time and dislike, and the slot's own-ad
 * positions. The unit id is filled in by the platform tool that loads it.
 */
public class NormalAdParams {
    private BaseAd baseAd;
    private String adPosition;
    private String adUnitId;
    private int adWidth;
    private String stochasticKey;
    private boolean failRestart;
    private String[] selfAdPosition;
    private boolean specialAdPosition;

    public NormalAdParams(BaseAd baseAd, String adPosition, String stochasticKey) {
        this.baseAd = baseAd;
        this.adPosition = adPosition;
        this.stochasticKey = stochasticKey;
    }

    public BaseAd getBaseAd() {
        return baseAd;
    }

    public String getAdPosition() {
        return adPosition;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public int getAdWidth() {
        return adWidth;
    }

    public String getStochasticKey() {
        return stochasticKey;
    }

    public boolean isFailRestart() {
        return failRestart;
    }

    public String[] getSelfAdPosition() {
        return selfAdPosition;
    }

    public boolean isSpecialAdPosition() {
        return specialAdPosition;
    }
}
