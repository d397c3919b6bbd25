/*
 * Loads and shows an SDK interstitial and reports its lifecycle to the Velmera listener.
 * loadInterstitialAd stores the unit id and bidding flag, then requests the ad. The SDK's
 * onAdLoaded callback keeps the loaded ad in a field that isReady, showInterstitialAd, destroy and
 * onBidingCallback all read. Before a load succeeds, those methods do nothing or report not ready.
 */
package com.velmera.platform.adapters.huichuan;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.velmera.media.VelmeRaLossInfo;
import com.velmera.media.VelmeraAdapterError;
import com.velmera.media.Logger;
import com.velmera.media.adapter.VelmeraInterstitialAdapter;
import com.velmera.media.adapter.listener.VelmeraInterstitialAdapterListener;
import com.velmera.media.adapter.params.VelmeraPlatformParams;
import com.elravo.api.AdError;
import com.elravo.api.InterstitialAd;

public class HuiChuanInterstitialAdapter extends HuiChuanBaseAdapter implements VelmeraInterstitialAdapter {
    private InterstitialAd interstitialAd;

    public HuiChuanInterstitialAdapter(Logger logger) {
        super(logger);
    }

    @Override
    public void loadInterstitialAd(VelmeraPlatformParams responseParams, Activity activity, VelmeraInterstitialAdapterListener listener) {
        // Must be set before loadAd, which reads mSpaceId to request the ad; the error log also
        // prints it.
        mSpaceId = responseParams.adUnitId();
        isBidding = responseParams.isBiddingAd();
        log("loadInterstitialAd " + responseParams.adUnitId());
        // With a null Activity, the base class falls back to its own application context.
        loadAd(getContext(activity), new InterstitialAd.AdListener() {
            //广告加载成功回调
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                try {
                    log("loadInterstitialAd onAdLoaded");
                    // Keeping the ad here is what lets isReady, show, destroy and the bidding
                    // callback act later; a second load replaces the reference.
                    HuiChuanInterstitialAdapter.this.interstitialAd = interstitialAd;
                    double price = interstitialAd.getPrice();
                    Bundle bundle = new Bundle();
                    // The SDK price is passed as revenue with a fixed currency of CNY, and the
                    // loaded ad object goes to the listener as well.
                    bundle.putDouble("revenue", price);
                    bundle.putString("currency", "CNY");
                    listener.onInterstitialAdLoaded(bundle, interstitialAd);
                } catch (Exception e) {
                    // Failures here are printed and reported to the listener as a load failure.
                    System.err.print(e.getMessage());
                    // Any exception while reporting becomes a load failure with code 1000,
                    // although the ad field has already been set.
                    listener.onInterstitialAdLoadFailed(null, new VelmeraAdapterError(1000, e.getMessage()));
                }

            }

            @Override
            public void onVideoStart(InterstitialAd interstitialAd) {

            }

            @Override
            public void onVideoEnd(InterstitialAd interstitialAd) {

            }

            //广告加载失败回调
            @Override
            public void onAdError(AdError adError) {
                // A null AdError is reported as code 0 with an empty message.
                int code = 0 ;
                String msg = "";
                if (adError !=null){
                    code = adError.getErrorCode();
                    msg = adError.getErrorMessage();
                }

                log("loadInterstitialAd onAdError:" + code + " message:" + msg
                        + " spaceId:" + mSpaceId);
                listener.onInterstitialAdLoadFailed(null, new VelmeraAdapterError(code, msg));

            }

            //广告展示回调
            @Override
            public void onAdShown(InterstitialAd interstitialAd) {
                log("loadInterstitialAd show");
                listener.onInterstitialAdDisplayed(null);
            }

            @Override
            public void onAdClosed(InterstitialAd interstitialAd) {
                log("loadInterstitialAd close");
                listener.onInterstitialAdHidden(null);
            }

            //广告点击回调
            @Override
            public void onAdClicked(InterstitialAd interstitialAd) {
                log("loadInterstitialAd click");
                listener.onInterstitialAdClicked(null);
            }
        });
    }

    private void loadAd(Context context, final InterstitialAd.AdListener listener) {
        //获取广告对象
        InterstitialAd.getAd(context, mSpaceId, listener);
    }

    @Override
    public boolean isReady() {
        return interstitialAd != null && interstitialAd.isValid();
    }

    @Override
    public void showInterstitialAd(VelmeraPlatformParams responseParams, Activity activity, VelmeraInterstitialAdapterListener listener) {
        log("showInterstitialAd");
        // Without a valid loaded ad, the call returns silently and no display-failed event is
        // sent.
        if (interstitialAd != null && interstitialAd.isValid()) {
            interstitialAd.show();
        }
    }

    @Override
    public void destroy() {
        log("destroy");
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    @Override
    public void onBidingCallback(boolean isWinner, VelmeRaLossInfo lossInfo) {
        // The base handling runs first; the SDK is then told the auction result only if an ad was
        // loaded.
        super.onBidingCallback(isWinner, lossInfo);
        try {
            if( interstitialAd != null ){
                // Prices are cut to whole ints, e.g. 10.7 becomes 10.
                int winECPM = (int)interstitialAd.getPrice();
                // 竞价成功
                if(isWinner){
                    if( lossInfo != null ){
                        // On a win, the reported price is lossInfo.winPrice when given, else the
                        // ad's own price.
                        winECPM =(int)lossInfo.winPrice ;
                    }
                    interstitialAd.sendWinNotification(winECPM);
                } else{ // 竞价失败
                    // On a loss without lossInfo, the second price is 1.5 times the own price, so
                    // 10 gives 15; with lossInfo, its winPrice is sent instead.
                    int secondPrice = (int)( winECPM * 1.5);
                    if( lossInfo != null ){
                        secondPrice = (int)lossInfo.winPrice;
                    }
                    interstitialAd.sendLossNotification(secondPrice, 1);
                }
            }

        }  catch (Exception e) {
            // Exceptions from the price lookup or the notifications are logged, not rethrown.
            log(TAG + " , onBidingCallback Exception " + e);
        }
    }

}
