/*
 * Keeps at most one running preload per cache key, the raw URL with its extension stripped, and
 * runs each as a DownloadTask on a shared executor. The tasks map is read and changed only under
 * this manager's lock, including inside each task's finish callback. preload answers at once when
 * enough data is already on disk or the URL is not http; cancel stops a task and drops its key,
 * after which the task's finish still reaches its listener but leaves the map alone.
 */
package com.velmera.adx.util.media.cache.preload;

import com.velmera.FileNameGenerator;
import com.velmera.VideoLog;
import com.velmera.adx.util.media.cache.MediaCache;
import com.velmera.common.utils.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class PreloadManager {
    private static final long DEFAULT_SIZE_LIMIT = 1 << 20;
    private long sizeLimit = DEFAULT_SIZE_LIMIT;
    private HashMap<String, DownloadTask> tasks = new HashMap<>();

    private PreloadManager() {
    }

    public static class InstanceHolder {
        private static final PreloadManager INSTANCE = new PreloadManager();

        private InstanceHolder() {
        }
    }

    public static PreloadManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private void finishTask(String tag, String cacheKey, DownloadTask.FinishListener finishListener, boolean successful, Exception e) {
        VideoLog.info(tag + ":" + cacheKey + " task finish");
        finishListener.onFinish(successful, e);
        tasks.remove(cacheKey);
    }

    public synchronized void cancelAll() {
        try {
            // The keys are copied first because cancel removes entries from the map being walked.
            for (String rawUrl : new ArrayList<>(tasks.keySet())) {
                cancel(rawUrl);
            }
        } catch (Exception e) {

        }
    }

    public void setSizeLimit(long sizeLimit) {
        // The limit only grows: from the default 1048576 a request for 524288 is ignored and one
        // for 2097152 is taken.
        this.sizeLimit = Math.max(this.sizeLimit, sizeLimit);
    }

    public synchronized void preload(MediaCache cache, String rawUrl, String tag, DownloadTask.FinishListener listener) {
        String url = cache.resolveUrl(rawUrl);
        File dataFile = cache.getCacheFile(rawUrl);
        File downloadingFile = new File(dataFile.getParentFile(), dataFile.getName() + ".download");
        // Either the finished file or its .download partner at sizeLimit or longer counts as
        // already preloaded.
        if ((dataFile.exists() && (dataFile.length() >= sizeLimit)) ||
                (downloadingFile.exists() && downloadingFile.length() >= sizeLimit)) {
            VideoLog.info(tag + ":file exist or download exists--" + url);
            listener.onFinish(true, null);
            return;
        }

        if (!url.startsWith("http")) {
            VideoLog.info(tag + ":is local file-- " + url);
            listener.onFinish(true, null);
            return;
        }
        final String cacheKey = FileNameGenerator.stripExtension(rawUrl);

        // A one-slot array lets the callback compare the map entry with the task that is built
        // after the lambda.
        final DownloadTask[] self = new DownloadTask[1];
        DownloadTask downloadTask = new DownloadTask(url, sizeLimit
                , (successful, e) -> {
                    synchronized (PreloadManager.this) {
                        // Only the task still registered under the key removes it, so a cancelled
                        // or replaced task can't drop a newer entry.
                        if (tasks.get(cacheKey) == self[0]) {
                            finishTask(tag, cacheKey, listener, successful, e);
                        } else {
                            listener.onFinish(successful, e);
                        }
                    }
                }, tag);
        self[0] = downloadTask;
        // If the key already has a task, this new task is never run.
        if (!tasks.containsKey(cacheKey)) {
            VideoLog.info(tag + ":" + cacheKey + " task add");
            tasks.put(cacheKey, downloadTask);
            ThreadUtils.getExecutor().execute(downloadTask);
        }
    }

    public synchronized void cancel(String rawUrl) {
        String url = FileNameGenerator.stripExtension(rawUrl);
        if (tasks.containsKey(url)) {
            VideoLog.info(url + ":task cancel");
            tasks.get(url).stop();
            tasks.remove(url);
        }
    }
}
