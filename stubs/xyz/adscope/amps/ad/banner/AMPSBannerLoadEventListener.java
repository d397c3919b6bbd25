// Stand-in for the AdScope AMPS ad SDK (xyz.adscope.amps), which no registry serves: only the members the velmera AMPS adapters call.
package xyz.adscope.amps.ad.banner;

import xyz.adscope.amps.common.AMPSError;

public interface AMPSBannerLoadEventListener {
    void onAmpsAdLoaded();

    void onAmpsAdFailed(AMPSError error);

    void onAmpsAdShow();

    void onAmpsAdClicked();

    void onAmpsAdDismiss();
}
