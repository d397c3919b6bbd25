package com.velmera.platform;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.velmera.media.Logger;
import com.velmera.media.adapter.VelmeraAdapter;
import com.velmera.utils.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Drives the platform adapters the way the SDK core does: the platform adapter is made by name
 * from its label, format adapters come from it, and the core's listeners and params are stood in
 * by recording proxies.
 */
public final class AdapterHarness {
    private AdapterHarness() {
    }

    /**
     * Hands this test's Application to the SDK's Utils, as the SDK start does once per process, and
     * forgets the activities of earlier tests (Robolectric leaves them alive).
     */
    public static void start() throws Exception {
        Field app = Utils.class.getDeclaredField("sApp");
        app.setAccessible(true);
        app.set(null, null);
        Field activities = Utils.class.getDeclaredField("ACTIVITIES");
        activities.setAccessible(true);
        synchronized (activities.get(null)) {
            ((List<?>) activities.get(null)).clear();
        }
        Utils.init((Application) RuntimeEnvironment.getApplication());
    }

    /** As AdapterFactory does: com.velmera.platform.adapters.LABELPlatformAdapter(Logger). */
    public static VelmeraAdapter platform(String label) throws Exception {
        return (VelmeraAdapter) Class.forName("com.velmera.platform.adapters." + label + "PlatformAdapter")
                .getDeclaredConstructor(Logger.class).newInstance(new Logger());
    }

    public static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs what the stand-ins posted to the main thread, delayed ones included. */
    public static void idle() {
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
    }

    public static Bundle bundle(Object... kv) {
        Bundle b = new Bundle();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof Integer) {
                b.putInt((String) kv[i], (Integer) v);
            } else {
                b.putString((String) kv[i], (String) v);
            }
        }
        return b;
    }

    /** An implementation of type answering each method by name from answers (else null, 0 or false). */
    @SuppressWarnings("unchecked")
    public static <T> T params(Class<T> type, Object... answers) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < answers.length; i += 2) {
            map.put((String) answers[i], answers[i + 1]);
        }
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (p, m, a) -> {
            if (map.containsKey(m.getName())) {
                return map.get(m.getName());
            }
            if (m.getName().equals("getCustomExtraParameters")) {
                return new Bundle();
            }
            Class<?> r = m.getReturnType();
            if (r == boolean.class) {
                return false;
            }
            if (r == int.class) {
                return 0;
            }
            if (r == long.class) {
                return 0L;
            }
            if (r == double.class) {
                return 0d;
            }
            return null;
        });
    }

    /** Records every call made on the listener interfaces it stands for. */
    public static final class Recorder {
        public final List<String> calls = new ArrayList<>();
        private final Map<String, Object[]> last = new HashMap<>();

        @SuppressWarnings("unchecked")
        public <T> T as(Class<T> type) {
            return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (p, m, a) -> {
                if (m.getDeclaringClass() == Object.class) {
                    return m.getName().equals("equals") ? p == a[0] : m.getName().equals("hashCode") ? 0 : "Recorder";
                }
                calls.add(m.getName());
                last.put(m.getName(), a == null ? new Object[0] : a);
                return null;
            });
        }

        public Object arg(String method, int index) {
            Object[] a = last.get(method);
            return a == null ? null : a[index];
        }

        public double revenue(String method) {
            return ((Bundle) arg(method, 0)).getDouble("revenue");
        }
    }
}
