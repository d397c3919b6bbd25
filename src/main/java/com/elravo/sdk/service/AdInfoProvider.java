/*
 * Read-only contract for one ad's data, network id, slot, price, account, three industry levels,
 * industry and advertiser names, and server config; AdInfo implements it from its public fields.
 */
package com.elravo.sdk.service;

import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.config.server.AdConfigProvider;

public interface AdInfoProvider {

    AdProduct getAdData();

    int getAdnId();

    String getSlotKey();

    double getPrice();

    String getHcDsp();

    int getCreateType();

    String getAccountId();

    int getIndustry1();

    int getIndustry2();

    int getIndustry3();

    String getIndustryName();

    String getAdvertiserName();

    AdConfigProvider getServerConfig();
}
