/*
 * Uploads a list of stats files in batches while the app is in the foreground. A task sets the
 * pending list and callback, then uploadNext picks a batch via filterFiles, reads the files and
 * hands their text to a request built on a serial thread; the response or failure handler, posted
 * to the stats thread, reports the result and calls uploadNext again until the list is empty or
 * the timeout passes, then signals the callback. App state changes pause or resume this chain.
 */
package com.elravo.sdk.stats.common;

import com.elravo.api.IAppStateHelper;
import com.elravo.api.IAppStateListener;
import com.elravo.baseutil.FileUtils;
import com.elravo.baseutil.LogUtil;
import com.elravo.baseutil.StringUtils;
import com.elravo.baseutil.ThreadManager;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.engine.AdEngine;
import com.elravo.sdk.common.net.request.HttpClient;
import com.elravo.sdk.common.net.request.NetError;
import com.elravo.sdk.common.net.request.NetRequest;
import com.elravo.sdk.common.net.request.NetResponse;
import com.elravo.sdk.common.net.request.RequestCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class StatsUploader implements IAppStateListener, RequestCallback {
    protected AdEngine engine;
    protected StatsConfig config;

    /**
     * Owned by the current task; each batch is removed from it as soon as the request is
     * scheduled.
     */
    private List<File> pendingFiles;
    /**
     * The batch last sent; onResponse deletes these files only when handleResponse succeeds.
     */
    private List<File> uploadingFiles = new ArrayList<>();
    private boolean inForeground;
    /**
     * Posted 60 s after the app goes to background, so uploads stop only if it stays there that
     * long.
     */
    private Runnable backgroundRunnable = new Runnable() {
        @Override
        public void run() {
            RunLog.d(TAG, "forbidden upload in bg");
            inForeground = false;
        }
    };
    /**
     * Cancels a pending background switch and, if uploadNext parked a batch while in background,
     * restarts it.
     */
    private Runnable foregroundRunnable = new Runnable() {
        @Override
        public void run() {
            RunLog.d(TAG, "app state chage to fg, upload pending log");
            ThreadManager.removeRunnable(backgroundRunnable);
            inForeground = true;
            //如果有的话，uploadNext
            if (waitingForeground && pendingFiles != null && !pendingFiles.isEmpty()) {
                waitingForeground = false;
                uploadNext();
            }
        }
    };

    private StatsUploadManager.UploadCallback callback;
    private static final long BG_DELAY_MS = 60 * 1000;
    private long pendingSinceMs;
    private boolean waitingForeground;

    private static final String TAG = "StatsDataUploader";
    private static final String UPLOAD_COUNT_KEY = "upload_file_count";

    public StatsUploader(AdEngine pEngine, StatsConfig pConfig) {
        engine = pEngine;
        config = pConfig;

        // Without an app state helper the uploader always counts as foreground.
        IAppStateHelper helper = AdEngine.getSdkConfig().getAppStateHelper();
        if (helper == null) {
            inForeground = true;
        } else {
            helper.registerAppStateListener(this);
            inForeground = !helper.isAppSateBg();
        }
    }

    public void setPendingFiles(List<File> pPendingFiles) {
        pendingFiles = pPendingFiles;
        // Starts the clock that uploadNext checks against uploadTimeoutMs.
        pendingSinceMs = System.currentTimeMillis();
    }

    public void setCallback(StatsUploadManager.UploadCallback pCallback) {
        callback = pCallback;
    }

    public void uploadNext() {
        long current = System.currentTimeMillis();
        // Ends the task when the list is empty or more than uploadTimeoutMs have passed since
        // setPendingFiles; with the default 10 minutes, a call 11 minutes in finishes and leaves
        // the rest on disk for a later task.
        if (pendingFiles.size() <= 0 || (pendingSinceMs > 0 && current - pendingSinceMs > config.getUploadTimeoutMs())) {
            callback.onUploadFinished();
            return;
        }

        boolean hit = false;
        uploadingFiles.clear();
        uploadingFiles = filterFiles(pendingFiles);
        if (uploadingFiles.size() <= 0) {
            callback.onUploadFinished();
            return;
        }

        // In background the callback is not called, so the manager stays busy and the same batch
        // is recomputed when foregroundRunnable calls uploadNext.
        if (!inForeground) {
            //App切后台就不上传了
            RunLog.e(TAG, "Could not upload in bg");
            waitingForeground = true;
            return;
        }

        RunLog.i(TAG, "upload file in thread: " + Thread.currentThread().getName());
        LogUtil.d("Noah-Perf", getLogTag(), "upload files", "file count:" + uploadingFiles.size());
        final List<String> dataList = new ArrayList<>();
        for (File file : uploadingFiles) {
            String data = FileUtils.readFile(file);
            // Empty or unreadable files send nothing but still count in the batch, so they are
            // removed from the list and deleted on success.
            if (StringUtils.isNotEmpty(data)) {
                dataList.add(data);
            }
        }
        hit = uploadFiles(dataList);
        for (File file : uploadingFiles) {
            LogUtil.d("Noah-Perf", getLogTag(), "do upload file", "file path:" + file.getPath());
            // Files leave the pending list before the request finishes, so a failed batch is not
            // retried by this task; its files stay on disk for the next one.
            pendingFiles.remove(file);
        }

        // uploadFiles always returns true, so the next batch starts only from onResponse,
        // onFailure, or when no request could be built.
        if (!hit) {
            uploadNext();
        }
    }

    protected abstract String getLogTag();

    protected abstract List<File> filterFiles(List<File> pPendingFiles);

    protected abstract NetRequest buildRequest(List<String> pData, AdEngine pEngine);

    protected abstract boolean handleResponse(NetResponse pResponse);

    /**
     * Runs buildRequest off the calling thread; the batch size is stored in the request data so
     * reportUploadResult can read it back. A null request skips the network and continues with the
     * next batch on the stats thread.
     */
    private boolean uploadFiles(final List<String> pDataList) {
        ThreadManager.executeSerial(new Runnable() {
            @Override
            public void run() {
                NetRequest request = buildRequest(pDataList, engine);
                if (request != null) {
                    reportUploadCount(pDataList.size());
                    request.getRequestData().put(UPLOAD_COUNT_KEY, pDataList.size());
                    new HttpClient().newCall(request).enqueue(StatsUploader.this);
                } else {
                    ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
                        @Override
                        public void run() {
                            uploadNext();
                        }
                    });
                }
            }
        });
        return true;
    }

    @Override
    public void onForegroundStateChanged(boolean isForeground) {
        // Each branch cancels its own runnable before posting it again, so rapid switches leave at
        // most one of each queued; foreground resumes after 100 ms.
        if (!isForeground) {
            //切后台，注册延时任务
            RunLog.d(TAG, "app state change to bg");
            ThreadManager.removeRunnable(backgroundRunnable);
            ThreadManager.postDelayed(ThreadManager.THREAD_STATS, backgroundRunnable, BG_DELAY_MS);
        } else {
            //切前台，延时恢复上传
            ThreadManager.removeRunnable(foregroundRunnable);
            ThreadManager.postDelayed(ThreadManager.THREAD_STATS, foregroundRunnable, 100);
        }
    }

    @Override
    public void onFailure(final NetRequest request, NetError netError) {
        LogUtil.d("Noah-Perf", getLogTag(), "upload files onFailure");
        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                // A failure reports -1 and moves on; the batch files are kept on disk.
                reportUploadResult(-1, request);
                uploadNext();
            }
        });
    }

    @Override
    public void onResponse(final NetResponse response) {
        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                boolean result = handleResponse(response);
                // Files are deleted only when the subclass accepts the response; either way the
                // next batch follows.
                if (result) {
                    for (File file : uploadingFiles) {
                        //删除已经发送文件
                        FileUtils.deleteFile(file);
                    }
                }
                LogUtil.d("Noah-Perf", getLogTag(), "upload files finish", "result:" + result);
                reportUploadResult(response.getResponseCode(), response.getRequest());
                uploadNext();
            }
        });
    }

    public String getStatsType() {
        return config.getDirName();
    }

    private void reportUploadCount(int pCount) {
        Map<String, String> params = new HashMap<>();
        params.put("_stf_count", String.valueOf(pCount));
        params.put("_stf_type", getStatsType());
        engine.getStatsReporter().report("performance", "stats_upload", params);
    }

    private void reportUploadResult(int pResult, NetRequest pRequest) {
        // -1 is reported when the request carries no stored batch size.
        int uploadCount = -1;
        if (pRequest.getRequestData() != null) {
            Object countObj = pRequest.getRequestData().get(UPLOAD_COUNT_KEY);
            if (countObj instanceof Integer) {
                uploadCount = (Integer) countObj;
            }
        }

        Map<String, String> params = new HashMap<>();
        params.put("_ret_code", String.valueOf(pResult));
        params.put("_stf_count", String.valueOf(uploadCount));
        params.put("_stf_type", getStatsType());

        engine.getStatsReporter().report("performance", "stats_upload_ret", params);
    }
}
