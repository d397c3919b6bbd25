package com.velmera.media;

import android.os.Bundle;

import java.util.Map;

/**
 * One ad unit's load/show/destroy, behind the public ad classes.
 */
public interface VelmeraAdLoad {
    void loadAd();

    void showAd();

    boolean isReady();

    void destroy();

    void setAdListener(VelmeraListener listener);

    void setLocalExtra(Map<String, Object> map);

    void setSeverExtra(Bundle bundle);

    void winNotice(double externalPrice);

    void lossNotice(VelmeRaLossInfo info);
}
