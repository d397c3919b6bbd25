// Stand-in for the UBiX ad SDK (com.ubix.ssp), which no registry serves: only the members the velmera UBX adapters call.
package com.ubix.ssp.open.nativee;

import android.content.Context;

import com.ubix.ssp.open.UBiXDownloadConfirmCallback;

/** Lets the host ask the user before an app download starts. */
public interface UBiXCustomDownloadConfirmListener {
    void onDownloadConfirm(Context context, Object message, UBiXDownloadConfirmCallback callback);
}
