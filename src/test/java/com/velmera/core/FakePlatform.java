/*
 * Provides an adapter whose ads answer at once from their unit id. The id is parsed as a price:
 * above 0 the ad loads with that revenue in CNY, and 0 or less fails with NO_FILL. Each create
 * call makes a new Ad, which implements all five formats, and adds it to the static ADS list so
 * tests can find it later by the unit id of its load. An Ad keeps its load and show params, the
 * listener it was handed and each bid result. Tests fire click, hide and reward on an Ad through
 * that listener.
 */
package com.velmera.core;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.velmera.impl.params.VelmeraSignalCollectParamsImpl;
import com.velmera.media.Logger;
import com.velmera.media.VelmeRaLossInfo;
import com.velmera.media.VelmeraAdapterError;
import com.velmera.media.adapter.VelmeraAdapter;
import com.velmera.media.adapter.VelmeraAdapterBase;
import com.velmera.media.adapter.VelmeraAppOpenAdapter;
import com.velmera.media.adapter.VelmeraBannerAdAdapter;
import com.velmera.media.adapter.VelmeraInterstitialAdapter;
import com.velmera.media.adapter.VelmeraNativeAdAdapter;
import com.velmera.media.adapter.VelmeraRewardedAdapter;
import com.velmera.media.adapter.listener.VelmeraAppOpenAdapterListener;
import com.velmera.media.adapter.listener.VelmeraBannerListener;
import com.velmera.media.adapter.listener.VelmeraInterstitialAdapterListener;
import com.velmera.media.adapter.listener.VelmeraNativeAdAdapterListener;
import com.velmera.media.adapter.listener.VelmeraRewardedAdapterListener;
import com.velmera.media.adapter.listener.VelmeraSignalCollectListener;
import com.velmera.media.adapter.params.VelmeraAppOpenPlatformParams;
import com.velmera.media.adapter.params.VelmeraInitAdapterParams;
import com.velmera.media.adapter.params.VelmeraPlatformParams;
import com.velmera.media.bannerAd.VelmeraBannerMaterial;
import com.velmera.media.model.bidding.BidingMaterialParams;
import com.velmera.media.nativeAd.VelmeraNativeMaterial;
import com.velmera.utils.Utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A test platform put in CoreSettings.adapterCache: its ads load at the price their unit id
 * names ("3.4"; 0 or less: no fill) and record what core tells them.
 */
public class FakePlatform extends VelmeraAdapter {
    /**
     * Shared by all FakePlatform instances; each new Ad is appended in creation order.
     */
    public static final List<Ad> ADS = new CopyOnWriteArrayList<>();
    /**
     * Params from the last initialize call, kept for tests to inspect.
     */
    public VelmeraInitAdapterParams initParams;

    public FakePlatform() {
        super(new Logger());
    }

    @Override
    public void initialize(VelmeraInitAdapterParams p, Activity a, OnCompletionListener l) {
        // Init reports success at once, on the calling thread, with no error.
        initParams = p;
        l.onCompletion(InitializationStatus.INITIALIZED_SUCCESS, null);
    }

    /**
     * Every format is served by the same Ad class; the instance is recorded before it is returned.
     */
    private Ad ad() {
        Ad ad = new Ad();
        ADS.add(ad);
        return ad;
    }

    @Override
    public VelmeraAppOpenAdapter createAppOpenAdapter() {
        return ad();
    }

    @Override
    public VelmeraBannerAdAdapter createBannerAdapter() {
        return ad();
    }

    @Override
    public VelmeraNativeAdAdapter createNativeAdapter() {
        return ad();
    }

    @Override
    public VelmeraRewardedAdapter createRewardedAdapter() {
        return ad();
    }

    @Override
    public VelmeraInterstitialAdapter createVelmeraInterstitialAdapter() {
        return ad();
    }

    @Override
    public void collectSignal(VelmeraSignalCollectParamsImpl p, Activity a, VelmeraSignalCollectListener l) {
    }

    @Override
    public String getAdapterVersion() {
        return "1";
    }

    @Override
    public String getSdkVersion() {
        return "1";
    }

