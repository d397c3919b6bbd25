package com.velmera.platform.adapters;

import static com.velmera.platform.AdapterHarness.activity;
import static com.velmera.platform.AdapterHarness.idle;
import static com.velmera.platform.AdapterHarness.params;
import static com.velmera.platform.AdapterHarness.platform;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velmera.media.AdMaterialType;
import com.velmera.media.VelmeraAdapterError;
import com.velmera.media.adapter.VelmeraAdapter;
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
import com.velmera.media.nativeAd.VelmeraNativeAdView;
import com.velmera.media.nativeAd.VelmeraNativeEventListener;
import com.velmera.media.nativeAd.VelmeraNativeMaterial;
import com.velmera.platform.AdapterHarness;
import com.velmera.platform.AdapterHarness.Recorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** AMPS on its stand-in: E-10 ... E-14 (E-01 runs through the SDK in PlatformSdkTest). */
@RunWith(RobolectricTestRunner.class)
public class AMPSAdaptersTest {
    private VelmeraAdapter amps;

    @Before
    public void setUp() throws Exception {
        AdapterHarness.start();
        amps = platform("AMPS");
    }

    @Test
    public void initOnTheUiThreadFailsWithTheSdkMessageWithoutAppId() {
        assertTrue(amps.shouldInitializeOnUiThread());
        Recorder bad = new Recorder();
        amps.initializes(params(VelmeraInitAdapterParams.class), null, bad.as(VelmeraAdapter.OnCompletionListener.class));
        idle();
        assertEquals(VelmeraAdapter.InitializationStatus.INITIALIZED_FAILURE, bad.arg("onCompletion", 0));
        assertEquals("appId is empty", bad.arg("onCompletion", 1));
    }

    @Test
    public void e10_splashLoadsWithItsEcpmAndShowsIntoTheContainer() {
        VelmeraAppOpenAdapter splash = amps.createAppOpenAdapter();
        Recorder r = new Recorder();
        VelmeraAppOpenAdapterListener l = r.as(VelmeraAppOpenAdapterListener.class);
        splash.loadAppOpenAd(params(VelmeraAppOpenPlatformParams.class, "adUnitId", "S1", "getRequestTimeout", 3000), null, l);
        idle();
        assertEquals(100.0, r.revenue("onAppOpenAdLoaded"), 0);
        assertTrue(splash.isReady());

        splash.showAppOpenAd(params(VelmeraAppOpenPlatformParams.class), null, l);
        assertSame(VelmeraAdapterError.BAD_REQUEST, r.arg("onAppOpenAdLoadFailed", 1));

        FrameLayout container = new FrameLayout(activity());
        splash.showAppOpenAd(params(VelmeraAppOpenPlatformParams.class, "getAppOpenViewGroup", container), null, l);
        assertEquals("AMPS S1", ((TextView) container.getChildAt(0)).getText().toString());
        idle();
        assertEquals(Arrays.asList("onAppOpenAdLoaded", "onAppOpenAdLoadFailed", "onAppOpenAdDisplayed",
                "onAppOpenAdClicked", "onAppOpenAdHidden"), r.calls);
    }

    @Test
    public void e11_interstitialLoadsAndShowsOverTheActivity() {
        VelmeraInterstitialAdapter inter = amps.createVelmeraInterstitialAdapter();
        Recorder r = new Recorder();
        VelmeraInterstitialAdapterListener l = r.as(VelmeraInterstitialAdapterListener.class);
        Activity activity = activity();
        inter.loadInterstitialAd(params(VelmeraPlatformParams.class, "adUnitId", "I1"), activity, l);
        idle();
        assertEquals(100.0, r.revenue("onInterstitialAdLoaded"), 0);
        inter.showInterstitialAd(params(VelmeraPlatformParams.class), activity, l);
        idle();
        assertEquals(Arrays.asList("onInterstitialAdLoaded", "onInterstitialAdDisplayed",
                "onInterstitialAdClicked", "onInterstitialAdHidden"), r.calls);
        assertTrue(!inter.isReady());
    }

    @Test
    public void e12_rewardedRewardsTheUserAndReportsNotReadyBeforeALoad() {
        VelmeraRewardedAdapter reward = amps.createRewardedAdapter();
        Recorder r = new Recorder();
        VelmeraRewardedAdapterListener l = r.as(VelmeraRewardedAdapterListener.class);
        reward.showRewardedAd(params(VelmeraPlatformParams.class), activity(), l);
        assertSame(VelmeraAdapterError.AD_NOT_READY, r.arg("onRewardedAdDisplayFailed", 1));

        reward.loadRewardedAd(params(VelmeraPlatformParams.class, "adUnitId", "R1"), null, l);
        idle();
        reward.showRewardedAd(params(VelmeraPlatformParams.class), activity(), l);
        idle();
        assertEquals(Arrays.asList("onRewardedAdDisplayFailed", "onRewardedAdLoaded", "onRewardedAdDisplayed",
                "onRewardedAdClicked", "onUserRewarded", "onRewardedAdHidden"), r.calls);
        assertNull(r.arg("onUserRewarded", 0));
    }

    @Test
    public void e13_bannerIsSizedFromTheScreenAndCollapsesOnDestroy() {
        VelmeraBannerAdAdapter banner = amps.createBannerAdapter();
        Recorder r = new Recorder();
        banner.loadBannerAd(params(VelmeraPlatformParams.class, "adUnitId", "B1"), null, r.as(VelmeraBannerListener.class));
        idle();
        VelmeraBannerMaterial material = (VelmeraBannerMaterial) r.arg("onAdViewLoaded", 0);
        FrameLayout view = (FrameLayout) material.getAdView();
        assertEquals("AMPS B1", ((TextView) view.getChildAt(0)).getText().toString());
        view.getChildAt(0).performClick();
        banner.destroy();
        assertEquals(Arrays.asList("onAdViewLoaded", "onAdViewShow", "onAdViewClicked", "onAdViewCollapsed"), r.calls);
        assertEquals(100.0, ((android.os.Bundle) r.arg("onAdViewLoaded", 1)).getDouble("revenue"), 0);
    }

    @Test
    public void e14_nativeBuildsTheMaterialAndForwardsExposureAndClicks() {
        VelmeraNativeAdAdapter nat = amps.createNativeAdapter();
        Recorder r = new Recorder();
        nat.loadNativeAd(params(VelmeraPlatformParams.class, "adUnitId", "N1"), activity(), r.as(VelmeraNativeAdAdapterListener.class));
        idle();
        VelmeraNativeMaterial m = (VelmeraNativeMaterial) r.arg("onNativeAdLoaded", 0);
        assertEquals("AMPS N1 #0", m.getTitle());
        assertEquals("查看详情", m.getCallToAction());
        assertEquals(AdMaterialType.IMAGE, m.getAdMaterialType());
        assertEquals(Collections.singletonList("amps://N1/0/image0.png"), m.getImageUrlList());

        Recorder events = new Recorder();
        m.setEventListener(events.as(VelmeraNativeEventListener.class));
        VelmeraNativeAdView adView = new VelmeraNativeAdView(activity());
        View cta = new TextView(adView.getContext());
        adView.setCtaView(cta);
        m.bind(adView, Collections.<View>emptyList(), null);
        idle();
        cta.performClick();
        assertEquals(Arrays.asList("onImpression", "onNativeAdClick"), events.calls);
    }
}
