/*
 * Tests the rule engine that slot config feeds, the switch that global config drives, the show and
 * click counts that rule queries read, and the splash value features. Each test starts the SDK on
 * Robolectric's application through ElravoTestSupport or HcKit, then either evaluates directly or
 * polls with ElravoTestSupport.waitFor, because listeners, counters and stored values change on
 * other threads. The engine state is reached through static getters and getInstance calls, so b20
 * reads a baseline before acting and then checks for an increase of exactly one.
 */
package com.elravo;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elravo.api.InterstitialAd;
import com.elravo.api.SplashAd;

import com.elravo.baseutil.MD5Utils;
import com.elravo.sdk.business.HcKit;
import com.elravo.sdk.business.ruleengine.RuleEngineService;
import com.elravo.sdk.ruleengine.RuleEngineSlotResolver;
import com.elravo.sdk.ruleengine.config.RuleEngineConfigManager;
import com.elravo.sdk.ruleengine.config.RuleEngineSwitch;
import com.elravo.sdk.ruleengine.data.RESplashInfoStorageModel;
import com.elravo.sdk.ruleengine.data.RESplashRuleManager;
import com.elravo.sdk.ruleengine.data.RuleEngineSdkDataManager;
import com.elravo.sdk.service.NoahAdContext;
import com.elravo.sdk.service.ServiceManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs B-18 … B-21: the rule engine the config feeds, its switch and its event data. */
@RunWith(RobolectricTestRunner.class)
public class ElravoRuleEngineJobsTest {

    /** Gives the slot a model whose rule_engine holds one rule config. */
    private static void slotModel(String slotKey, String scene, String ruleAndData, String md5) throws Exception {
        // The array holds a single config entry: the scene, the rule text, and the digest that is
        // stored beside that text.
        JSONArray configs = new JSONArray().put(new JSONObject().put("scene", scene)
                .put("rule_and_data", ruleAndData).put("rule_and_data_md5", md5));
        // rule_engine is stored as the array's JSON text rather than as a nested array.
        JSONObject slot = new JSONObject().put("slot_key", slotKey)
                .put("model", new JSONObject().put("rule_engine", configs.toString()));
        // The update carries only slot_configs, so only this slot's model is written.
        NoahAdContext.getAdContext().getConfigProvider().updateConfigBySlot(slotKey,
                new JSONObject().put("slot_configs", new JSONArray().put(slot)));
    }

    @Test
    public void b18_slotRuleConfigRunsThroughTheService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ElravoTestSupport.start(app);
        // The first rule outputs 2 when price is at least 10; the second has no when, so it
        // applies to any input and outputs the server value "def", which server_data resolves to
        // 1.
        String ruleAndData = "{\"rule\":[{\"when\":[{\"key\":\"price\",\"op\":\">=\",\"value\":10}],\"output\":2},"
                + "{\"output\":{\"server\":\"def\"}}],\"server_data\":{\"def\":1}}";
        // This slot's digest is computed from the exact rule text, so its program should load.
        slotModel("b18", "s", ruleAndData, MD5Utils.md5Hex(ruleAndData));
        // b18bad carries a digest that does not match the rule text, and its program is expected
        // to be refused.
        slotModel("b18bad", "s", ruleAndData, "0000");
        RuleEngineService service = ServiceManager.getRuleEngineService();
        // onMessage for each slot key loads that slot's rule_engine config into the config manager
        // before any evaluation.
        service.getConfigManager().onMessage("b18");
        service.getConfigManager().onMessage("b18bad");

