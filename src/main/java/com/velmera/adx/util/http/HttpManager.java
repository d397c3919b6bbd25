package com.velmera.adx.util.http;

import android.app.Application;
import android.content.Context;

import com.velmera.BasicNetwork;
import com.velmera.RequestQueue;
import com.velmera.adx.sdk.ContextHolder;
import com.velmera.adx.util.http.download.Downloader;

/**
 * Holds the application and the shared request queue and download queue, made on first use with
 * the configured pool size.
 */
public class HttpManager {
    private static Application application;
    private static int poolSize = 3;
    private static RequestQueue sessionClient;
    private static Downloader downloadClient;

    public static void init(Context context) {
        application = (Application) context.getApplicationContext();
    }

    public static Application getApplication() {
        if (application == null && ContextHolder.getGlobalAppContext() != null) {
            init(ContextHolder.getGlobalAppContext());
        }
        return application;
    }

    public static void setPoolSize(int size) {
        poolSize = size;
    }

    public static synchronized RequestQueue getDefaultSessionClient() {
        if (sessionClient == null) {
            sessionClient = new RequestQueue(new BasicNetwork(new UrlConnectionHandler()), poolSize);
            sessionClient.start();
        }
        return sessionClient;
    }

    public static synchronized Downloader getDownloadClient() {
        if (downloadClient == null) {
            downloadClient = new Downloader(poolSize);
        }
        return downloadClient;
    }
}
