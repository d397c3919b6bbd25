package com.elravo.sdk.business.struct;

/**
 * Who placed an ad.
 */
public class AdvertiserInfo {
    public String advertiserName;

    public AdvertiserInfo(String advertiserName) {
        this.advertiserName = advertiserName;
    }
}
