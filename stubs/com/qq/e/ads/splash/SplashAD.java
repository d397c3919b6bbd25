// Stand-in for the GDT (Tencent ad network) SDK's splash: fetches an ad for the unit, shows it in the
// given container for its countdown, and ends early when tapped.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.ads.GdtAd;
import com.qq.e.comm.StandIn;
import com.qq.e.comm.util.AdError;

public class SplashAD extends GdtAd {
    /** How long a shown splash stays up, in milliseconds. */
    public static final int COUNTDOWN = 5000;
    private final SplashADListener listener;
    private final int fetchDelay;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public SplashAD(Activity activity, String posId, SplashADListener listener) {
        this(activity, posId, listener, 0);
    }

    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
        super(posId);
        this.listener = listener;
        this.fetchDelay = fetchDelay;
    }

    /**
     * fetchDelay appears only in the error text and sets no timeout; a filled fetch always reports
     * an expiry 30 minutes ahead.
     */
    public void fetchAdOnly() {
        StandIn.post(() -> {
            if (listener == null) return;
            if (!hasFill()) {
                listener.onNoAD(new AdError(4011, "no splash ad for unit within " + fetchDelay + "ms"));
                return;
            }
            loaded = true;
            listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000L);
        });
    }

    /**
     * The body is empty, so nothing is preloaded.
     */
    public void preLoad() {
    }

    public void showAd(ViewGroup container) {
        if (!isValid() || listener == null) return;
        used = true;
        TextView view = new TextView(container.getContext());
        view.setText("GDT splash " + posId);
        Runnable dismiss = new Runnable() {
            @Override
            public void run() {
                if (view.getParent() == null) return;
                container.removeView(view);
                listener.onADDismissed();
            }
        };
        view.setOnClickListener(v -> {
            listener.onADClicked();
            handler.removeCallbacks(dismiss);
            dismiss.run();
        });
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        StandIn.post(() -> {
            listener.onADPresent();
            listener.onADExposure();
            // The tick is reported once with the whole countdown rather than counting down while
            // the splash is shown.
            listener.onADTick(COUNTDOWN);
        });
        handler.postDelayed(dismiss, COUNTDOWN);
    }
}
