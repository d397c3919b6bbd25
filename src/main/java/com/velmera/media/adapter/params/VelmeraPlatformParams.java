package com.velmera.media.adapter.params;

import android.os.Bundle;

import com.velmera.media.VelmeraAdFormat;
import com.velmera.media.VelmeraAdInfo;

import java.util.Map;

/**
 * What an adapter is given for one load or show.
 */
public interface VelmeraPlatformParams {
    String adUnitId();

    String placementId();

    boolean isBiddingAd();

    VelmeraAdFormat velmeraAdFormat();

    VelmeraAdInfo getAdInfo();

    Bundle getCustomExtraParameters();

    Map<String, Object> getLocalExtraParameters();
}
