package me.jessyan.art.base;

import androidx.annotation.NonNull;

import me.jessyan.art.di.component.AppComponent;

/**
 * The Application of an app built on this framework hands out its AppComponent.
 */
public interface App {

    @NonNull
    AppComponent getAppComponent();
}
