/*
 * Holds helpers that the AMPS adapters share. It resolves the application context, packs an eCPM
 * into a revenue bundle and converts AMPS errors into Velmera adapter errors.
 */
package com.velmera.platform.adapters.amps;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.velmera.media.VelmeraAdapterError;
import com.velmera.media.Logger;
import com.velmera.media.adapter.VelmeraAdapterBase;
import com.velmera.utils.VelmeraUtils;

import xyz.adscope.amps.common.AMPSError;

public class AMPSBaseAdapter extends VelmeraAdapterBase {

    /**
     * Set by the interstitial and reward adapters when they load.
     */
    public String mSpaceId;
    public boolean isBidding;

    public AMPSBaseAdapter(Logger logger) {
        super(logger);
    }

    public Context getContext(Activity context) {
        // An activity yields its application context. A null activity falls back to the base
        // class's application context.
        return context != null ? context.getApplicationContext() : getApplicationContext();
    }

    protected Bundle getEcpmBundle(int ecpm) {
        Bundle bundle = new Bundle();
        // The integer eCPM is widened to a double under the key revenue, so 25 becomes 25.0, and
        // the currency is fixed to CNY.
        bundle.putDouble("revenue", ecpm);
        bundle.putString("currency", "CNY");
        return bundle;
    }

    protected VelmeraAdapterError changeVelmeraError(AMPSError ampsError) {
        // The AMPS code passes through VelmeraUtils.safeToInt before it becomes the Velmera error
        // code.
        return new VelmeraAdapterError(VelmeraUtils.safeToInt(ampsError.getCode()), ampsError.getMessage());
    }
}
