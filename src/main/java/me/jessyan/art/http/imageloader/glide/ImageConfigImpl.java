/*
 * A config is built only through Builder. build() copies the builder's fields into final fields
 * once, and a strategy then reads them through the getters. Getters with no backing field return
 * fixed values.
 */
package me.jessyan.art.http.imageloader.glide;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import me.jessyan.art.entity.GlideBean;

/**
 * One image request for GlideImageLoaderStrategy: the url, the target view and the options the
 * app sets; made with {@link #builder()}. The sources and options no caller sets answer their
 * defaults (no uri, bytes, drawable or resource id; no blur, crop or cache clearing).
 */
public class ImageConfigImpl {

    private final String url;
    private final ImageView imageView;
    private final int placeholder;
    /**
     * true unless the caller turned it off, because the Builder starts it at true.
     */
    private final boolean isNeedPlaceholder;
    private final int errorPic;
    private final int imageRadius;
    /**
     * null unless the caller sets glideBean; a set bean carries the id, encryption data and
     * signature of an encrypted image.
     */
    private final GlideBean glideBean;
    private final RequestOptions requestOptions;
    private final RequestListener<Drawable> listener;

    /**
     * Copying at build time means later setter calls on the same Builder do not change configs
     * already built. One Builder can therefore build several configs that differ.
     */
    private ImageConfigImpl(Builder b) {
        url = b.url;
        imageView = b.imageView;
        placeholder = b.placeholder;
        isNeedPlaceholder = b.isNeedPlaceholder;
        errorPic = b.errorPic;
        imageRadius = b.imageRadius;
        glideBean = b.glideBean;
        requestOptions = b.requestOptions;
        listener = b.listener;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getUrl() { return url; }
    public ImageView getImageView() { return imageView; }
    public Uri getUri() { return null; }
    public byte[] getBytes() { return null; }
    public Drawable getDrawable() { return null; }
    public int getResId() { return 0; }
    public int getPlaceholder() { return placeholder; }
    public Drawable getPlaceholderDrawable() { return null; }
    public boolean isNeedPlaceholder() { return isNeedPlaceholder; }
    public int getErrorPic() { return errorPic; }
    public int getFallback() { return 0; }
    /** 0 all, 1 none, 2 resource, 3 data, 4 automatic. */
    public int getCacheStrategy() { return 0; }
    /**
     * Only a positive radius turns rounding on: imageRadius(8) gives true, while 0 or a negative
     * value gives false.
     */
    public boolean isImageRadius() { return imageRadius > 0; }
    public int getImageRadius() { return imageRadius; }
    public boolean isBlurImage() { return false; }
    public int getBlurValue() { return 0; }
    public BitmapTransformation getTransformation() { return null; }
    public ImageView[] getImageViews() { return null; }
    public boolean isCrossFade() { return false; }
    public boolean isCenterCrop() { return false; }
    public boolean isCircle() { return false; }
    public boolean isClearMemory() { return false; }
    public boolean isClearDiskCache() { return false; }
    public GlideBean getGlideBean() { return glideBean; }
    public RequestOptions getRequestOptions() { return requestOptions; }
    public RequestListener<Drawable> getListener() { return listener; }

    public static final class Builder {
        private String url;
        private ImageView imageView;
        private int placeholder;
        /**
         * The placeholder is requested by default, so a caller that wants none must call
         * isNeedPlaceholder(false).
         */
        private boolean isNeedPlaceholder = true;
        private int errorPic;
        private int imageRadius;
        private GlideBean glideBean;
        private RequestOptions requestOptions;
        private RequestListener<Drawable> listener;

        /**
         * With the constructor private, builder() is the only way to get a Builder.
         */
        private Builder() {
        }

        /**
         * Each setter overwrites its field and returns the same Builder for chaining; when a
         * setter is called twice, the last value wins.
         */
        public Builder url(String url) { this.url = url; return this; }
        public Builder imageView(ImageView imageView) { this.imageView = imageView; return this; }
        /** The book's form: the strategy does not use it. */
        public Builder form(int form) { return this; }
        /**
         * 0 is the default, and no resource id is set until this is called.
         */
        public Builder placeholder(int placeholder) { this.placeholder = placeholder; return this; }
        public Builder isNeedPlaceholder(boolean need) { this.isNeedPlaceholder = need; return this; }
        public Builder errorPic(int errorPic) { this.errorPic = errorPic; return this; }
        public Builder imageRadius(int imageRadius) { this.imageRadius = imageRadius; return this; }
        public Builder glideBean(GlideBean glideBean) { this.glideBean = glideBean; return this; }
        /** The image's cache signature: the strategy does not use it. */
        public Builder signature(String signature) { return this; }
        public Builder requestOptions(RequestOptions requestOptions) { this.requestOptions = requestOptions; return this; }
        public Builder listener(RequestListener<Drawable> listener) { this.listener = listener; return this; }

        /**
         * build checks nothing: url, imageView, glideBean, requestOptions and listener may all
         * still be null.
         */
        public ImageConfigImpl build() {
            return new ImageConfigImpl(this);
        }
    }
}
