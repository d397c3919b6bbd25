/*
 * Opens the ad's landing page URL through BrowserLauncher with the ad's outside-for-web flag; a
 * thrown exception is logged and turned into callback.onFailure, while success calls nothing back.
 */
package com.velmera;

import android.content.Context;

import com.velmera.adx.model.AxNativeModel;

import com.velmera.adx.util.LogUtil2;

/**
 * 默认的 Deep Link 打开器
 * <p>
 * 通过 BrowserLauncher 打开落地页，失败时回调 onFailure。
 */
public class DefaultDeepLinkOpener implements DeepLinkOpener2 {

    @Override
    public void open(Context context,AxNativeModel ad, Callback callback) {
        try {
           BrowserLauncher.openUrl(ad.isOutsideForWeb, ad.landingPageUrl);
        } catch (Exception e) {
            LogUtil2.logError(new Object[]{"openDeepLink failed::" + e.getMessage()});
            callback.onFailure();
        }
    }
}
