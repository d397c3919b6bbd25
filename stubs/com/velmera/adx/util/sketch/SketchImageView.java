// Stand-in for the relocated Sketch image loader (com.velmera.adx.util.sketch), which is not served: an ImageView that loads its image with Glide.
package com.velmera.adx.util.sketch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.velmera.BitmapCallback;
import com.velmera.LoadFrom;
import com.velmera.UriError;
import com.velmera.adx.util.sketch.request.k;

public class SketchImageView extends ImageView {
    public enum ImageShape { RECT, CIRCLE, ROUNDED_RECT }

    private BitmapCallback displayListener;
    private ImageShape shape = ImageShape.RECT;
    private int cornerRadius;

    public SketchImageView(Context context) {
        this(context, null);
    }

    public SketchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SketchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDisplayListener(BitmapCallback listener) {
        this.displayListener = listener;
    }

    public void setImageShape(ImageShape shape) {
        this.shape = shape == null ? ImageShape.RECT : shape;
        updateOutline();
    }

    public void setImageShapeCornerRadius(int radius) {
        this.cornerRadius = radius;
        updateOutline();
    }

    public void displayImage(String uri) {
        a(k.a(uri));
    }

    public void loadImage(String uri) {
        displayImage(uri);
    }

    /** Starts the request: an empty uri fails at once, any other goes to Glide. */
    public void a(k request) {
        final BitmapCallback listener = displayListener;
        if (request == null || TextUtils.isEmpty(request.getUri())) {
            if (listener != null) listener.onError(UriError.URI_NULL_OR_EMPTY);
            return;
        }
        if (listener != null) listener.onStart();
        Glide.with(getContext()).asBitmap().load(request.getUri()).into(new BitmapImageViewTarget(this) {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                super.onResourceReady(resource, transition);
                // This stub always reports NETWORK as the source, even when Glide served the
                // bitmap from its memory or disk cache, while Sketch reports where the image
                // actually came from.
                if (listener != null) listener.onBitmapLoaded(resource, LoadFrom.NETWORK, null);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                if (listener != null) listener.onError(UriError.DOWNLOAD_FAIL);
            }
        });
    }

    private void updateOutline() {
        if (shape == ImageShape.RECT) {
            setClipToOutline(false);
            return;
        }
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int w = view.getWidth(), h = view.getHeight();
                float r = shape == ImageShape.CIRCLE ? Math.min(w, h) / 2f : cornerRadius;
                outline.setRoundRect(0, 0, w, h, r);
            }
        });
        setClipToOutline(true);
    }
}
