package com.rennolia.cuttadon.sdk;

import static com.rennolia.cuttadon.sdk.AdSlots.await;
import static com.rennolia.cuttadon.sdk.AdSlots.launcher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;

import com.rennolia.cuttadon.activity.MkMainActivity;
import com.rennolia.cuttadon.api.entity.other.RewardAdParam;
import com.rennolia.cuttadon.app.MkApplication;
import com.rennolia.cuttadon.sdk.baidu.BaiduInterstitial;
import com.rennolia.cuttadon.sdk.listener.RewardAdListener;
import com.rennolia.cuttadon.sdk.listener.SdkAdListener;
import com.rennolia.cuttadon.sdk.lm.LmInterstitialAd;
import com.rennolia.cuttadon.sdk.rewardvieo.BaiduRewardVideo;
import com.rennolia.cuttadon.sdk.rewardvieo.LmRewardVideo;
import com.velmera.core.CoreSettings;
import com.velmera.core.VelmeraKit;
import com.velmera.impl.ad.VelmeraInitImpl;
import com.velmera.media.ad.VelmeraRewarded;
import com.velmera.platform.NetworkKit;
import com.velmera.sdk.VelmeraInitConfig;
import com.velmera.server.VelmeraApiServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * F-24, F-25, F-27, F-28: the interstitial and reward ads, shown over the launcher that holds the
 * book-city list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class FullScreenAdsTest {

    /** The listener's calls, in order. */
    static class Events implements RewardAdListener, SdkAdListener {
        final List<String> calls = new CopyOnWriteArrayList<>();
        Object cached;

        @Override
        public void onRewardAdReward(String adPosition) {
            calls.add("reward:" + adPosition);
        }

        @Override
        public void onRewardAdClose(String adPosition) {
            calls.add("close:" + adPosition);
        }

        @Override
        public void onRewardAdVideoCached(Object rewardAd) {
            cached = rewardAd;
            calls.add("cached");
        }

        @Override
        public void onRewardAdLoadFail(String adPosition, int code, String msg) {
            calls.add("fail:" + code);
        }

        @Override
        public void onAdLoadSuccess() {
            calls.add("load");
        }

        @Override
        public void onAdClicked() {
            calls.add("click");
        }

        @Override
        public void onAdDismiss() {
            calls.add("dismiss");
        }

        @Override
        public void onAdLoadFail(int code, String msg) {
            calls.add("fail:" + code);
        }
    }

    /** F-24: one Baidu interstitial is held per code id: a second call while held loads nothing; after its close a call loads anew. */
    @Test
    public void baiduInterstitial() {
        MkMainActivity activity = launcher();
        Events events = new Events();
        BaiduInterstitial.InterstitialAd(activity, "bd_interstitial", false, events);
        BaiduInterstitial.InterstitialAd(activity, "bd_interstitial", false, events);
        await(() -> events.calls.contains("dismiss"), 20000);
        assertEquals(Arrays.asList("load", "dismiss"), events.calls);

        BaiduInterstitial.InterstitialAd(activity, "bd_interstitial", false, events);
        await(() -> events.calls.size() == 4, 20000);
        assertEquals(Arrays.asList("load", "dismiss", "load", "dismiss"), events.calls);
    }

    /** F-25: a Baidu reward video starts GDT, shows on load, rewards and closes at its position; no unit id fails at once. */
    @Test
    public void baiduRewardVideo() {
        MkMainActivity activity = launcher();
        Events events = new Events();
        BaiduRewardVideo.getInstance().loadRewardAd(activity, new RewardAdParam("read_free", "bd_reward"), events);
        await(() -> events.calls.contains("close:read_free"), 20000);
        assertEquals(Arrays.asList("reward:read_free", "close:read_free"), events.calls);
        assertTrue(MkApplication.getAppContext().isGdtInit());

        Events noUnit = new Events();
        BaiduRewardVideo.getInstance().loadRewardAd(activity, new RewardAdParam("read_free", ""), noUnit);
        assertEquals(Arrays.asList("fail:-2"), noUnit.calls);
    }

    /** F-27: the LM interstitial shows on load; its close grants the ad-free reward, then the close. A failed load is told and ends the loading dialog. */
    @Test
    public void lmInterstitial() {
        MkMainActivity activity = launcher();
        Events events = new Events();
        LmInterstitialAd.getInstance().loadAd(activity, MkApplication.VELMERA_APP_ID + "_interstitial", "read_ad_free", events);
        await(() -> events.calls.contains("close:read_ad_free"), 20000);
        assertEquals(Arrays.asList("reward:read_ad_free", "close:read_ad_free"), events.calls);

        Events failed = new Events();
        LmInterstitialAd.getInstance().loadAd(activity, "no_such_unit", "read_ad_free", failed);
        await(() -> !failed.calls.isEmpty(), 20000);
        assertTrue(failed.calls.get(0).startsWith("fail:"));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
    }

    /** The stand-in's own config is served and applied again for the next test. */
    @After
    public void restoreServedConfig() {
        VelmeraApiServer.start().putConfig(MkApplication.VELMERA_APP_ID, null);
        AtomicBoolean applied = new AtomicBoolean();
        new VelmeraInitImpl().initAd(VelmeraInitConfig.builder(MkApplication.VELMERA_APP_ID).build(),
                (ok, e) -> applied.compareAndSet(false, ok && CoreSettings.positionConfigs.containsKey(MkApplication.VELMERA_APP_ID + "_native")));
        await(applied::get, 5000);
    }

    /** F-28: an LM reward video preload hands the loaded ad over; shown later it rewards and closes. */
    @Test
    public void lmRewardVideo() {
        MkMainActivity activity = launcher();
        // GDT's unit alone: the SDK's own (LM) reward page outbids it and is an activity Robolectric does not run.
        NetworkKit.config("GDT", "{\"app_id\":\"gdt_app\"}",
                VelmeraKit.position(MkApplication.VELMERA_APP_ID + "_rewarded", "rewarded", "GDT", "gdt_rewarded", 1));
        Events events = new Events();
        RewardAdParam param = new RewardAdParam("read_reward", MkApplication.VELMERA_APP_ID + "_rewarded");
        param.setLoadType(RewardAdParam.LOAD_TYPE_PRELOAD);
        LmRewardVideo.getInstance().loadRewardAd(activity, param, events);
        await(() -> events.cached != null, 20000);
        assertEquals(Arrays.asList("cached"), events.calls);

        ((VelmeraRewarded) events.cached).showAd();
        await(() -> events.calls.contains("close:read_reward"), 20000);
        // (the SDK then loads the unit's next ad, which is handed over again)
        assertEquals(Arrays.asList("cached", "reward:read_reward", "close:read_reward"), events.calls.subList(0, 3));
    }
}
