package com.elravo.api;

/**
 * The host's scene of an ad request, reported with the request's stats.
 */
public class AdScene {
    private String key;

    public String getKey() {
        return key;
    }
}
