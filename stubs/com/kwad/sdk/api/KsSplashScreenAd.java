// Stand-in for the KS (Kuaishou ad network) SDK's splash: its view starts the show when attached, and
// ends it on a tap (after the click) or when the countdown runs out.
package com.kwad.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

public class KsSplashScreenAd extends KsAd {
    /** How long a shown splash stays up, in milliseconds. */
    public static final int COUNTDOWN = 5000;
    private boolean shown;

    public interface SplashScreenAdInteractionListener {
        void onAdClicked();

        void onAdShowError(int code, String msg);

        void onAdShowEnd();

        void onAdShowStart();

        void onSkippedAd();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();

        void onDownloadTipsDialogCancel();
    }

    KsSplashScreenAd(KsScene scene) {
        super(scene);
    }

    public boolean isAdEnable() {
        return !shown;
    }

    public View getView(Context context, SplashScreenAdInteractionListener l) {
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable end = new Runnable() {
            boolean done;

            @Override
            public void run() {
                if (done) return;
                done = true;
                l.onAdShowEnd();
            }
        };
        TextView view = new TextView(context) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                if (shown) return;
                shown = true;
                l.onAdShowStart();
                handler.postDelayed(end, COUNTDOWN);
            }
        };
        view.setText("KS splash " + scene.getPosId());
        view.setOnClickListener(v -> {
            l.onAdClicked();
            handler.removeCallbacks(end);
            end.run();
        });
        return view;
    }
}
