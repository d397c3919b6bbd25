// Stand-in for the Sigmob (WindAds ad network) SDK's splash: shows in the given container until its
// countdown ends (closed) or it is tapped (clicked, then closed).
package com.sigmob.windad.Splash;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sigmob.windad.StandIn;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindBaseAd;

public class WindSplashAD extends WindBaseAd {
    /** How long a shown splash stays up, in milliseconds. */
    public static final int COUNTDOWN = 5000;
    private final WindSplashADListener listener;

    public WindSplashAD(WindSplashAdRequest request, WindSplashADListener listener) {
        super(request);
        this.listener = listener;
    }

    @Override
    protected void onLoaded() {
        listener.onSplashAdLoadSuccess(request.getPlacementId());
    }

    @Override
    protected void onLoadFailed(WindAdError error) {
        listener.onSplashAdLoadFail(error, request.getPlacementId());
    }

    /**
     * Draws a plain text view instead of a fetched creative and has no skip control, so
     * onSplashAdSkip never fires; the real SDK's splash shows a skip button that reports it.
     */
    public void show(ViewGroup container) {
        String id = request.getPlacementId();
        if (!ready) {
            StandIn.post(() -> listener.onSplashAdShowError(WindAdError.ERROR_NOT_READY, id));
            return;
        }
        ready = false;
        Handler handler = new Handler(Looper.getMainLooper());
        TextView view = new TextView(container.getContext());
        view.setText("Sigmob splash " + id);
        Runnable close = () -> {
            if (view.getParent() == null) return;
            container.removeView(view);
            listener.onSplashAdClose(id);
        };
        view.setOnClickListener(v -> {
            listener.onSplashAdClick(id);
            handler.removeCallbacks(close);
            close.run();
        });
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        StandIn.post(() -> listener.onSplashAdShow(id));
        handler.postDelayed(close, COUNTDOWN);
    }
}
