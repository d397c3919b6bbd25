/*
 * Starts the SDK for tests and then reshapes the running engine's config or builds tasks and
 * adapters against it. start writes a config file into the app's files directory, calls
 * NoahSdk.initAsync, and pumps the Robolectric main looper through waitFor until the init callback
 * has fired. slotConfig, task and globalConfig all go through NoahAdContext.getAdContext(), so
 * tests call them after start has returned. The shorter start overloads pass null for the user
 * agent and for the seed.
 */
package com.elravo;

import android.app.Application;
import android.os.Looper;

import com.elravo.api.GlobalConfig;
import com.elravo.api.InitCallback;
import com.elravo.api.NoahSdk;
import com.elravo.api.NoahSdkConfig;

import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.service.NoahAdContext;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;

/** Starts the SDK as velmera's huichuan adapter does, and waits on the main looper. */
final class ElravoTestSupport {
    private ElravoTestSupport() {
    }

    static void start(Application app) throws Exception {
        start(app, null);
    }

    static void start(Application app, String ua) throws Exception {
        start(app, ua, null);
    }

    /**
     * Starts with a saved server config (filesDir/noah_ads/noah_config): the rule engine is on
     * and seed's global_config / slot_configs are added.
     */
    static void start(Application app, String ua, JSONObject seed) throws Exception {
        // A given seed is changed in place. global_config is created if it is absent, and
        // common_rule_enable defaults to "1" only when the seed does not already set it, so a seed
        // value of "0" is kept.
        JSONObject config = seed != null ? seed : new JSONObject();
        JSONObject global = config.optJSONObject("global_config");
        if (global == null) {
            global = new JSONObject();
            config.put("global_config", global);
        }
        if (!global.has("common_rule_enable")) {
            global.put("common_rule_enable", "1");
        }
        // The file is written before initAsync so that it is already on disk when the SDK starts.
        // mkdirs creates noah_ads in a fresh files directory.
        File file = new File(app.getFilesDir(), "noah_ads/noah_config");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(config.toString().getBytes(StandardCharsets.UTF_8));
        out.close();
        // done[0] means the callback has fired at all, and done[1] means it succeeded. fail sets
        // only the first, so waitFor ends and the assertion below reports "sdk start failed"
        // instead of a timeout.
        final boolean[] done = new boolean[2];
        NoahSdkConfig sdkConfig = new NoahSdkConfig.Builder().setAppKey("test_app").setUa(ua)
                .setOuterSettings(new NoahSdkConfig.NoahOuterSettings() {
                    @Override
                    public String getOAID() {
                        return "oaid-1";
                    }

                    @Override
                    public String getOAID2() {
                        return "";
                    }
                }).build();
        NoahSdk.initAsync(app, sdkConfig, new GlobalConfig.Builder().build(), new InitCallback() {
            @Override
            public void success() {
                done[0] = true;
                done[1] = true;
            }

            @Override
            public void fail(int errCode, String message) {
                done[0] = true;
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0];
            }
        });
        assertTrue("sdk start failed", done[1]);
    }

    /** Runs the main looper until the condition holds (20 s at most). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline uses wall-clock time because idling the looper does not move Robolectric's
        // clock. The condition is checked before the first idle, so a condition that already holds
        // returns at once.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Idling runs the main-looper tasks already posted, and the short real sleep gives
            // other threads time to post more before the next check.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Sets slot configs (sdk_configs key/values) on the running engine's config model. */
    static void slotConfig(String slotKey, Object... keyValues) throws Exception {
        JSONObject sdkConfigs = new JSONObject();
        // keyValues alternate key and value, and each value goes through String.valueOf, so
        // slotConfig("s", "a", 1) stores "a" as "1". An odd count throws
        // ArrayIndexOutOfBoundsException on the last key, and a non-String key throws
        // ClassCastException.
        for (int i = 0; i < keyValues.length; i += 2) {
            sdkConfigs.put((String) keyValues[i], String.valueOf(keyValues[i + 1]));
        }
        // The update has the shape of a server answer: a slot_configs array holding one entry
        // whose slot_key matches the key passed to updateConfigBySlot.
        JSONObject slot = new JSONObject().put("slot_key", slotKey).put("sdk_configs", sdkConfigs);
        NoahAdContext.getAdContext().getConfigProvider().updateConfigBySlot(slotKey,
                new JSONObject().put("slot_configs", new JSONArray().put(slot)));
    }

    static AdRequestTask task(String slotKey, int callerType) {
        return new AdRequestTask.Builder().setSlotKey(slotKey).setAdCallerType(callerType)
                .setAdContext(NoahAdContext.getAdContext()).build();
    }

    /** An adapter of the task with a product at the given price. */
    static AdnAdapter adapter(AdRequestTask task, int adnId, String pid, double price) throws Exception {
        AdnInfo info = new AdnInfo(new JSONObject().put("adn_id", adnId).put("placement_id", pid));
        info.setSlotKey(task.getSlotKey());
        // The empty anonymous subclass overrides nothing, so the adapter carries only the info and
        // task given here.
        AdnAdapter adapter = new AdnAdapter(info, task) {
        };
        // Price and slot key go straight into the product, so code that reads the product sees
        // them. For example, adapter(task, 1, "p", 100) gives a product priced 100.
        adapter.getAdProduct().put(AdProduct.KEY_PRICE, price);
        adapter.getAdProduct().put(AdProduct.KEY_SLOT_KEY, task.getSlotKey());
        return adapter;
    }

    /** Replaces the running engine's global config; the rule engine stays on unless given. */
    static void globalConfig(Object... keyValues) throws Exception {
        // common_rule_enable is put first, so a pair that names it overwrites the default. For
        // example, globalConfig("common_rule_enable", 0) leaves "0".
        JSONObject global = new JSONObject().put("common_rule_enable", "1");
        for (int i = 0; i < keyValues.length; i += 2) {
            global.put((String) keyValues[i], String.valueOf(keyValues[i + 1]));
        }
        NoahAdContext.getAdContext().getConfigProvider().updateConfigBySlot("global",
                new JSONObject().put("global_config", global));
    }
}
