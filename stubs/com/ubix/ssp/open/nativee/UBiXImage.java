// Stand-in for the UBiX ad SDK (com.ubix.ssp), which no registry serves: only the members the velmera UBX adapters call.
package com.ubix.ssp.open.nativee;

public class UBiXImage {
    private final String url;

    public UBiXImage(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
