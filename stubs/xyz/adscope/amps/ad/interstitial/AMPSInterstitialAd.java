// Stand-in for the AdScope AMPS ad SDK (xyz.adscope.amps), which no registry serves: only the members the velmera AMPS adapters call.
package xyz.adscope.amps.ad.interstitial;

import android.app.Activity;
import android.content.Context;

import xyz.adscope.amps.ad.AMPSBaseAd;
import xyz.adscope.amps.common.AMPSError;
import xyz.adscope.amps.config.AMPSRequestParameters;

public class AMPSInterstitialAd extends AMPSBaseAd {
    private final AMPSInterstitialLoadEventListener mListener;

    public AMPSInterstitialAd(Context context, AMPSRequestParameters parameters, AMPSInterstitialLoadEventListener listener) {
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

    /** Plays the loaded interstitial over the activity: shown, video start and end, clicked, dismissed. */
    public void show(Activity activity) {
        if (activity == null || !consume()) {
            return;
        }
        mListener.onAmpsAdShow();
        mListener.onAmpsVideoPlayStart();
        mHandler.post(() -> {
            mListener.onAmpsVideoPlayEnd();
            mListener.onAmpsAdClicked();
            mListener.onAmpsAdDismiss();
        });
    }
}
