// Stand-in for the Sigmob (WindAds ad network) SDK's image.
package com.sigmob.sdk.base.models;

public class SigImage {
    private final String imageUrl;

    public SigImage(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
