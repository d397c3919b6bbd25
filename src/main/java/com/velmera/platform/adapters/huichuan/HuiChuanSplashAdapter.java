/*
 * Loads an SDK splash ad and shows it inside a ViewGroup supplied by the app-open params,
 * forwarding load, display, click and hide events to the Velmera listener. loadAppOpenAd stores
 * the unit id and bidding flag and requests the ad; onAdLoaded keeps it in the field that isReady,
 * showAppOpenAd, destroy and onBidingCallback read. Showing therefore needs both a successful load
 * and a non-null container; if either is missing, the listener gets a display failure.
 */
package com.velmera.platform.adapters.huichuan;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.velmera.media.VelmeRaLossInfo;
import com.velmera.media.VelmeraAdapterError;
import com.velmera.media.Logger;
import com.velmera.media.adapter.VelmeraAppOpenAdapter;
import com.velmera.media.adapter.listener.VelmeraAppOpenAdapterListener;
import com.velmera.media.adapter.params.VelmeraAppOpenPlatformParams;
import com.elravo.api.AdError;
import com.elravo.api.SplashAd;
import com.elravo.replace.ISplashRewardListener;

import java.util.Map;

public class HuiChuanSplashAdapter extends HuiChuanBaseAdapter implements VelmeraAppOpenAdapter {
    private SplashAd splashAD;


    public HuiChuanSplashAdapter(Logger logger) {
        super(logger);
    }


    @Override
    public void loadAppOpenAd(VelmeraAppOpenPlatformParams params, Activity activity, VelmeraAppOpenAdapterListener listener) {
        // Stored before the request; the error log prints it.
        mSpaceId = params.adUnitId();
        isBidding = params.isBiddingAd();
        log("loadAppOpenAd " + params.adUnitId());
        // A null Activity falls back to the base class's application context.
        SplashAd.getAd(getContext(activity), mSpaceId, new SplashAd.AdListener() {

            @Override
            public void onAdLoaded(SplashAd splashAD) {
                try {
                    log("loadAppOpenAd onAdLoaded");
                    // Kept before pricing, so it survives a failure in the lines below.
                    HuiChuanSplashAdapter.this.splashAD = splashAD;

                    double price = splashAD.getPrice();
                    Bundle bundle = new Bundle();
                    // Revenue is the SDK price, with the currency fixed to CNY.
                    bundle.putDouble("revenue", price);
                    bundle.putString("currency", "CNY");
                    listener.onAppOpenAdLoaded(bundle, splashAD);

                } catch (Exception e) {
                    // Failures are printed and reported to the listener as a load failure.
                    System.err.print(e.getMessage());
                    // Any exception while reporting turns into a load failure with code 1000.
                    listener.onAppOpenAdLoadFailed(null, new VelmeraAdapterError(1000, e.getMessage()));
                }
            }


            @Override
            public void onAdError(AdError adError) {
                // A null AdError is reported as code 0 with an empty message.
                int code = 0 ;
                String msg = "";
                if (adError !=null){
                    code = adError.getErrorCode();
                    msg = adError.getErrorMessage();
                }

                log("loadAppOpenAd onSplashLoadFail code:" + code + " message:" + msg
                        + " spaceId:" + mSpaceId);
                listener.onAppOpenAdLoadFailed(null, new VelmeraAdapterError(code, msg));
            }

            @Override
            public void onAdShown(SplashAd splashAD) {
                log("loadAppOpenAd onAdShown");
                listener.onAppOpenAdDisplayed(null);
            }

            @Override
            public void onAdClicked(SplashAd splashAD) {
                log("loadAppOpenAd onAdClicked");
                listener.onAppOpenAdClicked(null);
            }


            @Override
            public void onAdTimeOver(SplashAd splashAdView) {
                log("loadAppOpenAd onAppOpenAdHidden onAdTimeOver");
                // Both this timeout and a skip below report the ad as hidden.
                listener.onAppOpenAdHidden(null);
            }

            // This callback and the others below, except onAdSkip, are empty, so those SDK events
            // go nowhere.
            @Override
            public void onSplashLpShow(boolean show) {
            }

            @Override
            public void onAdSkip(SplashAd splashAdView) {
                log("loadAppOpenAd onAppOpenAdHidden");
                listener.onAppOpenAdHidden(null);

            }

            @Override
            public void onAdReward(ISplashRewardListener iSplashRewardListener) {

            }

            @Override
            public void onInterceptClick(int type, Map<String, String> map) {

            }

            @Override
            public void onAdExtraStat(int type, String name, Map<String, String> map) {

            }

        });
    }

    @Override
    public boolean isReady() {

        return splashAD != null && splashAD.isValid();
    }

    @Override
    public void showAppOpenAd(VelmeraAppOpenPlatformParams params, Activity activity, VelmeraAppOpenAdapterListener listener) {
        // The container comes from the params, not from the Activity argument.
        ViewGroup adViewGroup = params.getAppOpenViewGroup();
        log("showAppOpenAd");
        // Unlike isReady, this does not check isValid; any loaded ad with a container is handed to
        // the SDK.
        if (splashAD != null && adViewGroup != null) {
            splashAD.showSplashAd(adViewGroup);
        } else {
            // A missing ad and a missing container both end up here, with code 1000 and the same
            // message.
            listener.onAppOpenAdDisplayFailed(null, new VelmeraAdapterError(1000, "appOpen viewGroup can not null"));
        }
    }

    @Override
    public void destroy() {
        log("destroy");
        if (splashAD != null) {
            splashAD.destroy();
        }
    }

    @Override
    public void onBidingCallback(boolean isWinner, VelmeRaLossInfo lossInfo) {
        // Base handling runs first; nothing is sent to the SDK unless an ad was loaded.
        super.onBidingCallback(isWinner, lossInfo);
        try {
            if( splashAD != null ){
                // Truncated to an int, e.g. 5.5 becomes 5.
                int winECPM = (int)splashAD.getPrice() ;
                // 竞价成功
                if(isWinner){
                    if( lossInfo != null ){
                        // A win reports lossInfo.winPrice when given, else the ad's own price.
                        winECPM = (int)lossInfo.winPrice;
                    }
                    splashAD.sendWinNotification(winECPM);
                } else{ // 竞价失败
                    // A loss without lossInfo reports 1.5 times the own price, so 5 gives 7 after
                    // truncating 7.5.
                    int secondPrice = (int)( winECPM * 1.5);
                    if( lossInfo != null ){
                        secondPrice = (int)lossInfo.winPrice;
                    }
                    splashAD.sendLossNotification(secondPrice, 1);
                }
            }

        }  catch (Exception e) {
            // Exceptions in the try are logged and not rethrown.
            log(TAG + " , onBidingCallback Exception " + e);
        }
    }
}
