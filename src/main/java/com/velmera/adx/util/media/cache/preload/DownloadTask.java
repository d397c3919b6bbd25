/*
 * Opens a URL source at offset zero, reads it in 8192-byte chunks and discards the bytes, then
 * reports success or the thrown exception to an optional listener; stop lets another thread end
 * the read early.
 */
package com.velmera.adx.util.media.cache.preload;

import com.velmera.UrlSource;
import com.velmera.VersionedException;
import com.velmera.VideoLog;

/**
 * @description 预下载任务
 */
public class DownloadTask implements Runnable {
    /**
     * Volatile so a stop from another thread is seen here; it is checked only between reads.
     */
    private volatile boolean running = true;
    private final String url;
    private long minBytes;
    private FinishListener listener;
    private final String tag;

    public void stop() {
        running = false;
    }

    public interface FinishListener {
        void onFinish(boolean successful, Exception e);
    }

    public DownloadTask(String url, long minBytes, FinishListener listener, String tag) {
        this.url = url;
        this.minBytes = minBytes;
        this.listener = listener;
        this.tag = tag;
    }

    @Override
    public void run() {
        VideoLog.debug(tag+":load task run--"+url);
        UrlSource loader = new UrlSource(url);
        try {
            loader.open(0);
            int read;
            byte[] buffer = new byte[8192];
            int total = 0;
            // Reading ends on stop, at end of stream, or once another full buffer could pass
            // minBytes: with minBytes 1048576 and full reads, 128 reads bring total to 1048576 and
            // the loop exits; a minBytes under 8192 reads nothing.
            while (running && total + buffer.length <= minBytes && (read = loader.read(buffer)) != -1) {
                total += read;
            }
            if (listener != null) {
                listener.onFinish(true, null);
            }
            VideoLog.debug(tag+":load success");
        } catch (Exception e) {
            VideoLog.debug(tag+":load error--"+e.getMessage());
            if (listener != null) {
                listener.onFinish(false, e);
            }
        } finally {
            VideoLog.debug(tag+":load is finished");
            try {
                loader.close();
            } catch (VersionedException e) {
                e.printStackTrace();
            }
        }
    }
}
