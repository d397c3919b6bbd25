/*
 * Adapts the SDK's unified interstitial ad to the mediation interstitial interface.
 * loadInterstitialAd records the space id and bidding flag, then the private loadAd creates the ad
 * with a listener and starts loading. A load counts as successful only when rendering succeeds,
 * and the eCPM is then reported as CNY revenue. showInterstitialAd, isReady, destroy and
 * onBidingCallback all act on the mUnifiedInterstitialAD field, so each of them depends on an
 * earlier load.
 */
package com.velmera.platform.adapters.gdt;

import android.app.Activity;
import android.os.Bundle;

import com.velmera.media.VelmeRaLossInfo;
import com.velmera.media.VelmeraAdapterError;
import com.velmera.media.Logger;
import com.velmera.media.adapter.VelmeraInterstitialAdapter;
import com.velmera.media.adapter.listener.VelmeraInterstitialAdapterListener;
import com.velmera.media.adapter.params.VelmeraPlatformParams;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;

public class GDTInterstitialAdapter extends GDTBaseAdapter implements VelmeraInterstitialAdapter {

    /**
     * Replaced on each load; the listener callbacks read this field rather than a captured ad, so
     * they see whichever ad was created last.
     */
    private UnifiedInterstitialAD mUnifiedInterstitialAD;

    public GDTInterstitialAdapter(Logger logger) {
        super(logger);
    }

    @Override
    public void loadInterstitialAd(VelmeraPlatformParams params, Activity activity, VelmeraInterstitialAdapterListener listener) {
        // Must be set before loadAd, because the SDK constructor reads mSpaceId.
        mSpaceId = params.adUnitId();
        isBidding = params.isBiddingAd();
        log("load inter");
        loadAd(activity, new UnifiedInterstitialADListener() {
            // onADReceive and onVideoCached report nothing; the load result waits for
            // onRenderSuccess or onRenderFail.
            @Override
            public void onADReceive() {
            }

            @Override
            public void onVideoCached() {
            }

            @Override
            public void onNoAD(AdError adError) {
                // If the SDK error is null, the defaults set here are reported: code 0 with the
                // initial message.
                String msg = "";
                int errorCode = 0;
                if (adError != null) {
                    msg = adError.getErrorMsg();
                    errorCode = adError.getErrorCode();
                }
                log("inter load error: " +msg);
                listener.onInterstitialAdLoadFailed(null, new VelmeraAdapterError(errorCode, msg));
            }

            @Override
            public void onADOpened() {

            }

            @Override
            public void onADExposure() {
                log("inter show");
                listener.onInterstitialAdDisplayed(null);
            }

            @Override
            public void onADClicked() {
                log("inter click");
                listener.onInterstitialAdClicked(null);
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADClosed() {
                log("inter hidden");
                listener.onInterstitialAdHidden(null);
            }

            @Override
            public void onRenderSuccess() {
                try{
                    // The loaded report carries the ad object and a bundle whose revenue is the
                    // int eCPM as a double, so 650 becomes 650.0 with currency CNY.
                    if (mUnifiedInterstitialAD != null) {
                        int eCPM = mUnifiedInterstitialAD.getECPM();
                        Bundle bundle = new Bundle();
                        bundle.putDouble("revenue", eCPM);
                        bundle.putString("currency", "CNY");
                        listener.onInterstitialAdLoaded(bundle, mUnifiedInterstitialAD);
                        log("inter load success");
                    }
                }catch (Exception e) {
                    System.err.print(e.getMessage());
                }

            }

            @Override
            public void onRenderFail() {
                log("inter load fail");
                // A render failure is reported as a load failure with code -5211, so the pending
                // load always completes.
                listener.onInterstitialAdLoadFailed(null, new VelmeraAdapterError(-5211, "onRenderFail"));
            }
        });
    }

    private void loadAd(Activity activity, UnifiedInterstitialADListener adListener) {
        // The SDK receives the activity itself here, not the application context from getContext.
        mUnifiedInterstitialAD = new UnifiedInterstitialAD(activity, mSpaceId, adListener);
        mUnifiedInterstitialAD.loadAD();
    }

    @Override
    public void showInterstitialAd(VelmeraPlatformParams params, Activity activity, VelmeraInterstitialAdapterListener listener) {
        // Shows only a valid ad; otherwise it returns without any callback.
        if (mUnifiedInterstitialAD != null && mUnifiedInterstitialAD.isValid()) {
            mUnifiedInterstitialAD.show();
        }
    }

    @Override
    public boolean isReady() {
        return mUnifiedInterstitialAD != null && mUnifiedInterstitialAD.isValid();
    }

    @Override
    public void destroy() {
        log("destroy");
        if (mUnifiedInterstitialAD != null) {
            // The ad is closed before it is destroyed; nothing happens when no load ran.
            mUnifiedInterstitialAD.close();
            mUnifiedInterstitialAD.destroy();
        }
    }

    @Override
    public void onBidingCallback(boolean isWin, VelmeRaLossInfo lossInfo) {
        // The base callback runs first and outside the try block, so the SDK hears the result only
        // after that call returns.
        super.onBidingCallback(isWin, lossInfo);
        try {
            if (mUnifiedInterstitialAD != null) {
                // The map uses the SDK's key names and the eCPM read back from the ad.
                HashMap<String, Object> resultMap = new HashMap<>();
                int ecpm = mUnifiedInterstitialAD.getECPM();
                // On a win, highestLossPrice is the loss info's winPrice as an int, or eCPM minus
                // one, so 800 gives 799; on a loss without loss info, winPrice is eCPM times 1.5,
                // so 800 gives 1200.0, stored as a Double.
                if (isWin) {
                    // AdnId: GDT
                    log("GDTSDK sendWinNotification ecpm:" + ecpm);
                    resultMap.put("expectCostPrice", ecpm);
                    resultMap.put("highestLossPrice", lossInfo != null ? (int) lossInfo.winPrice : ecpm - 1);
                    mUnifiedInterstitialAD.sendWinNotification(resultMap);
                } else {
                    // AdnId: GDT
                    resultMap.put("winPrice", lossInfo != null ? (int) lossInfo.winPrice : ecpm * 1.5);
                    resultMap.put("lossReason", "2");   //LOSS_REASON_LOSS_TO_HIGHER_BID
                    mUnifiedInterstitialAD.sendLossNotification(resultMap);
                }
            }
        } catch (Exception e) {
            // Exceptions from reading the eCPM or sending the notification are logged and not
            // rethrown.
            log(TAG + ", onBidingCallback  Exception " + e);
        }

    }
}