    public static class Ad extends VelmeraAdapterBase implements VelmeraRewardedAdapter, VelmeraInterstitialAdapter,
            VelmeraAppOpenAdapter, VelmeraBannerAdAdapter, VelmeraNativeAdAdapter {
        /**
         * Params of the last load and show; tests match ads by loadParams.adUnitId().
         */
        public VelmeraPlatformParams loadParams;
        public VelmeraPlatformParams showParams;
        /**
         * Bid results in arrival order as "win" or "loss", with the matching loss info at the same
         * index in bidInfos.
         */
        public final List<String> bids = new CopyOnWriteArrayList<>();
        public final List<VelmeRaLossInfo> bidInfos = new CopyOnWriteArrayList<>();
        public volatile boolean destroyed;
        public VelmeraBannerMaterial banner;
        public VelmeraNativeMaterial material;
        /**
         * Listener from the last load or app-open show. click, hide and reward dispatch on its
         * type, and a non-null value makes isReady true.
         */
        private Object listener;

        Ad() {
            super(new Logger());
        }

        /**
         * The unit id is the price: "3.4" gives 3.4 and "0" gives 0; a non-numeric id throws
         * NumberFormatException.
         */
        private double price(VelmeraPlatformParams p) {
            return Double.parseDouble(p.adUnitId());
        }

        private Bundle extras(double price) {
            // Revenue extras sent with a successful load, e.g. revenue 3.4 in CNY for unit "3.4".
            Bundle b = new Bundle();
            b.putDouble("revenue", price);
            b.putString("currency", "CNY");
            return b;
        }

        private static BidingMaterialParams material(VelmeraPlatformParams p) {
            // The material title is "ad " plus the unit id, e.g. "ad 2".
            return new BidingMaterialParams("1", "1", "0", "0", "ad " + p.adUnitId(), "desc", "go");
        }

        @Override
        public void loadRewardedAd(VelmeraPlatformParams p, Activity a, VelmeraRewardedAdapterListener l) {
            loadParams = p;
            // The listener is stored before answering, and the answer comes synchronously inside
            // the load call.
            listener = l;
            if (price(p) > 0) l.onRewardedAdLoaded(extras(price(p)), material(p));
            else l.onRewardedAdLoadFailed(null, VelmeraAdapterError.NO_FILL);
        }

        @Override
        public void showRewardedAd(VelmeraPlatformParams p, Activity a, VelmeraRewardedAdapterListener l) {
            showParams = p;
            // This show reports displayed at once and keeps the listener stored by the load.
            l.onRewardedAdDisplayed(null);
        }

        @Override
        public void loadInterstitialAd(VelmeraPlatformParams p, Activity a, VelmeraInterstitialAdapterListener l) {
            loadParams = p;
            listener = l;
            if (price(p) > 0) l.onInterstitialAdLoaded(extras(price(p)), material(p));
            else l.onInterstitialAdLoadFailed(null, VelmeraAdapterError.NO_FILL);
        }

        @Override
        public void showInterstitialAd(VelmeraPlatformParams p, Activity a, VelmeraInterstitialAdapterListener l) {
            showParams = p;
            l.onInterstitialAdDisplayed(null);
        }

        @Override
        public void loadAppOpenAd(VelmeraAppOpenPlatformParams p, Activity a, VelmeraAppOpenAdapterListener l) {
            loadParams = p;
            listener = l;
            if (price(p) > 0) l.onAppOpenAdLoaded(extras(price(p)), material(p));
            else l.onAppOpenAdLoadFailed(null, VelmeraAdapterError.NO_FILL);
        }

        @Override
        public void showAppOpenAd(VelmeraAppOpenPlatformParams p, Activity a, VelmeraAppOpenAdapterListener l) {
            showParams = p;
            // The app-open show replaces the stored listener with this one, so later clicks and
            // hides go to it.
            listener = l;
            l.onAppOpenAdDisplayed(null);
        }

        @Override
        public void loadBannerAd(VelmeraPlatformParams p, Activity a, VelmeraBannerListener l) {
            loadParams = p;
            listener = l;
            // The banner material wraps a new blank View and is built before the price check, so
            // banner is set even on a no-fill load.
            banner = new VelmeraBannerMaterial.Builder(new View(Utils.getApp()), this).build();
            if (price(p) > 0) l.onAdViewLoaded(banner, extras(price(p)));
            else l.onAdViewLoadFailed(null, VelmeraAdapterError.NO_FILL);
        }

        @Override
        public void loadNativeAd(VelmeraPlatformParams p, Activity a, VelmeraNativeAdAdapterListener l) {
            loadParams = p;
            listener = l;
            // Native material title follows the same "ad <unit id>" pattern as the bid material.
            material = new VelmeraNativeMaterial.Builder().setTitle("ad " + p.adUnitId()).setDescriptionText("desc").build();
            if (price(p) > 0) l.onNativeAdLoaded(material, extras(price(p)));
            else l.onNativeAdLoadFailed(null, VelmeraAdapterError.NO_FILL);
        }

        /** The ad's SDK reports a click. */
        public void click() {
            // Only the branch matching the stored listener's type fires; with no stored listener
            // nothing happens.
            if (listener instanceof VelmeraRewardedAdapterListener) ((VelmeraRewardedAdapterListener) listener).onRewardedAdClicked(null);
            if (listener instanceof VelmeraInterstitialAdapterListener) ((VelmeraInterstitialAdapterListener) listener).onInterstitialAdClicked(null);
            if (listener instanceof VelmeraBannerListener) ((VelmeraBannerListener) listener).onAdViewClicked(null);
            if (listener instanceof VelmeraAppOpenAdapterListener) ((VelmeraAppOpenAdapterListener) listener).onAppOpenAdClicked(null);
        }

        /** The ad's SDK reports the ad closed. */
        public void hide() {
            // There is no banner or native branch, so a hide after those loads calls nothing.
            if (listener instanceof VelmeraRewardedAdapterListener) ((VelmeraRewardedAdapterListener) listener).onRewardedAdHidden(null);
            if (listener instanceof VelmeraInterstitialAdapterListener) ((VelmeraInterstitialAdapterListener) listener).onInterstitialAdHidden(null);
            if (listener instanceof VelmeraAppOpenAdapterListener) ((VelmeraAppOpenAdapterListener) listener).onAppOpenAdHidden(null);
        }

        /**
         * Needs a rewarded listener stored by loadRewardedAd; any other listener type fails the
         * cast.
         */
        public void reward() {
            ((VelmeraRewardedAdapterListener) listener).onUserRewarded(null);
        }

        @Override
        public void onBidingCallback(boolean isWin, VelmeRaLossInfo info) {
            // Each bid result is recorded in both lists together, keeping their indexes aligned.
            bids.add(isWin ? "win" : "loss");
            bidInfos.add(info);
        }

        @Override
        public boolean isReady() {
            return !destroyed && listener != null;
        }

        @Override
        public void destroy() {
            // Only sets the flag, which turns isReady false; tests wait on it to see core discard
            // a losing ad.
            destroyed = true;
        }
    }
}
