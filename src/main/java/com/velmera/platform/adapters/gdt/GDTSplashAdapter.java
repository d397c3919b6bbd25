/*
 * Adapts the GDT SDK's SplashAD to the VelmeraAppOpenAdapter contract. loadAppOpenAd stores the
 * request settings in fields and builds a SplashAD that only fetches, and its SplashADListener
 * forwards SDK events to the Velmera listener. showAppOpenAd must follow a successful load,
 * because it draws the ad held in splashAD into the caller's view group. Load, show, readiness and
 * bidding all share the splashAD field, so each new load replaces the ad the other methods act on.
 * When preloading is on, both the loaded and the failed paths start a separate SplashAD preload.
 */
package com.velmera.platform.adapters.gdt;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.velmera.media.VelmeRaLossInfo;
import com.velmera.media.VelmeraAdapterError;
import com.velmera.media.Logger;
import com.velmera.media.adapter.VelmeraAppOpenAdapter;
import com.velmera.media.adapter.listener.VelmeraAppOpenAdapterListener;
import com.velmera.media.adapter.params.VelmeraAppOpenPlatformParams;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;

public class GDTSplashAdapter extends GDTBaseAdapter implements VelmeraAppOpenAdapter {

    private SplashAD splashAD;
    /**
     * Timeout passed to the SplashAD constructor in loadAd; each load overwrites this default of
     * 5000 with the value from params before loadAd reads it.
     */
    private int mTimeout = 5000;
    /**
     * Set on each load from params; preLoad does nothing unless it is true.
     */
    private boolean isPreLoad;
    private boolean isLoadSuccess;

    public GDTSplashAdapter(Logger logger) {
        super(logger);
    }

    @Override
    public void loadAppOpenAd(VelmeraAppOpenPlatformParams params, final Activity activity, final VelmeraAppOpenAdapterListener listener) {
        // These fields are set before loadAd runs, because loadAd reads mTimeout and the listener
        // callbacks read mSpaceId and isLoadSuccess.
        mSpaceId = params.adUnitId();
        isBidding = params.isBiddingAd();
        mTimeout = params.getRequestTimeout();
        isPreLoad = params.isPreload();
        isLoadSuccess = false;
        log(TAG + "load loadSplashAd isPreLoad =  " + isPreLoad);
        loadAd(activity, mSpaceId, new SplashADListener() {
            @Override
            public void onADDismissed() {
                listener.onAppOpenAdHidden(null);
            }

            @Override
            public void onNoAD(AdError adError) {
                try {
                    // Defaults of 0 and an empty message cover an SDK call with a null error, so a
                    // Velmera error is still built and reported.
                    int errorNo = 0;
                    String errorMsg = "";
                    if (adError != null) {
                        errorNo = adError.getErrorCode();
                        errorMsg = adError.getErrorMsg();
                    }
                    log(TAG + "load interstitialAd loadSplashAd onSplashLoadFail code:" + errorNo + " message:" + errorMsg + " spaceId:" + mSpaceId);
                    // isLoadSuccess is reset at the start of each load, so only an onNoAD after this
                    // load has succeeded is reported as a display failure instead of a load failure.
                    if (isLoadSuccess) {
                        listener.onAppOpenAdDisplayFailed(null, new VelmeraAdapterError(errorNo, errorMsg));
                    } else {
                        listener.onAppOpenAdLoadFailed(null, new VelmeraAdapterError(errorNo, errorMsg));
                    }
                    // A preload starts after a failure as well as after a success, in both cases
                    // only when isPreLoad is set.
                    preLoad(activity, mSpaceId);
                } catch (Throwable e) {
                    log(e.toString());
                }
            }

            @Override
            public void onADPresent() {
                listener.onAppOpenAdDisplayed(null);
            }

            @Override
            public void onADClicked() {
                listener.onAppOpenAdClicked(null);
            }

            @Override
            public void onADTick(long millisUntilFinished) {

            }

            @Override
            public void onADExposure() {

            }

            @Override
            public void onADLoaded(long expireTimestamp) {
                try {
                    // Revenue is read from splashAD, the field loadAd set, so if this callback
                    // arrives while splashAD is null nothing is reported to the listener.
                    if (splashAD != null) {
                        isLoadSuccess = true;
                        int eCPM = splashAD.getECPM();
                        Bundle bundle = new Bundle();
                        // The int eCPM is stored as a double revenue tagged CNY, e.g. 350 becomes
                        // 350.0.
                        bundle.putDouble("revenue", eCPM);
                        bundle.putString("currency", "CNY");
                        // The SplashAD object goes to the listener with the bundle; isLoadSuccess
                        // was set just before, so a later onNoAD counts as a display failure.
                        listener.onAppOpenAdLoaded(bundle, splashAD);
                        log(TAG + "load  loadSplashAd onSplashLoadSuccess spaceId:" + mSpaceId);
                        preLoad(activity, mSpaceId);
                    }
                } catch (Exception e) {
                    log(e.toString());
                }
            }
    });
    }

