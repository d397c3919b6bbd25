/*
 * Keeps the Application for the other utilities. Once init runs, it maintains two shared
 * structures from lifecycle events: a list of weakly held activities with the most recent last,
 * and per-activity listener lists. Tracker moves an activity to the end on create and resume,
 * drops it on destroy, and forwards resume and pause to that activity's listeners. ActivityUtils
 * reads the list and adds listeners while holding the same locks.
 */
package com.velmera.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Holds the Application and tracks the activities it runs (for ActivityUtils).
 */
public final class Utils {
    private static Application sApp;
    /**
     * The last element is the most recently created or resumed activity. Cleared references are
     * pruned whenever remove runs.
     */
    static final List<WeakReference<Activity>> ACTIVITIES = new ArrayList<>();
    /**
     * Keys are held weakly, and entries are also removed in onActivityDestroyed.
     */
    static final Map<Activity, List<ActivityLifecycleCallbacks>> CALLBACKS = new WeakHashMap<>();

    private Utils() {
    }

    /**
     * Keeps the Application and tracks its activities from then on; calling again with the same
     * Application changes nothing.
     */
    public static synchronized void init(Application app) {
        // A different Application replaces the kept one and registers another Tracker; the first
        // Tracker stays registered on the old Application.
        if (app == null || sApp == app) {
            return;
        }
        sApp = app;
        app.registerActivityLifecycleCallbacks(new Tracker());
    }

    public static Application getApp() {
        return sApp;
    }

    /**
     * Per-activity lifecycle events; override the ones needed.
     */
    public abstract static class ActivityLifecycleCallbacks {
        public void onActivityResumed(Activity activity) {
        }

        public void onActivityPaused(Activity activity) {
        }
    }

    private static List<ActivityLifecycleCallbacks> callbacksOf(Activity a) {
        synchronized (CALLBACKS) {
            List<ActivityLifecycleCallbacks> l = CALLBACKS.get(a);
            // Returns a copy so listeners run outside the lock. A listener that adds listeners
            // during the loop therefore causes no ConcurrentModificationException.
            return l == null ? new ArrayList<ActivityLifecycleCallbacks>() : new ArrayList<>(l);
        }
    }

    private static void toTop(Activity a) {
        synchronized (ACTIVITIES) {
            remove(a);
            ACTIVITIES.add(new WeakReference<>(a));
        }
    }

    /**
     * Callers must hold the ACTIVITIES lock. The loop iterates backwards so removing index i
     * shifts no entry not yet visited, and it also drops cleared references.
     */
    private static void remove(Activity a) {
        for (int i = ACTIVITIES.size() - 1; i >= 0; i--) {
            Activity x = ACTIVITIES.get(i).get();
            if (x == null || x == a) {
                ACTIVITIES.remove(i);
            }
        }
    }

    private static final class Tracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity a, Bundle b) {
            toTop(a);
        }

        @Override
        public void onActivityStarted(Activity a) {
        }

        @Override
        public void onActivityResumed(Activity a) {
            // Resume moves an already listed activity to the end. For example, returning from B to
            // A makes A the top activity again.
            toTop(a);
            for (ActivityLifecycleCallbacks c : callbacksOf(a)) c.onActivityResumed(a);
        }

        @Override
        public void onActivityPaused(Activity a) {
            // Pause leaves the activity's place in the list unchanged.
            for (ActivityLifecycleCallbacks c : callbacksOf(a)) c.onActivityPaused(a);
        }

        @Override
        public void onActivityStopped(Activity a) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity a, Bundle b) {
        }

        @Override
        public void onActivityDestroyed(Activity a) {
            synchronized (ACTIVITIES) {
                remove(a);
            }
            synchronized (CALLBACKS) {
                // Listeners are dropped once the activity is destroyed, so they are never called
                // for that instance again.
                CALLBACKS.remove(a);
            }
        }
    }
}
