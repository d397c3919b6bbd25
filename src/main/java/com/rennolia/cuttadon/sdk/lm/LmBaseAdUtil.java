/*
 * Reports "lm" from getPlatform, the platform key for LmAdUtils and LmInterstitialAd, which both
 * extend this class.
 */
package com.rennolia.cuttadon.sdk.lm;

import com.rennolia.cuttadon.sdk.ad_utils.BaseAllAdUtil;

public class LmBaseAdUtil extends BaseAllAdUtil {
    @Override
    public String getPlatform() {
        return "lm";
    }

    private void showDebugMessage(String message) {
    }
}
