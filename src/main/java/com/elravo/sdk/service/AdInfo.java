/*
 * Holds one ad's slot, network id, price, industry codes, account and per-ad counters as public
 * mutable fields, and exposes them through the AdInfoProvider getters plus a few extra ones. The
 * industry-name, advertiser-name and display-type getters read through adData's AdStruct, and they
 * fall back to "" or null when either the ad or its AdStruct is missing.
 */
package com.elravo.sdk.service;

import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.config.server.AdConfigProvider;
import com.elravo.sdk.util.AdnUtil;

public class AdInfo implements AdInfoProvider {
    /**
     * Callers write these fields directly; the getters below return them as stored, with no
     * checks.
     */
    public String slotKey;
    public int adnId;
    public AdProduct adData;
    public double price;
    public int ind1;
    public int ind2;
    public int ind3;
    public String hcDsp;
    public int createType;
    public String accountId;

    /**
     * Counters start at 0 and paused starts at false by Java defaults, and nothing in this class
     * changes them.
     */
    public int impressionCount;
    public int clickCount;
    public int downloadCount;
    public int playCount;
    public int sendCount;
    public int reportCount;
    public int lastGiftCount;
    public boolean paused;
    public int retryCount;
    public int retryLimit;

    @Override
    public AdProduct getAdData() {
        return adData;
    }

    @Override
    public int getAdnId() {
        return adnId;
    }

    @Override
    public String getSlotKey() {
        return slotKey;
    }

    @Override
    public double getPrice() {
        return price;
    }

    @Override
    public String getHcDsp() {
        return hcDsp;
    }

    @Override
    public int getCreateType() {
        return createType;
    }

    @Override
    public String getAccountId() {
        return accountId;
    }

    @Override
    public int getIndustry1() {
        return ind1;
    }

    @Override
    public int getIndustry2() {
        return ind2;
    }

    @Override
    public int getIndustry3() {
        return ind3;
    }

    @Override
    public String getIndustryName() {
        if (adData != null && adData.getAdStruct() != null) {
            return adData.getAdStruct().industryName;
        } else {
            return "";
        }
    }

    /**
     * The return type is a boxed Integer so that a missing ad or AdStruct can be reported as null
     * rather than as 0.
     */
    public Integer getDisplayType() {
        if (adData != null && adData.getAdStruct() != null) {
            return adData.getAdStruct().displayType;
        } else {
            return null;
        }
    }

    /**
     * For networks where AdnUtil.usesAdnIndustry(adnId) is true, this returns ind1 autoboxed.
     * Otherwise it returns getDisplayType(), which can be null, so callers must handle null.
     */
    public Integer getFinalIndustry() {
        if (AdnUtil.usesAdnIndustry(adnId)) {
            return ind1;
        }
        return getDisplayType();
    }

    @Override
    public String getAdvertiserName() {
        if (adData != null && adData.getAdStruct() != null) {
            return adData.getAdStruct().advertiserName;
        } else {
            return "";
        }
    }

    public int getImpressionCount() {
        return impressionCount;
    }

    public int getClickCount() {
        return clickCount;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public int getPlayCount() {
        return playCount;
    }

    public int getSendCount() {
        return sendCount;
    }

    public int getReportCount() {
        return reportCount;
    }

    public int getLastGiftCount() {
        return lastGiftCount;
    }

    public boolean isPaused() {
        return paused;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getRetryLimit() {
        return retryLimit;
    }

    /**
     * Always null here, so code holding an AdInfoProvider cannot rely on a server config being
     * present.
     */
    @Override
    public AdConfigProvider getServerConfig() {
        return null;
    }
}
