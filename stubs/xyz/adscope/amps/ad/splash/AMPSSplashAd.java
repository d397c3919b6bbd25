// Stand-in for the AdScope AMPS ad SDK (xyz.adscope.amps), which no registry serves: only the members the velmera AMPS adapters call.
package xyz.adscope.amps.ad.splash;

import android.content.Context;
import android.view.ViewGroup;

import xyz.adscope.amps.ad.AMPSBaseAd;
import xyz.adscope.amps.common.AMPSError;
import xyz.adscope.amps.config.AMPSRequestParameters;

public class AMPSSplashAd extends AMPSBaseAd {
    private final AMPSSplashLoadEventListener mListener;

    public AMPSSplashAd(Context context, AMPSRequestParameters parameters, AMPSSplashLoadEventListener listener) {
        super(context, parameters);
        mListener = listener;
    }

    @Override
    protected void onLoaded() {
        mListener.onAmpsAdLoaded();
    }

    @Override
    protected void onFailed(AMPSError error) {
        mListener.onAmpsAdFailed(error);
    }

    /** Puts the splash into the container; it is shown, clicked and then dismissed. */
    public void show(ViewGroup container) {
        if (container == null || !consume()) {
            return;
        }
        attach(container);
        mListener.onAmpsAdShow();
        mHandler.post(() -> {
            mListener.onAmpsAdClicked();
            container.removeAllViews();
            mListener.onAmpsAdDismiss();
        });
    }
}
