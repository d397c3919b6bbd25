package me.jessyan.art.di.component;

import me.jessyan.art.http.imageloader.ImageLoader;

/**
 * The app-wide objects the framework shares: the image loader.
 */
public class AppComponent {

    private final ImageLoader imageLoader;

    public AppComponent(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public ImageLoader imageLoader() {
        return imageLoader;
    }
}
