// Stand-in for the AdScope AMPS ad SDK (xyz.adscope.amps), which no registry serves: only the members the velmera AMPS adapters call.
package xyz.adscope.amps.ad.banner;

import android.content.Context;
import android.view.ViewGroup;

import xyz.adscope.amps.ad.AMPSBaseAd;
import xyz.adscope.amps.common.AMPSError;
import xyz.adscope.amps.config.AMPSRequestParameters;

public class AMPSBannerAd extends AMPSBaseAd {
    private final AMPSBannerLoadEventListener mListener;
    private ViewGroup mContainer;

    public AMPSBannerAd(Context context, AMPSRequestParameters parameters, AMPSBannerLoadEventListener listener) {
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

    /** Puts the banner into the container: it is shown, a tap reports a click, the close is reported on destroy. */
    public void show(ViewGroup container) {
        if (container == null || !isReady()) {
            return;
        }
        mContainer = container;
        attach(container);
        container.getChildAt(0).setOnClickListener(v -> mListener.onAmpsAdClicked());
        mListener.onAmpsAdShow();
    }

    @Override
    public void destroy() {
        super.destroy();
        if (mContainer != null) {
            mContainer.removeAllViews();
            mContainer = null;
            mListener.onAmpsAdDismiss();
        }
    }
}
