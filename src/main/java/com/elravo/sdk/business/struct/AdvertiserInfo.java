package com.elravo.sdk.business.struct;

/**
 * Who placed an ad.
 */
public class AdvertiserInfo {
    public String advertiserName;
}
