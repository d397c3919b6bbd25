// Stand-in for the relocated Sketch image loader (its facade), which is not served: loads go to Glide.
package com.velmera;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.velmera.adx.util.sketch.a_2;

import java.util.EnumMap;
import java.util.Map;

/**
 * Unlike Sketch, whose load request downloads and decodes the image into its own caches, start
 * here only hands the uri to Glide's preload, and the options given to load are ignored.
 */
public class ImageLoader2 {
    private static volatile ImageLoader2 instance;
    private static final Map<ImageOptionsType, ImageDisplayOptions> OPTIONS = new EnumMap<>(ImageOptionsType.class);

    private final Context context;
    private final a_2 configuration = new a_2();

    private ImageLoader2(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static ImageLoader2 with(Context context) {
        if (instance == null) {
            synchronized (ImageLoader2.class) {
                if (instance == null) instance = new ImageLoader2(context);
            }
        }
        return instance;
    }

    public static void registerOptions(ImageOptionsType type, ImageDisplayOptions options) {
        OPTIONS.put(type, options);
    }

    public static ImageDisplayOptions getOptions(ImageOptionsType type) {
        return OPTIONS.get(type);
    }

    public static void setDebug(boolean on) {
    }

    public a_2 getConfiguration() {
        return configuration;
    }

    public LoadBuilder load(String uri, RequestOptions2 options) {
        return new LoadBuilder(uri);
    }

    public class LoadBuilder {
        private final String uri;
        private NetworkType level = NetworkType.NET;

        LoadBuilder(String uri) {
            this.uri = uri;
        }

        public LoadBuilder network(NetworkType level) {
            this.level = level;
            return this;
        }

        /** Fetches the image into the cache (from the network only when the level allows it). */
        public void start() {
            Glide.with(context).load(uri).onlyRetrieveFromCache(level != NetworkType.NET).preload();
        }
    }
}
