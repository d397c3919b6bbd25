package com.elravo.remote;

import android.app.Application;
import android.content.Context;

import com.elravo.api.DownloadPluginRequest;
import com.elravo.api.SdkLoadPluginInput;

/**
 * Loads the classes of adns and plugins, and downloads plugins.
 */
public interface ISdkClassLoader {
    boolean supportDynamic();

    void onClose(Context context, boolean closed);

    void downloadInstallPlugin(Application app, DownloadPluginRequest request);

    /** The class, or null when it cannot be had. */
    Class<?> loadClass(String className);

    void loadPlugin(SdkLoadPluginInput input);

    /** True when the loader took the dependency request and will answer it. */
    boolean loadDependBySdk(SdkLoadPluginInput input);

    interface ILoadPluginCallBack {
        void onLoadFinish(boolean isSuccess);
    }
}
