package com.velmera.platform.adapters;

import static com.velmera.platform.AdapterHarness.activity;
import static com.velmera.platform.AdapterHarness.idle;
import static com.velmera.platform.AdapterHarness.params;
import static com.velmera.platform.AdapterHarness.platform;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ubix.ssp.open.AdSize;
import com.ubix.ssp.open.UBiXBaseManager;
import com.ubix.ssp.open.banner.UBiXBannerManager;
import com.velmera.media.AdMaterialType;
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
import com.velmera.media.adapter.params.VelmeraAppOpenPlatformParams;
import com.velmera.media.adapter.params.VelmeraInitAdapterParams;
import com.velmera.media.adapter.params.VelmeraPlatformParams;
import com.velmera.media.bannerAd.VelmeraBannerMaterial;
import com.velmera.media.nativeAd.VelmeraAppDownLoadListener;
import com.velmera.media.nativeAd.VelmeraNativeAdView;
import com.velmera.media.nativeAd.VelmeraNativeEventListener;
import com.velmera.media.nativeAd.VelmeraNativeMaterial;
import com.velmera.platform.AdapterHarness;
import com.velmera.platform.AdapterHarness.Recorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

/** UBX (UBiX) on its stand-in: E-48 ... E-53 (E-09 runs through the SDK in PlatformSdkTest). */
@RunWith(RobolectricTestRunner.class)
public class UBXAdaptersTest {
    private VelmeraAdapter ubx;

    @Before
    public void setUp() throws Exception {
        AdapterHarness.start();
        ubx = platform("UBX");
    }

    @Test
    public void launchFailureCarriesTheSdkMessage() {
        Recorder bad = new Recorder();
        ubx.initializes(params(VelmeraInitAdapterParams.class), null, bad.as(VelmeraAdapter.OnCompletionListener.class));
        idle();
        assertEquals(VelmeraAdapter.InitializationStatus.INITIALIZED_FAILURE, bad.arg("onCompletion", 0));
        assertEquals("appId is empty", bad.arg("onCompletion", 1));
    }

    @Test
    public void e48_splashLoadsAndClosesAfterItsSkipTime() {
        VelmeraAppOpenAdapter splash = ubx.createAppOpenAdapter();
        Recorder r = new Recorder();
        VelmeraAppOpenAdapterListener l = r.as(VelmeraAppOpenAdapterListener.class);
        splash.loadAppOpenAd(params(VelmeraAppOpenPlatformParams.class, "adUnitId", "S1", "getTimeOut", 3000), null, l);
        idle();
        assertEquals(100.0, r.revenue("onAppOpenAdLoaded"), 0);
        FrameLayout container = new FrameLayout(activity());
        splash.showAppOpenAd(params(VelmeraAppOpenPlatformParams.class, "getAppOpenViewGroup", container), null, l);
        assertEquals(1, container.getChildCount());
        idle();
        assertEquals(0, container.getChildCount());
        splash.showAppOpenAd(params(VelmeraAppOpenPlatformParams.class, "getAppOpenViewGroup", container), null, l);
        assertEquals(Arrays.asList("onAppOpenAdLoaded", "onAppOpenAdDisplayed", "onAppOpenAdClicked",
                "onAppOpenAdHidden", "onAppOpenAdDisplayFailed"), r.calls);
        assertEquals("splash container not be null", ((VelmeraAdapterError) r.arg("onAppOpenAdDisplayFailed", 1)).getMessage());
    }

    @Test
    public void e49_interstitialNeedsALiveActivity() {
        VelmeraInterstitialAdapter inter = ubx.createVelmeraInterstitialAdapter();
        Recorder r = new Recorder();
        VelmeraInterstitialAdapterListener l = r.as(VelmeraInterstitialAdapterListener.class);
        inter.loadInterstitialAd(params(VelmeraPlatformParams.class, "adUnitId", "I1"), null, l);
        idle();
        inter.showInterstitialAd(params(VelmeraPlatformParams.class), null, l);
        inter.showInterstitialAd(params(VelmeraPlatformParams.class), activity(), l);
        idle();
        assertEquals(Arrays.asList("onInterstitialAdLoaded", "onInterstitialAdLoadFailed", "onInterstitialAdDisplayed",
                "onInterstitialAdClicked", "onInterstitialAdHidden"), r.calls);
        assertEquals(100.0, r.revenue("onInterstitialAdLoaded"), 0);
    }

