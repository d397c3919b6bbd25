// Stand-in for the KS (Kuaishou ad network) SDK's banner: its view reports a show when attached,
// a click when tapped.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class KsBannerAd extends KsAd {
    private KsAdVideoPlayConfig videoPlayConfig;

    public interface BannerAdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdClose();

        void onAdShowError(int code, String message);
    }

    KsBannerAd(KsScene scene) {
        super(scene);
    }

    /** The video settings the view was made with. */
    public KsAdVideoPlayConfig getVideoPlayConfig() {
        return videoPlayConfig;
    }

    public View getView(Context context, BannerAdInteractionListener l, KsAdVideoPlayConfig config) {
        videoPlayConfig = config;
        TextView view = new TextView(context) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                l.onAdShow();
            }
        };
        view.setText("KS banner " + scene.getPosId());
        view.setOnClickListener(v -> l.onAdClicked());
        return view;
    }
}
