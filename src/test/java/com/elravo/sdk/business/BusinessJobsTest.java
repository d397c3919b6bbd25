package com.elravo.sdk.business;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elravo.api.AdError;
import com.elravo.api.IRewardsQueryCallback;
import com.elravo.api.NativeAd;
import com.elravo.api.RequestInfo;
import com.elravo.api.RewardedVideoAd;
import com.elravo.api.SplashAd;
import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.engine.AdEngine;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.business.config.server.RealtimeConfigModel;
import com.elravo.sdk.business.exception.ExceptionPolicyRegistry;
import com.elravo.sdk.business.fetchad.AdFloorPriceFilter;
import com.elravo.sdk.business.fetchad.EstimatedValueLevelCalculator;
import com.elravo.sdk.business.fetchad.FetchAdCounter;
import com.elravo.sdk.business.modelconfig.ModelChangeListener;
import com.elravo.sdk.business.modelconfig.ModelInfoManager;
import com.elravo.sdk.business.render.container.SlotRotation;
import com.elravo.sdk.business.render.delegate.TemplateType;
import com.elravo.sdk.business.rewards.RewardVideoQueryCenter;
import com.elravo.sdk.business.ruleengine.RuleResult;
import com.elravo.sdk.business.ruleengine.RulerRegistry;
import com.elravo.sdk.service.NoahAdContext;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs A-04 … … A-29: filters, pricing, caches, rewards, splash. */
@RunWith(RobolectricTestRunner.class)
public class BusinessJobsTest {
    private Application app;
    private AdEngine engine;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        HcKit.start(app);
        engine = NoahAdContext.getAdContext();
    }

    private static JSONObject comps(String json) throws Exception {
        return new JSONObject().put("noah_biz_comp_enable", "1").put("sdk_components", json);
    }

    @Test
    public void a04_splashProductOfTheAd() throws Exception {
        HcKit.Result<SplashAd> r = HcKit.loadSplash(app, "hc_splash_a04");
        assertNull(r.error);
        AdProduct product = HcKit.adapterOf(r.ad).getAdProduct();
        assertEquals(7, (int) product.get(1010, 0));
        assertEquals(r.ad.getPrice(), product.get(105, 0d), 0.001);
        assertNull(product.get(1028, null));
    }

    private FrameLayout container() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        return container;
    }

    @Test
    public void a05_a06_splashShowsCountsDownAndEnds() throws Exception {
        final HcKit.Result<SplashAd> r = HcKit.loadSplash(app, "hc_splash_a05");
        FrameLayout container = container();
        r.ad.showSplashAd(container);
        HcKit.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return r.events.contains("shown");
            }
        });
        assertEquals(1, container.getChildCount());
        TextView countdown = container.findViewById(app.getResources()
                .getIdentifier("noah_native_splash_countdown", "id", app.getPackageName()));
        assertTrue(countdown.getText().toString().startsWith("跳过"));
        View media = container.getChildAt(0);
        media.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(r.events.toString(), r.events.contains("timeover"));
    }

    @Test
    public void a13_blackListedAdnIsNotAsked() throws Exception {
        HcKit.saveSlot(engine, "hc_native_a13", 1,
                comps("{\"ad_send_trigger\":[{\"name\":\"adn_black_list_t\",\"adn_block_list\":\"1\"}]}"), null);
        HcKit.Result<NativeAd> r = HcKit.loadNative(app, "hc_native_a13", new RequestInfo());
        assertNull(r.ad);
        assertEquals(AdError.ERROR_CODE_NO_FILL, r.error.getErrorCode());
    }

    @Test
    public void a14_frequencyControlBlocksAfterTheDailyShows() throws Exception {
        String slot = "hc_native_a14";
        HcKit.saveSlot(engine, slot, 1, comps("{\"ad_send_trigger\":[{\"name\":\"freq_control_t\"}]}"),
                new JSONArray().put(HcKit.hcAdn(slot).put("impression_limit_daily", 1)));
        HcKit.Result<NativeAd> first = HcKit.loadNative(app, slot, new RequestInfo());
        assertNotNull(first.ad);
        HcKit.adapterOf(first.ad).sendAdEvent(AdnAdapter.AD_EVENT_SHOW, null);
        HcKit.Result<NativeAd> second = HcKit.loadNative(app, slot, new RequestInfo());
        assertNull(second.ad);
    }

    @Test
    public void a20_crashPoliciesAreInstalledWithTheServedWhitelist() throws Exception {
        assertNull(HcKit.loadNative(app, "hc_native_a20", new RequestInfo()).error);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionPolicyRegistry);
        ExceptionPolicyRegistry registry = (ExceptionPolicyRegistry) Thread.getDefaultUncaughtExceptionHandler();
        HcKit.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !RealtimeConfigModel.getInstance().get("nhlog_excep_whitelist", "").isEmpty();
            }
        });
        assertTrue("a whitelisted crash is swallowed", registry.dispatch(Thread.currentThread(),
                new WindowManager.BadTokenException("Unable to add window")));
        assertFalse("an OOM is reported, not swallowed", registry.dispatch(Thread.currentThread(), new OutOfMemoryError()));
    }

    @Test
    public void a22_floorPriceRemovesCheapPriorityAds() throws Exception {
        AdnAdapter adapter = HcKit.adapterOf(HcKit.loadNative(app, "hc_native_a22", new RequestInfo()).ad);
        adapter.getAdProduct().put(AdProduct.KEY_PRIORITY, 95);
        adapter.getAdProduct().put(AdProduct.KEY_DYNAMIC_FLOOR_PRICE, adapter.getPrice() + 50);
        List<AdnAdapter> ads = new ArrayList<>(Collections.singletonList(adapter));
        assertTrue(AdFloorPriceFilter.filterByFloorPrice(adapter.getRequestTask(), ads));
        assertTrue(ads.isEmpty());
    }

    @Test
    public void a23_estimatedValueLevel() throws Exception {
        HcKit.saveSlot(engine, "s_level", 1, new JSONObject().put("ad_est_value_level_price_mapping", "10,5,1"), null);
        AdRequestTask task = new AdRequestTask.Builder().setAdContext(engine).setSlotKey("s_level").build();
        assertEquals(2, EstimatedValueLevelCalculator.getEstimatedValueLevel(task, 12));
        assertEquals(1, EstimatedValueLevelCalculator.getEstimatedValueLevel(task, 7));
        assertEquals(0, EstimatedValueLevelCalculator.getEstimatedValueLevel(task, 3));
    }

    @Test
    public void a24_requestsAreCounted() throws Exception {
        AdnAdapter a = HcKit.adapterOf(HcKit.loadNative(app, "hc_native_a24", new RequestInfo()).ad);
        int before = FetchAdCounter.getInstance().getRequestCount(a.getRequestTask());
        HcKit.loadNative(app, "hc_native_a24", new RequestInfo());
        assertEquals(before + 1, FetchAdCounter.getInstance().getRequestCount(a.getRequestTask()));
    }

    @Test
    public void a25_businessRuleSetsTheNativeAdsPrice() throws Exception {
        HcKit.loadNative(app, "huichuan_native");
        AdnAdapter a = HcKit.adapterOf(HcKit.loadNative(app, "huichuan_native").ad);
        assertEquals("the slot's rule price", 120, a.getPrice(), 0.001);
        assertEquals(1, a.getAdProduct().getPriority());
        assertEquals(100, new JSONObject(a.getAdProduct().getExtras().get("before_rule_params")).getDouble("price"), 0.001);
    }

    @Test
    public void a26_ruleWithoutWorkingRuleEngine() throws Exception {
        AdnAdapter a = HcKit.adapterOf(HcKit.loadNative(app, "hc_native_a26", new RequestInfo()).ad);
        RuleResult result = RulerRegistry.getInstance().evaluateRule("modify_price_and_priority_model", a);
        assertFalse("the slot has no rule", result.isSuccess());
        assertEquals("error -501", RulerRegistry.getInstance().evaluateRule("no_model", a).describe());
    }

    @Test
    public void a27_rewardQueryIsAnsweredByTheServerUntilConsumed() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HcKit.Result<RewardedVideoAd> r = HcKit.loadRewarded(activity, "huichuan_rewarded");
        r.ad.show();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(Arrays.asList("shown", "videoStart", "videoEnd", "rewarded"), r.events);
        String sid = HcKit.adapterOf(r.ad).getSessionId();
        assertEquals(1, RewardVideoQueryCenter.getInstance().getRewardBeans("huichuan_rewarded").size());
        // The app starts again: what it kept is gone, the server still knows what it granted
        // (asked again while the grant's report may still be on its way).
        RewardVideoQueryCenter.getInstance().removeRewardBeans("huichuan_rewarded");
        final RequestInfo info = new RequestInfo();
        info.enableAsyncQueryReward = true;
        final Object[] answer = new Object[2];
        final IRewardsQueryCallback callback = (code, rewardType, extra) -> {
            answer[1] = extra;
            answer[0] = code;
        };
        RewardedVideoAd.queryRewards("huichuan_rewarded", info, callback);
        HcKit.waitFor(() -> {
            if (answer[0] != null && !answer[0].equals(0)) {
                answer[0] = null;
                RewardedVideoAd.queryRewards("huichuan_rewarded", info, callback);
            }
            return answer[0] != null;
        });
        assertEquals(0, answer[0]);
        JSONObject data = (JSONObject) ((Map<?, ?>) answer[1]).get("reward_data");
        assertEquals(sid + ",", data.getString("reward_success_id"));
        assertEquals(1, data.getInt("reward_type"));
        assertEquals(String.valueOf(HcKit.adapterOf(r.ad).getPrice()), data.getJSONArray("reward_info_list").getJSONObject(0).getString("price"));
        // Consumed, the reward is not granted again.
        RewardVideoQueryCenter.getInstance().onRewardConsumed("huichuan_rewarded", sid, null);
        answer[0] = null;
        RewardedVideoAd.queryRewards("huichuan_rewarded", info, callback);
        HcKit.waitFor(() -> answer[0] != null);
        assertEquals(1, answer[0]);
    }

    @Test
    public void a28_modelListenersHearTheLocalModel() throws Exception {
        // This test's start made a new config model; the manager, started once per process, follows it.
        java.lang.reflect.Field initialized = ModelInfoManager.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        ((java.util.concurrent.atomic.AtomicBoolean) initialized.get(ModelInfoManager.getInstance())).set(false);
        assertNull(HcKit.loadNative(app, "hc_native_a28", new RequestInfo()).error);
        JSONObject config = new JSONObject().put("slot_configs", new JSONArray().put(new JSONObject()
                .put("slot_key", "s_model").put("ad_type", 1).put("model", "{\"rule_engine\":\"x\"}")));
        engine.getConfigProvider().saveSlotConfig("s_model", config);
        final List<String> heard = new ArrayList<>();
        ModelInfoManager.getInstance().addListener(new ModelChangeListener() {
            @Override
            public String getModelKey() {
                return "rule_engine";
            }

            @Override
            public void onModelChanged(String slotKey, String value, int source) {
                heard.add(slotKey + "=" + value);
            }
        });
        assertTrue(heard.toString(), heard.contains("s_model=x"));
    }

    @Test
    public void a29_templateHelpers() {
        int[] ctas = {4, 7};
        assertEquals(4, SlotRotation.nextCtaIndex("s", true, ctas));
        assertEquals(7, SlotRotation.nextCtaIndex("s", true, ctas));
        assertEquals(4, SlotRotation.nextCtaIndex("s", true, ctas));
        assertEquals("3:左图右文", TemplateType.fromId(3).toString());
        assertNull(TemplateType.fromId(11));
    }
}
