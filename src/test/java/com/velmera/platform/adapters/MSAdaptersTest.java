package com.velmera.platform.adapters;

import static com.velmera.platform.AdapterHarness.activity;
import static com.velmera.platform.AdapterHarness.idle;
import static com.velmera.platform.AdapterHarness.params;
import static com.velmera.platform.AdapterHarness.platform;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meishu.sdk.core.ad.MsBaseAd;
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
import com.velmera.media.nativeAd.VelmeraNativeAdView;
import com.velmera.media.nativeAd.VelmeraNativeEventListener;
import com.velmera.media.nativeAd.VelmeraNativeMaterial;
import com.velmera.platform.AdapterHarness;
import com.velmera.platform.AdapterHarness.Recorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/** MS (Meishu) on its stand-in: E-32 ... E-37 (E-06 runs through the SDK in PlatformSdkTest). */
@RunWith(RobolectricTestRunner.class)
public class MSAdaptersTest {
    private VelmeraAdapter ms;

    @Before
    public void setUp() throws Exception {
        AdapterHarness.start();
        ms = platform("MS");
    }

    @Test
    public void initRefusedByTheSdkBecomesAFailure() {
        Recorder bad = new Recorder();
        ms.initializes(params(VelmeraInitAdapterParams.class), null, bad.as(VelmeraAdapter.OnCompletionListener.class));
        assertEquals(VelmeraAdapter.InitializationStatus.INITIALIZED_FAILURE, bad.arg("onCompletion", 0));
        assertEquals("appId is empty", bad.arg("onCompletion", 1));
        assertEquals("2.6.0", ms.getSdkVersion());
    }

    @Test
    public void e32_splashLoadsRendersAndShowsIntoTheContainer() {
        VelmeraAppOpenAdapter splash = ms.createAppOpenAdapter();
        Recorder r = new Recorder();
        VelmeraAppOpenAdapterListener l = r.as(VelmeraAppOpenAdapterListener.class);
        splash.showAppOpenAd(params(VelmeraAppOpenPlatformParams.class), null, l);
        assertEquals(1000, ((VelmeraAdapterError) r.arg("onAppOpenAdDisplayFailed", 1)).getCode());

        splash.loadAppOpenAd(params(VelmeraAppOpenPlatformParams.class, "adUnitId", "S1", "getTimeOut", 5000), null, l);
        idle();
        assertEquals(100.0, r.revenue("onAppOpenAdLoaded"), 0);
        FrameLayout container = new FrameLayout(activity());
        splash.showAppOpenAd(params(VelmeraAppOpenPlatformParams.class, "getAppOpenViewGroup", container), null, l);
        assertEquals("MS S1", ((TextView) container.getChildAt(0)).getText().toString());
        idle();
        assertEquals(Arrays.asList("onAppOpenAdDisplayFailed", "onAppOpenAdLoaded", "onAppOpenAdDisplayed",
                "onAppOpenAdClicked", "onAppOpenAdHidden"), r.calls);
    }

    @Test
    public void e33_interstitialShowsOnALiveActivityOnly() {
        VelmeraInterstitialAdapter inter = ms.createVelmeraInterstitialAdapter();
        Recorder r = new Recorder();
        VelmeraInterstitialAdapterListener l = r.as(VelmeraInterstitialAdapterListener.class);
        Activity activity = activity();
        inter.loadInterstitialAd(params(VelmeraPlatformParams.class, "adUnitId", "I1"), activity, l);
        idle();
        assertEquals(100.0, r.revenue("onInterstitialAdLoaded"), 0);
        activity.finish();
        inter.showInterstitialAd(params(VelmeraPlatformParams.class), activity, l);
        assertEquals("interstitialManager is null", ((VelmeraAdapterError) r.arg("onInterstitialAdLoadFailed", 1)).getMessage());
        inter.showInterstitialAd(params(VelmeraPlatformParams.class), activity(), l);
        idle();
        assertEquals(Arrays.asList("onInterstitialAdLoaded", "onInterstitialAdLoadFailed", "onInterstitialAdDisplayed",
                "onInterstitialAdClicked", "onInterstitialAdHidden"), r.calls);
    }

