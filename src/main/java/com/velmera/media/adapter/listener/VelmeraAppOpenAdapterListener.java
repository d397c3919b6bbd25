/*
 * Events a platform app-open adapter reports to core, each with an extras Bundle; the load also
 * passes an opaque data object, and failures pass an adapter error.
 */
package com.velmera.media.adapter.listener;

import android.os.Bundle;

import com.velmera.media.VelmeraAdapterError;

public interface VelmeraAppOpenAdapterListener {
    void onAppOpenAdLoaded(Bundle extras, Object data);

    void onAppOpenAdLoadFailed(Bundle extras, VelmeraAdapterError error);

    void onAppOpenAdDisplayed(Bundle extras);

    void onAppOpenAdDisplayFailed(Bundle extras, VelmeraAdapterError error);

    void onAppOpenAdClicked(Bundle extras);

    void onAppOpenAdHidden(Bundle extras);
}
