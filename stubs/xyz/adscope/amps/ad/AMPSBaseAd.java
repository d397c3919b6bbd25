// Stand-in for the AdScope AMPS ad SDK (xyz.adscope.amps), which no registry serves: only the members the velmera AMPS adapters call.
package xyz.adscope.amps.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import xyz.adscope.amps.common.AMPSError;
import xyz.adscope.amps.config.AMPSRequestParameters;

/** What every AMPS format shares here: the request, a load answered on the main thread, the ad view. */
public abstract class AMPSBaseAd {
    /** The price every filled request is answered with, in cents. */
    public static final int ECPM = 100;

    protected final AMPSRequestParameters mParameters;
    protected final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean ready;
    private boolean destroyed;

    protected AMPSBaseAd(Context context, AMPSRequestParameters parameters) {
        mParameters = parameters;
    }

    public void loadAd() {
        mHandler.post(() -> {
            if (destroyed) {
                return;
            }
            String spaceId = mParameters == null ? null : mParameters.getSpaceId();
            if (spaceId == null || spaceId.trim().isEmpty()) {
                onFailed(new AMPSError("200001", "spaceId is empty"));
                return;
            }
            ready = true;
            onLoaded();
        });
    }

    protected abstract void onLoaded();

    protected abstract void onFailed(AMPSError error);

    public int getEcpm() {
        return ready ? ECPM : 0;
    }

    public boolean isReady() {
        return ready && !destroyed;
    }

    /** Takes the ad for one show; false when it is not loaded or already shown. */
    protected boolean consume() {
        if (!isReady()) {
            return false;
        }
        ready = false;
        return true;
    }

    protected TextView adView(Context context) {
        TextView view = new TextView(context);
        view.setText("AMPS " + mParameters.getSpaceId());
        return view;
    }

    protected void attach(ViewGroup container) {
        container.removeAllViews();
        container.addView(adView(container.getContext()));
    }

    public void destroy() {
        destroyed = true;
        ready = false;
    }
}