    @Test
    public void e34_rewardedPlaysAndRewards() {
        VelmeraRewardedAdapter reward = ms.createRewardedAdapter();
        Recorder r = new Recorder();
        VelmeraRewardedAdapterListener l = r.as(VelmeraRewardedAdapterListener.class);
        reward.loadRewardedAd(params(VelmeraPlatformParams.class, "adUnitId", "R1"), null, l);
        idle();
        assertTrue(reward.isReady());
        reward.showRewardedAd(params(VelmeraPlatformParams.class), activity(), l);
        idle();
        assertEquals(Arrays.asList("onRewardedAdLoaded", "onRewardedAdDisplayed", "onUserRewarded",
                "onRewardedAdClicked", "onRewardedAdHidden"), r.calls);
        reward.showRewardedAd(params(VelmeraPlatformParams.class), null, l);
        assertEquals(1000, ((VelmeraAdapterError) r.arg("onRewardedAdDisplayFailed", 1)).getCode());
    }

    @Test
    public void e35_bannerRendersIntoItsContainerAndCollapsesOnDestroy() {
        VelmeraBannerAdAdapter banner = ms.createBannerAdapter();
        Recorder r = new Recorder();
        banner.loadBannerAd(params(VelmeraPlatformParams.class, "adUnitId", "B1"), activity(), r.as(VelmeraBannerListener.class));
        assertTrue(banner.isReady());
        idle();
        FrameLayout view = (FrameLayout) ((VelmeraBannerMaterial) r.arg("onAdViewLoaded", 0)).getAdView();
        view.getChildAt(0).performClick();
        banner.destroy();
        assertEquals(Arrays.asList("onAdViewLoaded", "onAdViewShow", "onAdViewClicked", "onAdViewCollapsed"), r.calls);
        assertEquals(100.0, ((Bundle) r.arg("onAdViewLoaded", 1)).getDouble("revenue"), 0);
    }

    @Test
    public void e36_nativeBuildsTheMaterialAndForwardsExposureClicksAndVideo() {
        VelmeraNativeAdAdapter nat = ms.createNativeAdapter();
        Recorder r = new Recorder();
        nat.loadNativeAd(params(VelmeraPlatformParams.class, "adUnitId", "N1"), null, r.as(VelmeraNativeAdAdapterListener.class));
        idle();
        VelmeraNativeMaterial m = (VelmeraNativeMaterial) r.arg("onNativeAdLoaded", 0);
        assertEquals("MS N1 #0", m.getTitle());
        assertEquals(AdMaterialType.MULTIPLE_IMAGE, m.getAdMaterialType());
        assertEquals(Collections.singletonList("ms://N1/0/image0.png"), m.getImageUrlList());
        assertFalse(m.isDownloadAd());
        assertEquals("MS App N1", m.getAdNativeAppInfo().getAppName());
        assertEquals(0, m.getVideoControl().getVideoDuration());

        Recorder events = new Recorder();
        m.setEventListener(events.as(VelmeraNativeEventListener.class));
        VelmeraNativeAdView adView = new VelmeraNativeAdView(activity());
        View title = new TextView(adView.getContext());
        m.bind(adView, Collections.singletonList(title), null);
        idle();
        title.performClick();
        assertEquals(Arrays.asList("onImpression", "onNativeAdClick"), events.calls);
    }

    @Test
    public void e37_bidNoticesCarryTheEcpmAndFallBackTo95Percent() throws Exception {
        VelmeraInterstitialAdapter inter = ms.createVelmeraInterstitialAdapter();
        inter.loadInterstitialAd(params(VelmeraPlatformParams.class, "adUnitId", "I1"), activity(),
                new Recorder().as(VelmeraInterstitialAdapterListener.class));
        idle();
        ((VelmeraAdapterBase) inter).onBidingCallback(true, new VelmeRaLossInfo(80));
        Map<String, Object> win = notice(inter, "ad");
        assertEquals("100", win.get("expectCostPrice"));
        assertEquals(80.0, win.get("highestLossPrice"));

        ((VelmeraAdapterBase) inter).onBidingCallback(false, null);
        Map<String, Object> loss = notice(inter, "ad");
        assertEquals(95.0, loss.get("winPrice"));
        assertEquals(1, loss.get("lossReason"));
        assertEquals(2, loss.get("adnId"));
    }

    private static Map<String, Object> notice(Object adapter, String field) throws Exception {
        Field f = adapter.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return ((MsBaseAd) f.get(adapter)).getBidNotice();
    }
}
