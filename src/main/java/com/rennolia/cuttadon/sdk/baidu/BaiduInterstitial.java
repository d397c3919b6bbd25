/*
 * Loads a Baidu express interstitial for a code id and shows it as soon as it loads, keeping at
 * most one ad in a static field shared by all callers. Load success and failure, click and close
 * are passed to the optional SdkAdListener. Click, close, no-ad and failure also destroy the ad
 * and clear the field, which reopens the load path.
 */
package com.rennolia.cuttadon.sdk.baidu;

import android.app.Activity;
import android.content.Context;

import com.rennolia.cuttadon.sdk.listener.SdkAdListener;
import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.yyxk.xlog.KLog;

public class BaiduInterstitial {

    private static final String TAG = "GdtInterstitial";
    /**
     * The single ad being loaded or shown, or null when none. Because it is static, a call with a
     * different code id destroys an ad that another caller started.
     */
    private static ExpressInterstitialAd iad;
    private static String posId;

    public static void InterstitialAd(final Context context, String codeId, final boolean isAd, final SdkAdListener listener) {
        // If an ad is still held for the same code id, the call does nothing: no reload and no
        // show. Click, close, no-ad and failure clear the field, so the next call loads a fresh
        // one. posId is read only when iad is non-null, and it is always set when iad is.
        if (iad == null || !posId.equals(codeId)) {
            posId = codeId;
            if (iad != null) {
                iad.destroy();
                iad = null;
            }
            // The listener below reads the static field, not this local instance, so each callback
            // acts on whatever ad is current when it fires.
            iad = new ExpressInterstitialAd(context, posId);
            iad.setLoadListener(new ExpressInterstitialListener() {
                @Override
                public void onADLoaded() {
                    if (listener != null) {
                        // Success is reported before showing, so the listener hears it even if
                        // show throws.
                        listener.onAdLoadSuccess();
                    }
                    try {
                        // With isAd set, show() is called without an activity. Otherwise a
                        // non-null context is cast to Activity, and if it is not one, the cast
                        // throws and the catch only prints the trace.
                        if (isAd) {
                            iad.show();
                        } else {
                            if (context != null) {
                                Activity activity = (Activity) context;
                                iad.show(activity);
                            } else {
                                iad.show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdFailed(int errorCode, String message) {
                    // No-ad below runs the same steps: log, report through onAdLoadFail, then
                    // destroy and clear the ad.
                    KLog.e(TAG, "onAdFailed: " + errorCode + " msg: " + message);
                    if (listener != null) {
                        listener.onAdLoadFail(errorCode, message);
                    }
                    if (iad != null) {
                        iad.destroy();
                        iad = null;
                    }
                }

                @Override
                public void onLpClosed() {

                }

                @Override
                public void onADExposureFailed() {

                }

                @Override
                public void onADExposed() {

                }

                @Override
                public void onAdClick() {
                    // A click is handled like a close: the listener is told and the ad is released
                    // at once.
                    if (listener != null) {
                        listener.onAdClicked();
                    }
                    if (iad != null) {
                        iad.destroy();
                        iad = null;
                    }
                }

                @Override
                public void onAdClose() {
                    if (listener != null) {
                        listener.onAdDismiss();
                    }
                    if (iad != null) {
                        iad.destroy();
                        iad = null;
                    }
                }

                @Override
                public void onAdCacheSuccess() {

                }

                @Override
                public void onAdCacheFailed() {

                }

                @Override
                public void onNoAd(int code, String msg) {
                    KLog.e(TAG, "onNoAD: " + code + " msg: " + msg);
                    if (listener != null) {
                        listener.onAdLoadFail(code, msg);
                    }
                    if (iad != null) {
                        iad.destroy();
                        iad = null;
                    }
                }
            });
            // The outcome arrives only through the listener. Until a terminal callback clears iad,
            // repeat calls with the same code id are ignored.
            iad.load();
        }
    }


}
