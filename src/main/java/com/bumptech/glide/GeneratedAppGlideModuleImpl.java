/*
 * Passes each Glide setup hook on to one GlideConfiguration, which the constructor makes. Options,
 * component registration and the manifest-parsing choice therefore all come from that module. No
 * module classes are excluded, and Glide gets a factory that builds GlideRequests as its request
 * managers.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.RequestManagerRetriever;

import java.util.Collections;
import java.util.Set;

import me.jessyan.art.http.imageloader.glide.GlideConfiguration;
import me.jessyan.art.http.imageloader.glide.GlideRequests;

/**
 * What Glide's annotation processor makes for the app's {@code @GlideModule} (GlideConfiguration):
 * Glide loads this class by name, runs the module and builds GlideRequests as request managers.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    private final GlideConfiguration appGlideModule;

    /**
     * The context is not used. The module is made here so that every later hook call reaches the
     * same instance.
     */
    public GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new GlideConfiguration();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // An empty set means no module class that Glide finds is skipped.
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // The GlideRequests constructor reference fits the factory's shape, so each request
        // manager Glide makes is a GlideRequests.
        return GlideRequests::new;
    }
}
