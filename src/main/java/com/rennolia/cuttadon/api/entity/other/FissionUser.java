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

    public String getFissionZfb() {
        return fissionZfb;
    }
}
