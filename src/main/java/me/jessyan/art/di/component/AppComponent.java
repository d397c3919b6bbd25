package me.jessyan.art.di.component;

import android.app.Application;

import me.jessyan.art.http.imageloader.ImageLoader;

/**
 * The app-wide objects the framework shares: the Application and its image loader.
 */
public class AppComponent {

    private final Application application;
    private final ImageLoader imageLoader;

    public AppComponent(Application application, ImageLoader imageLoader) {
        this.application = application;
        this.imageLoader = imageLoader;
    }

    public Application application() {
        return application;
    }

    public ImageLoader imageLoader() {
        return imageLoader;
    }
}
