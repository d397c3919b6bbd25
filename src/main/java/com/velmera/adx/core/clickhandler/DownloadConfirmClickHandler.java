/*
 * Handles an ad click by asking AdClickRouter to confirm a download before it goes ahead. Cancel,
 * error and any thrown exception are all reported to the caller's Callback as failure.
 * Confirmation itself sends nothing back.
 */
package com.velmera.adx.core.clickhandler;

import android.content.Context;

import com.velmera.Callback;
import com.velmera.DeepLinkOpener2;
import com.velmera.adx.ad.nativead.interfaces.NativeAdDownloadConfirmListener;
import com.velmera.adx.model.AxNativeModel;
import com.velmera.adx.util.LogUtil2;
import com.velmera.adx.view.AdClickRouter;

public class DownloadConfirmClickHandler implements DeepLinkOpener2 {

    @Override
    public void open(Context context, AxNativeModel axNativeModel, Callback callback) {
        try {
            AdClickRouter.confirmDownload(context, axNativeModel, new NativeAdDownloadConfirmListener() {
                @Override
                public void onConfirm() {
                }

                @Override
                public void onCancel() {
                    callback.onFailure();
                }

                @Override
                public void onError() {
                    callback.onFailure();
                }
            });
        } catch (Exception err) {
            LogUtil2.error("openDeepLink failed::" + err.getMessage());
            callback.onFailure();
        }
    }
}
