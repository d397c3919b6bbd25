/*
 * Builds a View for an ad and receives dark or light theme changes; OverlayService implements it.
 */
package com.elravo.sdk.service;

import android.content.Context;
import android.view.View;

import com.elravo.sdk.business.ad.AdProduct;

public interface ViewCreator {

    View createView(Context context, AdProduct adData);

    void changeTheme(boolean isDark);
}
