package me.jessyan.art.http.imageloader;

import android.content.Context;

import me.jessyan.art.http.imageloader.glide.ImageConfigImpl;

/**
 * The app's one image loader (from the AppComponent): hands loads on to its strategy.
 */
public final class ImageLoader {

    private BaseImageLoaderStrategy<ImageConfigImpl> mStrategy;

    public ImageLoader(BaseImageLoaderStrategy<ImageConfigImpl> strategy) {
        this.mStrategy = strategy;
    }

    public void loadImage(Context context, ImageConfigImpl config) {
        mStrategy.loadImage(context, config);
    }

    public BaseImageLoaderStrategy<ImageConfigImpl> getLoadImgStrategy() {
        return mStrategy;
    }
}
