package com.elravo.rta.bean;

import java.util.List;

/**
 * The RTA (real-time API) answer for the device: which advertisers want it and at what price.
 */
public class NoahRTABean {
    private List<String> rtaIdList;
    private String type;
    private String price;
    private long updateTime;
    private boolean firstOpen;
    private String offlineType;
    private String offlinePrice;

    public List<String> getRtaIdList() {
        return rtaIdList;
    }

    public String getType() {
        return type;
    }

    public String getPrice() {
        return price;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public boolean isFirstOpen() {
        return firstOpen;
    }

    public String getOfflineType() {
        return offlineType;
    }

    public String getOfflinePrice() {
        return offlinePrice;
    }
}
