/*
 * Each start command that carries an own ad queues its APK download on one background thread, so
 * downloads run one at a time. A counter shared by the main thread and that worker tracks
 * downloads still pending, and the service stops itself when the last one ends.
 */
package com.rennolia.cuttadon.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.rennolia.cuttadon.api.entity.other.NewApiAd;
import com.yyxk.xlog.KLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads the APK of an own ad (extra "new_api_ad", its down_url) into the app's download
 * folder, then stops when no download is left.
 */
public class MkDownloadApkService extends Service {

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Pending downloads; only read or changed inside synchronized (this), because the main thread
     * raises it and the worker lowers it.
     */
    private int running;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NewApiAd apiAd = intent == null ? null : (NewApiAd) intent.getSerializableExtra("new_api_ad");
        if (apiAd == null) {
            stopSelfResult(startId);
            return START_NOT_STICKY;
        }
        // Counted before queueing, so an earlier task finishing meanwhile cannot see zero and stop
        // the service under this one.
        synchronized (this) {
            running++;
        }
        executor.execute(() -> {
            File apk = download(apiAd.getDown_url(), new File(getExternalFilesDir(null), "apk_" + apiAd.getId() + ".apk"));
            KLog.e("apk download " + apiAd.getDown_url() + " -> " + apk);
            synchronized (this) {
                running--;
                // Example: two ads started gives 2; the first finish leaves 1, the second leaves 0
                // and calls stopSelf.
                if (running == 0) {
                    stopSelf();
                }
            }
        });
        return START_NOT_STICKY;
    }

    /** The saved file, or null when the download fails. */
    static File download(String url, File target) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Both streams close when this block ends, before the finally disconnects the
            // connection.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return target;
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            KLog.e("apk download failed: " + e.getMessage());
            // Any failure, from a bad URL to a broken read, comes back as null instead of an
            // exception.
            return null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }
}
