// Stand-in for the relocated video cache library (AndroidVideoCache), which is not served: videos are saved to a cache folder; a fully cached video is played from its file.
package com.velmera;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoCacheManager {
    private static volatile VideoCacheManager instance;
    private final File dir;
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Set<String> loading = ConcurrentHashMap.newKeySet();

    private VideoCacheManager(Context context) {
        dir = new File(context.getCacheDir(), "video-cache");
        dir.mkdirs();
    }

    public static VideoCacheManager getInstance(Context context) {
        if (instance == null) {
            synchronized (VideoCacheManager.class) {
                if (instance == null) instance = new VideoCacheManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
            }
        }
        return instance;
    }

    private File fileOf(String url) {
        return new File(dir, Md5Utils.md5(url));
    }

    /** The cached file's uri when the video is fully cached, else the url (and caching starts). */
    public String getProxyUrl(String url) {
        File file = fileOf(url);
        if (file.exists()) return Uri.fromFile(file).toString();
        preload(url, "");
        return url;
    }

    /** Saves the video into the cache in the background (once per url at a time). */
    public void preload(final String url, String tag) {
        final File file = fileOf(url);
        if (file.exists() || !loading.add(url)) return;
        executor.execute(() -> {
            File temp = new File(file.getPath() + ".download");
            UrlSource source = new UrlSource(url);
            try (FileOutputStream out = new FileOutputStream(temp)) {
                source.open(0);
                byte[] buffer = new byte[8192];
                for (int n; (n = source.read(buffer)) != -1; ) out.write(buffer, 0, n);
                out.close();
                temp.renameTo(file);
            } catch (Exception e) {
                VideoLog.debug(tag + ":video cache error--" + e.getMessage());
                temp.delete();
            } finally {
                try {
                    source.close();
                } catch (VersionedException ignored) {
                }
                loading.remove(url);
            }
        });
    }
}
