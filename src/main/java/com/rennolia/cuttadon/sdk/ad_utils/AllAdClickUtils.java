package com.rennolia.cuttadon.sdk.ad_utils;

import com.yyxk.xlog.KLog;

/**
 * Counts the ad clicks of this run.
 */
public class AllAdClickUtils {
    private static int clickCount;

    public static synchronized void clickAd() {
        clickCount++;
        KLog.e("ad click " + clickCount);
    }
}
