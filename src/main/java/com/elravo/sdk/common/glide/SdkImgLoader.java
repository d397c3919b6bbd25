/*
 * Loads ad images through a file cache keyed by the MD5 of the URL. fetch returns the cached file
 * or downloads it synchronously: it writes to a temp file in the same directory and renames it
 * into place, so a partial download never appears under the cache name. downloadImage and
 * decodeNetImage both run fetch on the ThreadManager pool. downloadImage only reports success and
 * elapsed time through ImageLoadCallback. decodeNetImage lets the listener choose BitmapFactory
 * options after the download, decodes on the worker thread and delivers the bitmap on the main
 * thread.
 */
package com.elravo.sdk.common.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.elravo.api.delegate.ImageDecodeListener;
import com.elravo.baseutil.FileUtils;
import com.elravo.baseutil.IoUtils;
import com.elravo.baseutil.MD5Utils;
import com.elravo.baseutil.ThreadManager;
import com.elravo.sdk.business.engine.AdEngine;
import com.elravo.sdk.common.net.request.HttpClient;
import com.elravo.sdk.common.net.request.NetRequest;
import com.elravo.sdk.common.net.request.NetResponse;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Downloads ad images into filesDir/noah_ads/cache/img_&lt;md5(url)&gt; and decodes them.
 */
public class SdkImgLoader {
    private static final SdkImgLoader INSTANCE = new SdkImgLoader();

    public static SdkImgLoader getInstance() {
        return INSTANCE;
    }

    /**
     * The same URL always maps to the same file, and nothing here expires or removes it.
     */
    private static File cacheFile(String url) {
        return new File(AdEngine.getCacheFilePath("img_" + MD5Utils.md5Hex(url)));
    }

    /** The cached file (downloaded if needed), or null. Runs on the calling thread. */
    private File fetch(String url) {
        File file = cacheFile(url);
        // A file already in the cache is returned without touching the network.
        if (file.isFile()) {
            return file;
        }
        NetResponse response = new HttpClient().newCall(NetRequest.newBuilder().get().url(url).build()).execute();
        // Non-2xx statuses and transport failures (execute returns null) both yield null, and
        // nothing is cached.
        if (response == null || !response.isSuccessful()) {
            return null;
        }
        FileOutputStream out = null;
        File tmp = null;
        try {
            FileUtils.makeDirs(file.getParentFile());
            // The temp file sits in the target directory, so renameTo stays on one filesystem.
            tmp = File.createTempFile(file.getName(), ".tmp", file.getParentFile());
            out = new FileOutputStream(tmp);
            out.write(response.getBody().getContent());
            out.close();
            // If the rename fails, for example because another thread placed the file first, the
            // temp file is removed. The result is still the cache file if one now exists.
            boolean renamed = tmp.renameTo(file);
            if (!renamed) {
                tmp.delete();
            }
            return renamed || file.isFile() ? file : null;
        } catch (Exception e) {
            if (tmp != null) {
                tmp.delete();
            }
            return null;
        } finally {
            // On success out is already closed; safeClose covers the exception path.
            IoUtils.safeClose(out);
        }
    }

    public void downloadImage(final String url, final ImageLoadCallback callback) {
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                // A null URL counts as a failure without any network call.
                File file = url != null ? fetch(url) : null;
                if (callback != null) {
                    callback.onFinish(file != null);
                }
            }
        });
    }

    public void decodeNetImage(final String url, final ImageDecodeListener listener) {
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                File file = url != null ? fetch(url) : null;
                // Called on the worker thread with the local path, so the listener can inspect the
                // file and return decode options. Null options decode at full size.
                BitmapFactory.Options options = listener != null
                        ? listener.onImageDownloaded(url, file != null, file != null ? file.getPath() : null) : null;
                final Bitmap bitmap = file != null ? BitmapFactory.decodeFile(file.getPath(), options) : null;
                if (listener != null) {
                    // Only the decoded callback moves to the main thread; the download callback
                    // above does not.
                    ThreadManager.post(ThreadManager.THREAD_MAIN, new Runnable() {
                        @Override
                        public void run() {
                            listener.onImageDecoded(url, bitmap != null, bitmap);
                        }
                    });
                }
            }
        });
    }
}
