// Stand-in for the relocated HTTP library (NoHttp-style request queue), which is not served: the download queue that saves a file through a ".temp" file, resuming a partial one.
package com.velmera.adx.util.http.download;

import android.net.Uri;
import android.text.TextUtils;

import com.velmera.AdError2;
import com.velmera.BidSlot;
import com.velmera.HeaderUtil;
import com.velmera.IoUtils;
import com.velmera.MainHandler;
import com.velmera.adx.util.http.BaseHttpRequest;
import com.velmera.adx.util.http.DefaultHttpHeaders;
import com.velmera.adx.util.http.UrlConnectionHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Downloader {
    private final ExecutorService executor;

    public Downloader(int threads) {
        executor = Executors.newFixedThreadPool(Math.max(1, threads));
    }

    public void add(final int what, final BidSlot request, final AdError2 listener) {
        request.bind(what, listener);
        executor.execute(() -> run(what, request, listener));
    }

    private void run(int what, BidSlot request, AdError2 l) {
        String dir = request.getDirectory();
        String url = ((BaseHttpRequest) request).getBaseUrl();
        HttpURLConnection c = null;
        try {
            int state = request.getFileState();
            if (state == 2) {
                String path = new File(dir, request.getName()).getAbsolutePath();
                MainHandler.post(() -> l.onFinish(what, path));
                return;
            }
            long range = state == 1 ? new File(dir, request.getName() + ".temp").length() : 0;
            if (range > 0) request.setHeader("Range", "bytes=" + range + "-");
            c = UrlConnectionHandler.open(request, url);
            DefaultHttpHeaders headers = UrlConnectionHandler.readHeaders(c);
            int code = c.getResponseCode();
            if (code >= 400) throw new IOException("Download failed, response code " + code);
            boolean resumed = range > 0 && code == 206;
            if (!resumed) range = 0;
            String name = request.getName();
            if (request.isDefaultName() || TextUtils.isEmpty(name)) name = fileName(headers, url, what);
            new File(dir).mkdirs();
            File temp = new File(dir, name + ".temp");
            long length = c.getContentLength();
            long total = length < 0 ? 0 : length + range;
            final long startRange = range;
            MainHandler.post(() -> l.onStart(what, resumed, startRange, headers, total));
            InputStream in = c.getInputStream();
            FileOutputStream out = new FileOutputStream(temp, resumed);
            byte[] buf = new byte[8192];
            long count = range;
            int lastPct = -1;
            try {
                for (int n; (n = in.read(buf)) != -1; ) {
                    if (request.isCancelled()) {
                        MainHandler.post(() -> l.onCancel(what));
                        return;
                    }
                    out.write(buf, 0, n);
                    count += n;
                    int pct = total > 0 ? (int) (count * 100 / total) : 0;
                    if (pct != lastPct) {
                        lastPct = pct;
                        final long cur = count;
                        MainHandler.post(() -> l.onProgress(what, pct, cur, total));
                    }
                }
            } finally {
                IoUtils.closeQuietly(out);
                IoUtils.closeQuietly(in);
            }
            File target = new File(dir, name);
            if (target.exists()) target.delete();
            if (!temp.renameTo(target)) throw new IOException("Cannot save " + target);
            MainHandler.post(() -> l.onFinish(what, target.getAbsolutePath()));
        } catch (Exception e) {
            MainHandler.post(() -> l.onError(what, e));
        } finally {
            if (c != null) c.disconnect();
        }
    }

    /** The name from Content-Disposition, else the URL's last path segment, else the id. */
    private static String fileName(DefaultHttpHeaders headers, String url, int what) {
        String name = HeaderUtil.getHeaderValue(headers.getValue("Content-Disposition", 0), "filename", null);
        if (TextUtils.isEmpty(name)) name = Uri.parse(url).getLastPathSegment();
        return TextUtils.isEmpty(name) ? Integer.toString(what) : name;
    }
}
