/*
 * Ks ad helper that reports its platform tag as "ks" and checks ad IDs through
 * ArtAppUtils.isNotZeroEmpty.
 */
package com.rennolia.cuttadon.sdk.ks;

import com.rennolia.cuttadon.sdk.ad_utils.BaseAllAdUtil;
import com.rennolia.cuttadon.utils.otherutils.ArtAppUtils;

public class KsBaseAdUtil extends BaseAllAdUtil {
    @Override
    public String getPlatform() {
        return "ks";
    }

    boolean isNotEmpty(String id) {
        return ArtAppUtils.isNotZeroEmpty(id);
    }
}
