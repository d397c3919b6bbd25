package com.velmera.core;

import android.app.Application;

import com.rennolia.cuttadon.app.MkApplication;
import com.velmera.impl.ad.VelmeraInitImpl;
import com.velmera.media.VelmeraAdInfo;
import com.velmera.media.VelmeraError;
import com.velmera.media.VelmeraRewardListener;
import com.velmera.media.model.config.ConfigBean;
import com.velmera.sdk.VelmeraInitConfig;
import com.velmera.sdk.VelmeraSdk;
import com.velmera.sdk.VelmeraSdkConfiguration;
import com.velmera.server.VelmeraApiServer;
import com.velmera.utils.GsonUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/**
 * Shared steps of the velmera tests: the SDK as MkApplication starts it, a config served by the
 * server stand-in, the test platforms, and waiting while the main looper runs.
 */
public final class VelmeraKit {
    private VelmeraKit() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static VelmeraSdk sdk() {
        return VelmeraSdk.getInstance(app());
    }

    /** Waits up to four times ms (CI may be a loaded 2-core machine); returns once done holds. */
    public static void await(BooleanSupplier done, long ms) {
        long end = System.currentTimeMillis() + 4 * ms;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for ms. */
    public static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits for MkApplication's SDK start, puts the test platforms under the labels CSJ and
     * Other, and has the server answer the app's config request with data; the SDK's config
     * step then fetches and applies it.
     */
    public static void config(String data) {
        await(() -> VelmeraSdkConfiguration.Instance.isInit(), 5000);
        // The app's start also applies the cached config on a thread of its own (read through the
        // SDK's Application, an earlier test's until the start hands over this one): let it pass.
        idle(300);
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement e : t.getStackTrace()) {
                if (e.getMethodName().equals("preloadCache")) {
                    await(() -> !t.isAlive(), 5000);
                    break;
                }
            }
        }
        CoreSettings.adapterCache.put("CSJ", new FakePlatform());
        CoreSettings.adapterCache.put("Other", new FakePlatform());
        FakePlatform.ADS.clear();
        VelmeraApiServer.start().putConfig(MkApplication.VELMERA_APP_ID, data);
        String first = GsonUtils.fromJson(data, ConfigBean.class).getAdPositions().get(0).getPositionId();
        CoreSettings.positionConfigs.clear();
        AtomicBoolean ok = new AtomicBoolean();
        // Success counts once the served config is in: the cache step may answer first.
        new VelmeraInitImpl().initAd(VelmeraInitConfig.builder(MkApplication.VELMERA_APP_ID).build(),
                (s, e) -> ok.compareAndSet(false, s && CoreSettings.positionConfigs.containsKey(first)));
        await(ok::get, 5000);
    }

    /** One position: id, format, then (platform, unit id = price, discount) triples. */
    public static String position(String id, String format, Object... units) {
        StringBuilder b = new StringBuilder("{\"positionId\":\"" + id + "\",\"format\":\"" + format + "\",\"platforms\":[");
        for (int i = 0; i < units.length; i += 3) {
            b.append(i > 0 ? "," : "").append("{\"platform\":\"").append(units[i]).append("\",\"adUnitId\":\"")
                    .append(units[i + 1]).append("\",\"discount\":").append(units[i + 2]).append("}");
        }
        return b.append("]}").toString();
    }

    /** Config data: positions, init values for the test platforms, and the extra flags. */
    public static String data(String extra, String... positions) {
        return "{\"adPositions\":[" + String.join(",", positions) + "],"
                + "\"adInit\":{\"CSJ\":{\"app_id\":\"t\"},\"Other\":{\"app_id\":\"t\"}},\"extra\":" + extra + "}";
    }

    /** Records what a unit's listener hears. */
    public static class Events implements VelmeraRewardListener {
        public final List<String> seen = new CopyOnWriteArrayList<>();
        public volatile VelmeraAdInfo info;
        public volatile VelmeraError error;
        public volatile String unit;

        @Override
        public void onAdLoad(VelmeraAdInfo i) {
            info = i;
            seen.add("load");
        }

        @Override
        public void onAdLoadFail(String u, VelmeraError e) {
            unit = u;
            error = e;
            seen.add("fail");
        }

        @Override
        public void onAdDisplayed(VelmeraAdInfo i) {
            seen.add("displayed");
        }

        @Override
        public void onAdDisplayedFailed(VelmeraAdInfo i, VelmeraError e) {
            error = e;
            seen.add("displayFailed");
        }

        @Override
        public void onAdClicked(VelmeraAdInfo i) {
            seen.add("click");
        }

        @Override
        public void onAdHidden(VelmeraAdInfo i) {
            seen.add("hidden");
        }

        @Override
        public void onUserReward(VelmeraAdInfo i) {
            seen.add("reward");
        }
    }
}
