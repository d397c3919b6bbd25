/*
 * Lets the app confirm a download itself, then answer through the callback with confirm, cancel or
 * close.
 */
package com.velmera.media.nativeAd;

import android.content.Context;

public interface VelmeraCustomDownloadConfirmListener {
    void onDownloadConfirm(Context context, Object msg, VelmeraDownloadConfirmCallback callback);

    interface VelmeraDownloadConfirmCallback {
        void onConfirm();

        void onCancel();

        void onClose();
    }
}
