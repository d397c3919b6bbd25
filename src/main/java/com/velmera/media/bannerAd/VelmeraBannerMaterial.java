/*
 * Holds, in final fields, a loaded banner's view and the platform SDK's ad object. It is built
 * only through Builder, since the constructor is private. Either value may be null, and
 * VelmeraBannerView shows nothing when the view is null.
 */
package com.velmera.media.bannerAd;

import android.view.View;

/**
 * A loaded banner: the view to show and the SDK's own ad object.
 */
public class VelmeraBannerMaterial {
    private final View adView;
    private final Object adObject;

    private VelmeraBannerMaterial(Builder b) {
        this.adView = b.adView;
        this.adObject = b.adObject;
    }

    public View getAdView() {
        return adView;
    }

    public Object getAdObject() {
        return adObject;
    }

    public static class Builder {
        private final View adView;
        private final Object adObject;

        public Builder(View adView, Object adObject) {
            this.adView = adView;
            this.adObject = adObject;
        }

        public VelmeraBannerMaterial build() {
            return new VelmeraBannerMaterial(this);
        }
    }
}