    @Override
    public void showAppOpenAd(VelmeraAppOpenPlatformParams params, Activity activity, VelmeraAppOpenAdapterListener listener) {
        ViewGroup currentViewGroup = params.getAppOpenViewGroup();
        // Showing needs both a loaded ad and a container; if either is missing, the listener gets
        // a display failure instead of the call going ahead.
        if (splashAD != null && currentViewGroup != null) {
            splashAD.showAd(currentViewGroup);
        } else {
            listener.onAppOpenAdDisplayFailed(null, new VelmeraAdapterError(1000, "appOpen viewGroup can not null"));
        }
    }

    private void loadAd(Activity activity, String spaceId, SplashADListener listener) {
        // Each call replaces splashAD, so isReady, showAppOpenAd and bidding notices act only on
        // the latest request; fetchAdOnly loads without displaying and leaves display to
        // showAppOpenAd.
        splashAD = new SplashAD(activity, spaceId, listener, mTimeout);
        splashAD.fetchAdOnly();
    }

    @Override
    public boolean isReady() {
        // isValid is checked as well as null, so a loaded ad that is no longer valid reports not
        // ready.
        return splashAD != null && splashAD.isValid();
    }

    @Override
    public void onBidingCallback(boolean isWin, VelmeRaLossInfo bidLossInfo) {
        // The base class is told first; any exception while building or sending the SDK notice is
        // logged, not thrown.
        super.onBidingCallback(isWin, bidLossInfo);
        try {
            if (splashAD != null) {
                final HashMap<String, Object> biddingResult = new HashMap<String, Object>();
                int ecpm = splashAD.getECPM();
                if (isWin) {
                    // 设置胜出时的通知
                    biddingResult.put("expectCostPrice", ecpm);
                    // Without loss info the highest losing price falls back to one below this ad's
                    // eCPM, e.g. 300 gives 299.
                    biddingResult.put("highestLossPrice", bidLossInfo != null ? (int) bidLossInfo.winPrice : ecpm - 1);
                    splashAD.sendWinNotification(biddingResult);
                } else {
                    // 设置流失时的通知
                    biddingResult.put("winPrice", bidLossInfo != null ? (int) bidLossInfo.winPrice : ecpm * 1.5);
                    biddingResult.put("lossReason", "2");
                    splashAD.sendLossNotification(biddingResult);
                }
            }
        } catch (final Exception e) {
            log(TAG + ",onBidingCallback Exception " + e);
        }
    }

    @Override
    public void destroy() {

    }

    private void preLoad(Activity activity, String pid) {
        if (isPreLoad) {
            // A separate SplashAD with no listener is built here, so preloading leaves splashAD
            // and the load listener untouched.
            SplashAD mSplash = new SplashAD(activity, pid, null);
            mSplash.preLoad();
        }
    }
}
