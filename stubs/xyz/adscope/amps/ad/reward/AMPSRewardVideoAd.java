// Stand-in for the AdScope AMPS ad SDK (xyz.adscope.amps), which no registry serves: only the members the velmera AMPS adapters call.
package xyz.adscope.amps.ad.reward;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import xyz.adscope.amps.ad.AMPSBaseAd;
import xyz.adscope.amps.common.AMPSError;
import xyz.adscope.amps.config.AMPSRequestParameters;

public class AMPSRewardVideoAd extends AMPSBaseAd {
    private final AMPSRewardVideoLoadEventListener mListener;

    public AMPSRewardVideoAd(Context context, AMPSRequestParameters parameters, AMPSRewardVideoLoadEventListener listener) {
        super(context, parameters);
        mListener = listener;
    }

    @Override
    protected void onLoaded() {
        mListener.onAmpsAdLoad();
        mListener.onAmpsAdCached();
    }

    @Override
    protected void onFailed(AMPSError error) {
        mListener.onAmpsAdFailed(error);
    }

    /** Plays the video to its end: shown, clicked, completed, rewarded, dismissed; unloaded it reports a video error. */
    public void show(Activity activity) {
        if (activity == null || !consume()) {
            mListener.onAmpsAdVideoError();
            return;
        }
        mListener.onAmpsAdShow();
        mHandler.post(() -> {
            mListener.onAmpsAdVideoClick();
            mListener.onAmpsAdVideoComplete();
            Map<String, Object> extra = new HashMap<>();
            extra.put("spaceId", mParameters.getSpaceId());
            mListener.onAmpsAdRewardArrived(true, 0, extra);
            mListener.onAmpsAdDismiss();
        });
    }
}
