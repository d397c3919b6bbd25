/*
 * Banner events reach the host through this interface. Success brings the material and ad info,
 * failure brings the unit id and error, and click, collapse and expand bring the ad info.
 */
package com.velmera;

import com.velmera.media.VelmeraAdInfo;
import com.velmera.media.VelmeraError;
import com.velmera.media.bannerAd.VelmeraBannerMaterial;

/**
 * What a banner request tells its host.
 */
public interface BannerAdCallback {
    void onBannerLoad(VelmeraBannerMaterial material, VelmeraAdInfo info);

    void onBannerFail(String adUnitId, VelmeraError error);

    void onBannerClicked(VelmeraAdInfo info);

    void onAdViewAdCollapsed(VelmeraAdInfo info);

    void onAdViewAdExpanded(VelmeraAdInfo info);
}
