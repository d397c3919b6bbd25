package com.velmera.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public final class ActivityUtils {
    private ActivityUtils() {
    }

    /**
     * The last created or resumed activity that is still alive, or null (Utils.init not run).
     */
    public static Activity getTopActivity() {
        synchronized (Utils.ACTIVITIES) {
            for (int i = Utils.ACTIVITIES.size() - 1; i >= 0; i--) {
                Activity a = Utils.ACTIVITIES.get(i).get();
                if (isActivityAlive(a)) {
                    return a;
                }
            }
        }
        return null;
    }

    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Calls back on the given activity's lifecycle until it is destroyed.
     */
    public static void addActivityLifecycleCallbacks(Activity activity, Utils.ActivityLifecycleCallbacks callbacks) {
        if (activity == null || callbacks == null) {
            return;
        }
        synchronized (Utils.CALLBACKS) {
            List<Utils.ActivityLifecycleCallbacks> l = Utils.CALLBACKS.get(activity);
            if (l == null) {
                l = new ArrayList<>();
                Utils.CALLBACKS.put(activity, l);
            }
            l.add(callbacks);
        }
    }
}
