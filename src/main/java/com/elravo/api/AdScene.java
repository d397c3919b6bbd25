package com.elravo.api;

/**
 * The host's scene of an ad request, reported with the request's stats.
 */
public class AdScene {
    private final String key;

    public AdScene(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
