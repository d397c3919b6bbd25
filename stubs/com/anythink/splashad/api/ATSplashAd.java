// Stand-in for the TaKu/AnyThink mediation SDK's splash: shows a ready ad in the given container until
// its countdown ends or it is tapped (clicked first), then dismisses.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdLoader;
import com.anythink.core.api.AdError;
import com.anythink.core.api.StandIn;

public class ATSplashAd extends ATAdLoader {
    /** How long a shown splash stays up, in milliseconds. */
    public static final int COUNTDOWN = 5000;
    private final ATSplashAdEZListener listener;

    /**
     * This stub ignores the fetch timeout, unlike the SDK, which fails a load that takes longer.
     */
    public ATSplashAd(Context context, String placementId, ATSplashAdEZListener listener, int fetchTimeout) {
        super(placementId);
        this.listener = listener;
    }

    public void loadAd() {
        startLoad();
    }

    @Override
    protected void onLoaded() {
        listener.onAdLoaded();
    }

    @Override
    protected void onLoadFailed(AdError error) {
        listener.onNoAdError(error);
    }

    public void show(Activity activity, ViewGroup container) {
        ATAdInfo info = take();
        if (info == null) return;
        Handler handler = new Handler(Looper.getMainLooper());
        TextView view = new TextView(container.getContext());
        view.setText("TaKu splash " + placementId);
        Runnable dismiss = () -> {
            if (view.getParent() == null) return;
            container.removeView(view);
            listener.onAdDismiss(info, new ATSplashAdExtraInfo());
        };
        view.setOnClickListener(v -> {
            listener.onAdClick(info);
            handler.removeCallbacks(dismiss);
            dismiss.run();
        });
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        StandIn.post(() -> listener.onAdShow(info));
        handler.postDelayed(dismiss, COUNTDOWN);
    }
}
