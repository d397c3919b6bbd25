// Stand-in for the KS (Kuaishou ad network) SDK's image.
package com.kwad.sdk.api;

public class KsImage {
    private final String imageUrl;

    public KsImage(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /** An image with a url can be shown. */
    public boolean isValid() {
        return imageUrl != null && !imageUrl.isEmpty();
    }
}
