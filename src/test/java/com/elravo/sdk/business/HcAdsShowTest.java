package com.elravo.sdk.business;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elravo.api.InterstitialAd;
import com.elravo.api.NativeAd;
import com.elravo.api.NativeAdView;
import com.elravo.api.RequestInfo;
import com.elravo.api.RewardedVideoAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Huichuan native, interstitial and rewarded ads load from the ad server's stand-in and show. */
@RunWith(RobolectricTestRunner.class)
public class HcAdsShowTest {
    private Application app;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        HcKit.start(app);
    }

    private void openActivity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private ViewGroup decor() {
        return (ViewGroup) activity.getWindow().getDecorView();
    }

    @Test
    public void nativeAdShowsAndClicks() throws Exception {
        openActivity();
        HcKit.Result<NativeAd> r = HcKit.loadNative(app, "hc_native_show", new RequestInfo());
        NativeAd ad = r.ad;
        assertTrue(ad.getAdAssets().getTitle().contains("hc_native_show"));
        assertNotNull(ad.getAdAssets().getCover().getUrl());
        NativeAdView adView = new NativeAdView(activity);
        TextView title = new TextView(activity);
        title.setText(ad.getAdAssets().getTitle());
        adView.setCustomView(title);
        adView.setNativeAd(ad);
        ad.registerViewForInteraction(adView, Collections.<View>singletonList(title), null);
        activity.setContentView(adView);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        title.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("shown", "clicked"), r.events);
    }

    @Test
    public void interstitialShowsOverTheCurrentActivity() throws Exception {
        HcKit.Result<InterstitialAd> r = HcKit.loadInterstitial(app, "hc_interstitial_show");
        openActivity();
        r.ad.show();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        View overlay = decor().getChildAt(decor().getChildCount() - 1);
        ((ViewGroup) overlay).getChildAt(0).performClick();
        ((ViewGroup) overlay).getChildAt(2).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("shown", "clicked", "closed"), r.events);
    }

    @Test
    public void rewardedRewardsAfterItsCountdown() throws Exception {
        openActivity();
        HcKit.Result<RewardedVideoAd> r = HcKit.loadRewarded(activity, "hc_reward_show");
        assertEquals(1, r.ad.getRewardType());
        r.ad.show();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ViewGroup overlay = (ViewGroup) decor().getChildAt(decor().getChildCount() - 1);
        overlay.getChildAt(2).performClick();
        assertEquals("no close before the reward", Arrays.asList("shown", "videoStart"), r.events);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        overlay.getChildAt(2).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("shown", "videoStart", "videoEnd", "rewarded", "closed"), r.events);
    }
}
