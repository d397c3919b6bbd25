// Stand-in for the KS (Kuaishou ad network) SDK's location.
package com.kwad.sdk.api;

public class KsLocation {

    public KsLocation(double latitude, double longitude) {
    }
}
