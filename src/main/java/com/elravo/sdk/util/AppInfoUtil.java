/*
 * Posts a package lookup to ThreadManager and reports the outcome through InfoCallback, together
 * with a copy of the caller's params extended by version and install time.
 */
package com.elravo.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.elravo.baseutil.StringUtils;
import com.elravo.baseutil.ThreadManager;
import com.elravo.sdk.business.engine.AdEngine;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the package manager whether an app is installed, and with which version.
 */
public class AppInfoUtil {

    public interface InfoCallback {
        /**
         * found is false when the package is missing or the lookup failed; params is then just the
         * unchanged copy.
         */
        void onResult(String packageName, Map<String, String> params, boolean found);
    }

    /** Looks the package up in the background; found adds app_vn/app_vc/install_time to a copy of params. */
    public static void queryAppInfo(final String packageName, final Map<String, String> params, final InfoCallback callback) {
        ThreadManager.post(0, new Runnable() {
            @Override
            public void run() {
                // Copying keeps the caller's map unchanged; only the copy is filled and handed to
                // the callback.
                Map<String, String> result = params != null ? new HashMap<>(params) : new HashMap<String, String>();
                boolean found = false;
                Context context = AdEngine.getApplicationContext();
                // Without a context or a package name the lookup is skipped and found stays false.
                if (context != null && StringUtils.isNotEmpty(packageName)) {
                    // Any exception from getPackageInfo, not only a missing package, leaves found
                    // false.
                    try {
                        PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
                        result.put("app_vn", info.versionName != null ? info.versionName : "");
                        result.put("app_vc", String.valueOf(info.versionCode));
                        result.put("install_time", String.valueOf(info.firstInstallTime));
                        found = true;
                    } catch (Exception ignored) {
                        // not installed
                    }
                }
                // The callback runs inside the posted task, on the thread that runs it.
                if (callback != null) {
                    callback.onResult(packageName, result, found);
                }
            }
        });
    }
}
