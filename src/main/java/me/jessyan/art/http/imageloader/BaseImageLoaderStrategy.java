package me.jessyan.art.http.imageloader;

import android.content.Context;

/**
 * How images are loaded and cleared; ImageLoader hands its loads on to one strategy.
 */
public interface BaseImageLoaderStrategy<T> {

    void loadImage(Context ctx, T config);

    void clear(Context ctx, T config);
}
