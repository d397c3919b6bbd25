package me.jessyan.art.http.imageloader.glide;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Entry to Glide for the framework (the name GlideConfiguration's {@code glideName} gives): its
 * request managers are GlideRequests.
 */
public final class GlideArt {

    private GlideArt() {
    }

    public static Glide get(Context context) {
        return Glide.get(context);
    }

    public static GlideRequests with(Context context) {
        return (GlideRequests) Glide.with(context);
    }
}
