/*
 * App-open ad built on VelmeraAdImpl. The constructor fills the shared adContext with a load
 * timeout and a splash timeout taken from CoreSettings. createWrapper supplies the format-specific
 * wrapper, and showInView records an optional container before showing.
 */
package com.velmera;

import android.view.ViewGroup;

import com.velmera.core.CoreSettings;
import com.velmera.core.wrapper.AdWrapper;
import com.velmera.core.wrapper.AppOpenAdWrapper;
import com.velmera.impl.VelmeraAdImpl;
import com.velmera.media.VelmeraAdFormat;
import com.velmera.media.adapter.VelmeraAppOpenAdapter;
import com.velmera.sdk.VelmeraSdkCore;

import java.lang.ref.WeakReference;

public class AppOpenAd extends VelmeraAdImpl<VelmeraAppOpenAdapter> {

    public AppOpenAd(String adUnitId, VelmeraSdkCore sdkCore, Integer timeout) {
        super(adUnitId, sdkCore, VelmeraAdFormat.APPOPEN);
        // A null timeout falls back to 5000.
        adContext.loadTimeout = timeout == null ? 5000 : timeout;
        
        try {
            // Math.toIntExact throws when the setting does not fit in an int. In that case the
            // message is printed to stderr and the assignment is skipped.
            adContext.splashTimeout = Math.toIntExact(CoreSettings.splashTimeout);
        } catch (Exception e) {
            System.err.print(e.getMessage());
        }
    }

    @Override
    public AdWrapper<VelmeraAppOpenAdapter, AdCallback2> createWrapper() {
        return new AppOpenAdWrapper(adFormat);
    }

    public void showInView(ViewGroup containerView) {
        if (containerView != null) {
            // The container is held weakly so the ad does not keep the view alive. A null
            // container leaves any earlier reference in place.
            adContext.containerRef = new WeakReference<>(containerView);
        }
        showAd();
    }
}
