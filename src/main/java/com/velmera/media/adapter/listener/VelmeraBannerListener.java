/*
 * Events a platform banner adapter reports to core with extras: the loaded material that holds the
 * view, a load failure, show, click, collapse and expand.
 */
package com.velmera.media.adapter.listener;

import android.os.Bundle;

import com.velmera.media.VelmeraAdapterError;
import com.velmera.media.bannerAd.VelmeraBannerMaterial;

public interface VelmeraBannerListener {
    void onAdViewLoaded(VelmeraBannerMaterial material, Bundle extras);

    void onAdViewLoadFailed(Bundle extras, VelmeraAdapterError error);

    void onAdViewShow(Bundle extras);

    void onAdViewClicked(Bundle extras);

    void onAdViewCollapsed(Bundle extras);

    void onAdViewExpanded(Bundle extras);
}
