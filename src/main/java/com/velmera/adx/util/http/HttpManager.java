package com.velmera.adx.util.http;

import android.app.Application;

import com.velmera.BasicNetwork;
import com.velmera.RequestQueue;
import com.velmera.adx.sdk.ContextHolder;
import com.velmera.adx.util.http.download.Downloader;

/**
 * The application and the shared request queue and download queue, made on first use with the
 * configured pool size.
 */
public class HttpManager {
    private static int poolSize = 3;
    private static RequestQueue sessionClient;
    private static Downloader downloadClient;

    /** The application the ADX SDK was started with. */
    public static Application getApplication() {
        return (Application) ContextHolder.getGlobalAppContext().getApplicationContext();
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
