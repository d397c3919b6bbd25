package com.velmera.adx;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.velmera.adx.core.AdLoader;
import com.velmera.adx.model.AdLoadMetrics;
import com.velmera.adx.model.AxNativeModel;
import com.velmera.adx.sdk.AdSlot;
import com.velmera.adx.sdk.AxAdSdk;
import com.velmera.adx.sdk.AxInitConfig;
import com.velmera.adx.server.AdxAdServer;

import org.json.JSONArray;
import org.json.JSONObject;
import com.velmera.utils.ActivityUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Shared steps of the adx tests: the adx SDK started as its mediation adapter starts it, against
 * the ad server stand-in; ad units; waiting while the main looper runs.
 */
public final class AdxKit {
    private AdxKit() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static AdxAdServer server() {
        try {
            return AdxAdServer.start();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the adx SDK (as LMPlatformAdapter does); its config comes from the stand-in. */
    public static AdxAdServer startSdk() {
        AdxAdServer server = server();
        AxAdSdk.getInstance().initialize(app(), new AxInitConfig.Builder().setAppId("adx_test").openDebug(false).build());
        return server;
    }

    /** A unit serving these ads in turn (JSON objects as text). */
    public static String unit(String id, String... ads) {
        try {
            JSONArray array = new JSONArray();
            for (String ad : ads) array.put(new JSONObject(ad));
            server().putUnit(id, array);
            return id;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static AdSlot slot(String unit) {
        AdSlot slot = new AdSlot();
        slot.setAdId(unit);
        slot.setRequestUrl(server().url("ad"));
        return slot;
    }

    /** Waits up to four times ms (CI may be a loaded 2-core machine); returns once done holds. */
    public static void await(BooleanSupplier done, long ms) {
        long end = System.currentTimeMillis() + 4 * ms;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            idle(10);
        }
    }

    public static void idle(long ms) {
        long last = System.currentTimeMillis();
        long end = last + ms;
        // Each pass moves the main looper's clock by the real time that passed since the last pass,
        // so delayed posts and wall-clock timers agree.
        do {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            long now = System.currentTimeMillis();
            ShadowLooper.idleMainLooper(now - last, TimeUnit.MILLISECONDS);
            last = now;
        } while (last < end);
    }

    /** Waits until the stand-in received a log of this type for this unit; returns it. */
    public static JSONObject awaitLog(String type, String unit) {
        JSONObject[] found = new JSONObject[1];
        await(() -> {
            for (JSONObject log : server().getLogs()) {
                if (type.equals(log.optString("log_type")) && (unit == null || unit.equals(log.optString("ad_unit_id")))) {
                    found[0] = log;
                    return true;
                }
            }
            return false;
        }, 15000);
        return found[0];
    }

    /** The next activity started, from the app or from the top activity the SDK starts it on. */
    public static Intent nextStarted() {
        Intent i = Shadows.shadowOf(app()).getNextStartedActivity();
        Activity top = ActivityUtils.getTopActivity();
        if (i == null && top != null) i = Shadows.shadowOf(top).getNextStartedActivity();
        return i;
    }

    /**
     * Forgets what the apk install kept from an earlier test: the installer its first context, and
     * FileProvider the file roots of that test's Application.
     */
    public static void freshInstaller() throws Exception {
        java.lang.reflect.Field kept = com.velmera.adx.util.pkg.ApkInstaller.class.getDeclaredField("instance");
        kept.setAccessible(true);
        kept.set(null, null);
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    public static boolean hit(String part) {
        for (String h : server().getHits()) if (h.contains(part)) return true;
        return false;
    }

    /** Records what an AdLoader listener hears. */
    public static class Loaded implements AdLoader.NativeAdLoadListener {
        public final List<String> seen = new CopyOnWriteArrayList<>();
        public volatile AxNativeModel model;
        public volatile AdLoadMetrics metrics;
        public volatile String requestId;
        public volatile String error;

        @Override
        public void onStart() {
            seen.add("start");
        }

        @Override
        public void onNativeAdLoad(String requestId, AdLoadMetrics metrics, AxNativeModel model) {
            this.requestId = requestId;
            this.metrics = metrics;
            this.model = model;
            seen.add("load");
        }

        @Override
        public void onError(String message, AdLoadMetrics metrics) {
            error = message;
            seen.add("error");
        }

        @Override
        public void onTimeOut(AdLoadMetrics metrics) {
            seen.add("timeout");
        }

        public boolean done() {
            return seen.contains("load") || seen.contains("error") || seen.contains("timeout");
        }
    }
}
