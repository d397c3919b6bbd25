package me.jessyan.art.http.imageloader.glide;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;

/**
 * A loading strategy that adds its own options to Glide's builder when the Glide module starts Glide.
 */
public interface GlideAppliesOptions {

    void applyGlideOptions(Context context, GlideBuilder builder);
}
