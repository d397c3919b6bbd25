package com.rennolia.cuttadon.app.utils;

import android.text.TextUtils;

import com.rennolia.cuttadon.api.entity.other.NewApiAd;
import com.rennolia.cuttadon.sdk.utils.AdPlatformUtil;

import java.util.List;

/**
 * Looks up the own ads of the server's ad config.
 */
public class QDTCUtils {

    /**
     * The first own ad at one of the positions (in the positions' order) with the style; null when
     * none.
     */
    public static NewApiAd getNewApiAdData(String[] positions, int style) {
        if (positions == null) {
            return null;
        }
        List<NewApiAd> ads = AdPlatformUtil.getNewApiAds();
        for (String position : positions) {
            if (TextUtils.isEmpty(position)) {
                continue;
            }
            for (NewApiAd ad : ads) {
                if (position.equals(ad.getLocation()) && ad.getStyle() == style) {
                    return ad;
                }
            }
        }
        return null;
    }

    /**
     * The own ad at the position, whatever its style; null when none.
     */
    public static NewApiAd getWanyiwanNewApiAd(String position) {
        if (TextUtils.isEmpty(position)) {
            return null;
        }
        for (NewApiAd ad : AdPlatformUtil.getNewApiAds()) {
            if (position.equals(ad.getLocation())) {
                return ad;
            }
        }
        return null;
    }
}
