/*
 * Glide calls applyOptions once, as it first starts. The method fetches the ImageLoader from the
 * Application's AppComponent and lets its strategy adjust the builder only when that strategy
 * implements GlideAppliesOptions. Any other strategy leaves Glide's defaults in place.
 */
package me.jessyan.art.http.imageloader.glide;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

import me.jessyan.art.http.imageloader.ImageLoader;
import me.jessyan.art.utils.MkUtils;

/**
 * The app's Glide module: when Glide starts, the image loader's strategy adds its options.
 */
@GlideModule(glideName = "GlideArt")
public class GlideConfiguration extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        ImageLoader loader = MkUtils.obtainAppComponentFromContext(context).imageLoader();
        if (loader.getLoadImgStrategy() instanceof GlideAppliesOptions) {
            ((GlideAppliesOptions) loader.getLoadImgStrategy()).applyGlideOptions(context, builder);
        }
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // false makes Glide skip module declarations in the manifest, so this annotated module is
        // the only source of options.
        return false;
    }
}