    @Test
    public void e50_rewardedIsLoadedOnceCachedAndRewards() {
        VelmeraRewardedAdapter reward = ubx.createRewardedAdapter();
        Recorder r = new Recorder();
        VelmeraRewardedAdapterListener l = r.as(VelmeraRewardedAdapterListener.class);
        reward.loadRewardedAd(params(VelmeraPlatformParams.class, "adUnitId", "R1"), null, l);
        idle();
        Activity activity = activity();
        reward.showRewardedAd(params(VelmeraPlatformParams.class), activity, l);
        idle();
        reward.showRewardedAd(params(VelmeraPlatformParams.class), activity, l);
        assertEquals(Arrays.asList("onRewardedAdLoaded", "onRewardedAdDisplayed", "onRewardedAdClicked",
                "onUserRewarded", "onRewardedAdHidden", "onRewardedAdDisplayFailed"), r.calls);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void e51_bannerAsksForItsSizeInDp() throws Exception {
        VelmeraBannerAdAdapter banner = ubx.createBannerAdapter();
        Recorder r = new Recorder();
        banner.loadBannerAd(params(VelmeraPlatformParams.class, "adUnitId", "B1"), null, r.as(VelmeraBannerListener.class));
        idle();
        AdSize size = ((UBiXBannerManager) field(banner, "bannerManager")).getAdSize();
        assertEquals(Arrays.asList(360, 56), Arrays.asList(size.getWidth(), size.getHeight()));
        View view = ((VelmeraBannerMaterial) r.arg("onAdViewLoaded", 0)).getAdView();
        ((ViewGroup) activity().findViewById(android.R.id.content)).addView(view);
        view.performClick();
        banner.destroy();
        assertNull(view.getParent());
        assertEquals(Arrays.asList("onAdViewLoaded", "onAdViewShow", "onAdViewClicked", "onAdViewCollapsed"), r.calls);
    }

    @Test
    public void e52_nativeMaterialReportsDownloadProgressAsProgress() {
        VelmeraNativeAdAdapter nat = ubx.createNativeAdapter();
        Recorder r = new Recorder();
        nat.loadNativeAd(params(VelmeraPlatformParams.class, "adUnitId", "N1"), null, r.as(VelmeraNativeAdAdapterListener.class));
        idle();
        VelmeraNativeMaterial m = (VelmeraNativeMaterial) r.arg("onNativeAdLoaded", 0);
        assertEquals("UBiX N1 #0", m.getTitle());
        assertEquals(AdMaterialType.IMAGE, m.getAdMaterialType());
        assertEquals(Collections.singletonList("ubix://N1/0/image0.png"), m.getImageUrlList());
        assertNotNull(m.getAdLogoBitmap());
        assertTrue(m.isDownloadAd());

        Recorder events = new Recorder();
        Recorder downloads = new Recorder();
        m.setEventListener(events.as(VelmeraNativeEventListener.class));
        m.setDownLoadListener(downloads.as(VelmeraAppDownLoadListener.class));
        m.setCustomDownloadConfirmListener((context, msg, callback) -> callback.onConfirm());
        VelmeraNativeAdView adView = new VelmeraNativeAdView(activity());
        View cta = new TextView(adView.getContext());
        m.bind(adView, Collections.singletonList(cta), null);
        idle();
        cta.performClick();
        idle();
        assertEquals(Arrays.asList("onImpression", "onNativeAdClick"), events.calls);
        assertEquals(Arrays.asList("onDownloadStarted", "onDownloadProgressUpdate", "onDownloadFinished"), downloads.calls);
        assertEquals(50, downloads.arg("onDownloadProgressUpdate", 0));
    }

    @Test
    public void e53_onlyAWinIsNoticedWithTheWinningPriceOrItsOwn() throws Exception {
        VelmeraInterstitialAdapter inter = ubx.createVelmeraInterstitialAdapter();
        inter.loadInterstitialAd(params(VelmeraPlatformParams.class, "adUnitId", "I1"), null,
                new Recorder().as(VelmeraInterstitialAdapterListener.class));
        idle();
        UBiXBaseManager manager = (UBiXBaseManager) field(inter, "interstitialManager");
        ((VelmeraAdapterBase) inter).onBidingCallback(false, new VelmeRaLossInfo(300));
        assertEquals(-1, manager.getWinNoticePrice());
        ((VelmeraAdapterBase) inter).onBidingCallback(true, null);
        assertEquals(100, manager.getWinNoticePrice());
        ((VelmeraAdapterBase) inter).onBidingCallback(true, new VelmeRaLossInfo(120.7));
        assertEquals(120, manager.getWinNoticePrice());
    }

    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