        // With price 12, the first rule matches (12 >= 10) and yields 2.
        assertEquals(2, service.evaluate(null, "b18", "s", new JSONObject().put("price", 12)));
        // With price 5, the first rule fails, so the fallback rule applies and server "def"
        // resolves to 1.
        assertEquals(1, service.evaluate(null, "b18", "s", new JSONObject().put("price", 5)));
        // The program is a pair, and its second part holds the server_data object.
        assertEquals(1, RuleEngineConfigManager.getInstance().getRuleProgram("b18", "s").second.optInt("def"));
        // The mismatched digest leaves no program for b18bad.
        assertNull(RuleEngineConfigManager.getInstance().getRuleProgram("b18bad", "s"));
        // A scene with no config evaluates to null.
        assertNull(service.evaluate(null, "b18", "other", new JSONObject()));
    }

    @Test
    public void b19_switchFollowsGlobalConfig() throws Exception {
        ElravoTestSupport.start(RuntimeEnvironment.getApplication());
        // A switch built after start with default global config reports enabled.
        RuleEngineSwitch ruleSwitch = new RuleEngineSwitch();
        assertTrue(ruleSwitch.isEnable());
        // Each change records the old value, the new value, and what isEnable() returned inside
        // the callback.
        final List<Boolean[]> changes = new ArrayList<>();
        final RuleEngineSwitch observed = ruleSwitch;
        ruleSwitch.addListener(new RuleEngineSwitch.OnChangeListener() {
            @Override
            public void onEnableChanged(boolean oldValue, boolean newValue) {
                changes.add(new Boolean[]{oldValue, newValue, observed.isEnable()});
            }
        });
        // Setting common_rule_enable to 0 turns the switch off, and the listener fires
        // asynchronously, hence the wait.
        ElravoTestSupport.globalConfig("common_rule_enable", 0);
        ElravoTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !changes.isEmpty();
            }
        });
        assertEquals(Boolean.TRUE, changes.get(0)[0]);
        assertEquals(Boolean.FALSE, changes.get(0)[1]);
        // The third entry is TRUE, so the listener runs before the switch's stored value changes.
        assertEquals(Boolean.TRUE, changes.get(0)[2]);
        assertFalse(ruleSwitch.isEnable());
        // Calling globalConfig with no pairs resets global config, and the wait ends once the
        // switch is enabled again.
        ElravoTestSupport.globalConfig();
        ElravoTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return observed.isEnable();
            }
        });
    }

    @Test
    public void b20_showsAndClicksAreCountedForRuleQueries() throws Exception {
        HcKit.start(RuntimeEnvironment.getApplication());
        // Both queries use the same slot and time window, so shows and clicks are counted over the
        // same span.
        final JSONObject query = new JSONObject().put("slot_key", "huichuan_interstitial").put("time", 30);
        // The baselines include any counts left by earlier loads, so the check below compares
        // against them.
        final int shows = (Integer) RuleEngineSdkDataManager.getInstance().queryData(RuleEngineSlotResolver.DEFAULT, "show", query, 0);
        final int clicks = (Integer) RuleEngineSdkDataManager.getInstance().queryData(RuleEngineSlotResolver.DEFAULT, "click", query, 0);
        HcKit.loadInterstitial(RuntimeEnvironment.getApplication(), "huichuan_interstitial");
        // The second load's result is the ad that gets shown and clicked.
        HcKit.Result<InterstitialAd> r = HcKit.loadInterstitial(RuntimeEnvironment.getApplication(), "huichuan_interstitial");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        r.ad.show();
        // Idling the main looper lets show() attach its views to the activity's window.
        ShadowLooper.idleMainLooper();
        // The decor view's last child is taken as the interstitial's root, and that root's first
        // child receives the click.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        ((ViewGroup) decor.getChildAt(decor.getChildCount() - 1)).getChildAt(0).performClick();
        // Waits until shows and clicks have each risen by exactly one over the baselines.
        ElravoTestSupport.waitFor(() -> Integer.valueOf(shows + 1).equals(RuleEngineSdkDataManager.getInstance()
                .queryData(RuleEngineSlotResolver.DEFAULT, "show", query, 0)) && Integer.valueOf(clicks + 1)
                .equals(RuleEngineSdkDataManager.getInstance().queryData(RuleEngineSlotResolver.DEFAULT, "click", query, 0)));
    }

    @Test
    public void b21_splashValueFeatures() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HcKit.start(app);
        HcKit.loadSplash(app, "huichuan_appopen");
        // As in b20, the second load's result is the ad that is shown.
        final HcKit.Result<SplashAd> r = HcKit.loadSplash(app, "huichuan_appopen");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        r.ad.showSplashAd(container);
        // A one-element array lets the lambda pass the data it reads back to the test.
        final JSONObject[] value = new JSONObject[1];
        ElravoTestSupport.waitFor(() -> {
            // sadv_adk_query returns the splash value features for the slot given in the query.
            value[0] = (JSONObject) ServiceManager.getRuleEngineService().getDataProvider()
                    .getData("sadv_adk_query", new JSONObject().put("slot_key", "huichuan_appopen"), null);
            // The wait ends only once the latest three-day show eCPM equals this ad's price,
            // meaning the show was recorded.
            return value[0] != null && value[0].optDouble("3d_latest_show_ecpm") == r.ad.getPrice();
        });
        // Every recorded request for the slot was filled, so the seven-day fill rate is 1.
        assertEquals(1d, value[0].optDouble("7d_fill_rate"), 0.001);
    }

    /** A request filled yesterday is not one of today's: with none today, today's count is 1. */
    @Test
    @SuppressWarnings("unchecked")
    public void b21_todayStartsAtMidnightNotThreeDaysAgo() throws Exception {
        ElravoTestSupport.start(RuntimeEnvironment.getApplication());
        // Enables splash_value_rule_enable for slot b21y.
        ElravoTestSupport.slotConfig("b21y", "splash_value_rule_enable", 1);
        RESplashInfoStorageModel model = new RESplashInfoStorageModel();
        RESplashInfoStorageModel.InnerFillInfo yesterday = new RESplashInfoStorageModel.InnerFillInfo();
        // Twenty-six hours ago is always before today's midnight, whatever the current time, and
        // still within three days.
        yesterday.requestTime = System.currentTimeMillis() - 26L * 3600 * 1000;
        yesterday.fill = true;
        model.fillInfoList = new ArrayList<>(Collections.singletonList(yesterday));
        // storageModels is private, so the test uses reflection to inject the model straight into
        // the manager's map.
        Field field = RESplashRuleManager.class.getDeclaredField("storageModels");
        field.setAccessible(true);
        ((Map<String, RESplashInfoStorageModel>) field.get(RESplashRuleManager.getInstance())).put("b21y", model);
        assertNotNull(RESplashRuleManager.getInstance().getSplashInfo("b21y"));
        assertEquals(1, RESplashRuleManager.getInstance().getSplashInfo("b21y").todayLast3NotFill);
    }
}
