/*
 * A download task that carries the target directory, file name and cache flags for a video. It
 * reports from disk whether the file is already cached or in progress, and keeps the download id
 * and listener handed over by bind. The public constructors funnel into one private constructor
 * that stores every value.
 */
package com.velmera;

import android.text.TextUtils;

import com.velmera.adx.util.http.HttpConnector;
import com.velmera.adx.util.http.HttpTask;

import java.io.File;

public class VideoCacheTask extends HttpTask implements BidSlot {
    private final String directory;
    private final String fileName;
    private final boolean cacheEnabled;
    private final boolean forceDownload;
    private final boolean useDefaultName;

    private AdError2 listener;
    private int downloadId;

    public VideoCacheTask(String url, HttpConnector connector, String directory, String fileName,
                          boolean cacheEnabled, boolean forceDownload) {
        // useDefaultName is derived here: TextUtils.isEmpty treats null and an empty string alike,
        // so either yields true.
        this(url, connector, directory, fileName, TextUtils.isEmpty(fileName), cacheEnabled, forceDownload);
    }

    private VideoCacheTask(String url, HttpConnector connector, String directory, String fileName,
                           boolean useDefaultName, boolean cacheEnabled, boolean forceDownload) {
        super(url, connector);

        this.directory = directory;
        this.fileName = fileName;
        this.useDefaultName = useDefaultName;
        this.cacheEnabled = cacheEnabled;
        this.forceDownload = forceDownload;
    }

    /**
     * 不指定文件名的构造函数，不使用缓存
     *
     * @param url           地址
     * @param connector     下载任务执行器
     * @param directory     保存视频的目录
     * @param forceDownload 是否强制下载
     */
    public VideoCacheTask(String url, HttpConnector connector, String directory, boolean forceDownload) {
        // Caching is off here, so getFileState always returns 0 for this task.
        this(url, connector, directory, null,
                true, false, forceDownload);
    }

    /**
     * The values stored by bind come back through getDownloadId and getListener.
     */
    @Override
    public int getDownloadId() {
        return downloadId;
    }

    @Override
    public AdError2 getListener() {
        return listener;
    }

    @Override
    public String getName() {
        return fileName;
    }

    @Override
    public void bind(int downloadId, AdError2 listener) {
        this.downloadId = downloadId;
        this.listener = listener;
    }

    @Override
    public void setRequestBody(RequestBody xRequestBody) {

    }

    /**
     * Returns 2 when the cached file exists and forceDownload is false, 1 when fileName plus .temp
     * exists, and otherwise 0; with caching off the result is always 0. For a.mp4 with
     * forceDownload true, an existing a.mp4 is skipped and the result is 1 only if a.mp4.temp
     * exists.
     */
    @Override
    public int getFileState() {
        try {
            // 判断文件是否已下载完成（2）或者正在下载（1）
            if (cacheEnabled) {
                File file2 = new File(directory, fileName);
                if (file2.exists()) {
                    if (forceDownload == false) {
                        // 文件存在而且不强制下载
                        return 2;
                    }
                }

                // Checked even after a forced skip of the finished file, so an in-progress
                // download still reports 1.
                file2 = new File(directory, fileName + ".temp");
                if (file2.exists()) {
                    return 1;
                }
            }
        } catch (Exception exp) {
            // 不理会
        }

        // Any exception while probing the files also ends here and yields 0.
        return 0;
    }

    @Override
    public String getDirectory() {
        return directory;
    }

    @Override
    public boolean isForceDownload() {
        return forceDownload;
    }

    @Override
    public boolean isDefaultName() {
        return useDefaultName;
    }

    @Override
    public boolean isCacheEnabled() {
        return cacheEnabled;
    }
}
