package com.velmera.adx.ad.nativead.interfaces;

/**
 * The user's answer to the download confirm dialog.
 */
public interface NativeAdDownloadConfirmListener {
    void onConfirm();

    void onCancel();

    void onError();
}
