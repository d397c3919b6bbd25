/*
 * Serves classes from the loader that loaded this class, and fetches plugin bytes, checks their
 * MD5 and writes them, then reports the outcome to the request's sdkCallBack. loadPlugin answers
 * with a failure notice, inline or on the input's executer, and loadDependBySdk declines every
 * request.
 */
package com.elravo.remote;

import android.app.Application;
import android.content.Context;

import com.elravo.api.DownloadPluginRequest;
import com.elravo.api.SdkLoadPluginInput;
import com.elravo.baseutil.FileUtils;
import com.elravo.baseutil.HashHelper;
import com.elravo.baseutil.IoUtils;
import com.elravo.sdk.common.net.request.HttpClient;
import com.elravo.sdk.common.net.request.NetRequest;
import com.elravo.sdk.common.net.request.NetResponse;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The class loader of an app that bundles its adns: classes come from the app's own class path.
 * Plugins are downloaded and checked into filesDir/noah_plugins/<name>, but no code is loaded
 * from them, so a plugin load always reports false.
 */
public class LocalSdkClassLoader implements ISdkClassLoader {

    @Override
    public boolean supportDynamic() {
        return true;
    }

    @Override
    public void onClose(Context context, boolean closed) {
    }

    @Override
    public void downloadInstallPlugin(Application app, DownloadPluginRequest request) {
        // Reason codes as set below: 0 success, 1 no response or a non-success status, 2 MD5
        // mismatch, 3 any exception, whose message is passed on.
        boolean ok = false;
        int reason = 0;
        String message = null;
        try {
            // A delegateRequest or delegateConnect on the request replaces the default GET to
            // downloadUrl or the default HttpClient call; each is chosen on its own.
            NetRequest netRequest = request.delegateRequest != null ? request.delegateRequest
                    : NetRequest.newBuilder().get().url(request.downloadUrl).build();
            NetResponse response = request.delegateConnect != null ? request.delegateConnect.execute(netRequest)
                    : new HttpClient().newCall(netRequest).execute();
            if (response == null || !response.isSuccessful()) {
                reason = 1;
                message = "download failed: " + (response == null ? "no response" : response.getCode());
            } else {
                byte[] content = response.getBody().getContent();
                String md5 = HashHelper.digestMd5(content);
                // The check is skipped when pluginMd5 is null or empty, and the comparison ignores
                // case.
                if (request.pluginMd5 != null && !request.pluginMd5.isEmpty() && !request.pluginMd5.equalsIgnoreCase(md5)) {
                    reason = 2;
                    message = "md5 mismatch";
                } else {
                    File dir = new File(app.getFilesDir(), "noah_plugins");
                    FileUtils.makeDirs(dir);
                    // An existing file of the same name is overwritten; the stream closes in
                    // finally even if write throws, and that throw then gives reason 3.
                    FileOutputStream out = new FileOutputStream(new File(dir, request.pluginName));
                    try {
                        out.write(content);
                    } finally {
                        IoUtils.safeClose(out);
                    }
                    ok = true;
                }
            }
        } catch (Exception e) {
            reason = 3;
            message = e.getMessage();
        }
        // Runs on every path, on the calling thread, after the download finishes or fails.
        if (request.sdkCallBack != null) {
            request.sdkCallBack.onStatDownload(ok, reason, message);
        }
    }

    @Override
    public Class<?> loadClass(String className) {
        try {
            // initialize=true runs static initializers now; any Throwable, such as
            // NoClassDefFoundError or ExceptionInInitializerError, becomes null.
            return Class.forName(className, true, LocalSdkClassLoader.class.getClassLoader());
        } catch (Throwable t) {
            return null;
        }
    }

    @Override
    public void loadPlugin(final SdkLoadPluginInput input) {
        Runnable notify = new Runnable() {
            @Override
            public void run() {
                if (input.pluginLoadNotify != null) {
                    input.pluginLoadNotify.onLoadFinish(false);
                }
            }
        };
        // Without async or without an executer, the notice runs before loadPlugin returns.
        if (input.async && input.executer != null) {
            input.executer.execute(notify);
        } else {
            notify.run();
        }
    }

    @Override
    public boolean loadDependBySdk(SdkLoadPluginInput input) {
        return false;
    }
}
