/*
 * Runs a deep-link click through a chain of checks: a non-empty URL, an allowed scheme, an
 * installed app that resolves the intent, and finally the launch. The first check that fails ends
 * the chain with a single onFailure carrying its reason. After a successful launch, it reports
 * onSuccess and registers a one-shot lifecycle listener. That listener measures how long the user
 * stays away from this app.
 */
package com.velmera.adx.util.deeplink;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.velmera.DeepLinkConfig;
import com.velmera.DefaultDeeplinkLaunchStrategy;
import com.velmera.SchemeValidator;
import com.velmera.adx.model.AxNativeModel;
import com.velmera.adx.util.LogUtil2;
import com.velmera.adx.util.StringUtil;
import com.velmera.adx.view.AdClickRouter;

/**
 * Opens an ad's deep link (deepInfo.deepUrl). A missing, refused or unresolvable link reports
 * onFailure. A launched one reports onSuccess, and when the user comes back to this app,
 * onProgress with the time spent in the other app (ms).
 */
public class DeepLinkLauncher {

    /**
     * Both model and callback must be non-null, since each is dereferenced without a check.
     */
    public static void open(Context context, AxNativeModel model, AdClickRouter.DeepLinkCallback callback) {
        String url = model.deepInfo == null ? null : model.deepInfo.deepUrl;
        if (StringUtil.isEmpty(url)) {
            callback.onFailure(model, "deep link is empty");
            return;
        }
        DeepLinkConfig config = DeepLinkConfig.fromNativeModel(model);
        // Passes null instead of a list when the config turns the whitelist off.
        String[] whitelist = config.isSchemeWhitelistEnabled() ? config.getSchemeWhitelist() : null;
        if (!SchemeValidator.isAllowedScheme(url, whitelist)) {
            callback.onFailure(model, "scheme not allowed: " + url);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The context may not be an Activity, and Android requires NEW_TASK to start an activity
        // from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Resolution is checked before launching, so a missing handler becomes an onFailure rather
        // than an exception from startActivity.
        if (!AdClickRouter.canResolveIntentSafely(context, intent)) {
            callback.onFailure(model, "no app handles " + url);
            return;
        }
        DeeplinkLaunchStrategy strategy = new DefaultDeeplinkLaunchStrategy();
        if (!strategy.launch(context, intent)) {
            callback.onFailure(model, "launch failed: " + strategy.getName());
            return;
        }
        // onSuccess is reported before watching starts, and the start time is taken only after the
        // launch call returns.
        LogUtil2.info("deep link opened " + url);
        callback.onSuccess();
        watchReturn(context, model, callback, System.currentTimeMillis());
    }

    /**
     * Reports onProgress the first time an activity of this app resumes after the launch.
     */
    private static void watchReturn(Context context, AxNativeModel model, AdClickRouter.DeepLinkCallback callback, long leftAt) {
        // Watching needs the Application to register with. With any other application context,
        // onProgress is never called.
        Context app = context.getApplicationContext();
        if (!(app instanceof Application)) return;
        final Application application = (Application) app;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Becomes true when any activity of this app pauses or stops after registration, which
            // is what happens when the other app comes to the front.
            private boolean paused;

            @Override
            public void onActivityResumed(Activity activity) {
                // A resume that arrives before any pause is not a return from the other app, so it
                // is ignored.
                if (!paused) return;
                // Unregistering first makes the report fire once, even if more activities resume
                // later.
                application.unregisterActivityLifecycleCallbacks(this);
                // For example, leaving at 10000 and resuming at 25500 reports 15500.
                callback.onProgress(model, System.currentTimeMillis() - leftAt);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                paused = true;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                paused = true;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
