/*
 * Lazily created process-wide holder for the default HTTP session client and download client from
 * HttpManager. execute and download only forward their arguments to these two clients.
 */
package com.velmera;

import com.velmera.adx.util.http.HttpManager;
import com.velmera.adx.util.http.download.Downloader;

public class NetworkManager {
    private RequestQueue httpClient;

    private Downloader downloader;

    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads never see
     * a partly constructed instance.
     */
    private static volatile NetworkManager instance;

    private NetworkManager() {
        httpClient = HttpManager.getDefaultSessionClient();
        downloader = HttpManager.getDownloadClient();
    }

    public static NetworkManager getInstance() {
        if (instance == null) {
            synchronized (NetworkManager.class) {
                if (instance == null) {
                    instance = new NetworkManager();
                }
            }
        }
        return instance;
    }

    public Downloader getDownloader() {
        return downloader;
    }

    public RequestQueue getHttpClient() {
        return httpClient;
    }

    /**
     * The task id and callback pass to RequestQueue unchanged.
     */
    public <T> void execute(int taskId, SlotPool<T> task, Slot<T> callBack) {
        httpClient.enqueue(taskId, task, callBack);
    }

    public void download(int downloadId, BidSlot param, AdError2 callBack) {
        downloader.add(downloadId, param, callBack);
    }
}
