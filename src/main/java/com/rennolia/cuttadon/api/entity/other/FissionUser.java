package com.rennolia.cuttadon.api.entity.other;

/**
 * A promoter's withdrawal account: name and Alipay account.
 */
public class FissionUser {

    private String fissionName;
    private String fissionZfb;

    public String getFissionName() {
        return fissionName;
    }

    public void setFissionName(String fissionName) {
        this.fissionName = fissionName;
    }

    public String getFissionZfb() {
        return fissionZfb;
    }

    public void setFissionZfb(String fissionZfb) {
        this.fissionZfb = fissionZfb;
    }
}
