/*
 * Tracks the activity that full-screen huichuan ads attach to when the caller passes none.
 * checkInit starts tracking, registering lifecycle callbacks once per Application, and then
 * reports success. The callbacks store the latest created or resumed activity in a weak reference
 * that getTopActivity reads. getTopActivity first looks reflectively for a resumed activity among
 * the framework's activity records, falls back to that reference, and drops an activity that is
 * finishing.
 */
package com.elravo.adn.huichuan;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.elravo.sdk.business.engine.AdEngine;
import com.elravo.sdk.util.AdnInitCallback;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Map;

/**
 * The huichuan ADN's environment: AdnCreator's init check, and the activity the full-screen ads
 * show over when the host gives none.
 */
public final class HcAdEnv {

    /**
     * Held weakly so a tracked activity is not kept alive after the app lets go of it; it starts
     * empty until a callback fires.
     */
    private static WeakReference<Activity> sTopActivity = new WeakReference<>(null);
    /**
     * The Application whose callbacks are registered, compared on each start so the same
     * Application never gets a second set.
     */
    private static Application sTrackedApp;

    private HcAdEnv() {
    }

    /**
     * Called by AdnCreator (by name) before a huichuan ADN is created.
     */
    public static void checkInit(AdnInitCallback callback) {
        startTracking();
        // Success is always reported, straight after the tracking attempt, even when no
        // Application was available yet.
        callback.success();
    }

    /**
     * Synchronized so two checkInit calls at once cannot both register callbacks on the same
     * Application.
     */
    private static synchronized void startTracking() {
        Application app = AdEngine.getApplication();
        // With no Application yet, nothing is registered, and the next checkInit tries again.
        if (app == null || app == sTrackedApp) {
            return;
        }
        sTrackedApp = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Both creation and resume overwrite the reference, so the most recent of either
                // wins.
                sTopActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                sTopActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Cleared only when the destroyed activity is the one held; destroying an older
                // activity leaves a newer one in place.
                if (sTopActivity.get() == activity) {
                    sTopActivity = new WeakReference<>(null);
                }
            }
        });
    }

    /**
     * The resumed activity of the app's ActivityThread (tracking may have begun after it resumed),
     * else the last created or resumed one that is still alive, or null.
     */
    public static Activity getTopActivity() {
        Activity activity = findResumedActivity();
        if (activity == null) {
            activity = sTopActivity.get();
        }
        // A finishing activity is refused, so an ad is never attached to a window that is going
        // away.
        return activity != null && !activity.isFinishing() ? activity : null;
    }

    private static Activity findResumedActivity() {
        try {
            // Reads the framework ActivityThread's private record map by reflection, so a resumed
            // activity is found even if it resumed before the callbacks were registered.
            Class<?> threadClass = Class.forName("android.app.ActivityThread");
            Object thread = threadClass.getMethod("currentActivityThread").invoke(null);
            Field activities = threadClass.getDeclaredField("mActivities");
            activities.setAccessible(true);
            for (Object record : ((Map<?, ?>) activities.get(thread)).values()) {
                Field field = record.getClass().getDeclaredField("activity");
                field.setAccessible(true);
                Activity activity = (Activity) field.get(record);
                // The first resumed activity in the map's order is returned; paused or empty
                // records are skipped.
                if (activity != null && activity.isResumed()) {
                    return activity;
                }
            }
        } catch (Exception ignored) {
            // no activity to be found
        }
        // Any reflection failure falls through to here, and getTopActivity then uses the tracked
        // reference.
        return null;
    }
}
