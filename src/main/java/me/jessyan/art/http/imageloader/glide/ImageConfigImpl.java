package me.jessyan.art.http.imageloader.glide;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import me.jessyan.art.entity.GlideBean;

/**
 * One image request for GlideImageLoaderStrategy: the source (url, uri, bytes, drawable or
 * resource id), the target views and the options; made with {@link #builder()}.
 */
public class ImageConfigImpl {

    private final String url;
    private final ImageView imageView;
    private final Uri uri;
    private final byte[] bytes;
    private final Drawable drawable;
    private final int resId;
    private final int form;
    private final int placeholder;
    private final Drawable placeholderDrawable;
    private final boolean isNeedPlaceholder;
    private final int errorPic;
    private final int fallback;
    private final int cacheStrategy;
    private final int imageRadius;
    private final int blurValue;
    private final BitmapTransformation transformation;
    private final ImageView[] imageViews;
    private final boolean isCrossFade;
    private final boolean isCenterCrop;
    private final boolean isCircle;
    private final boolean isClearMemory;
    private final boolean isClearDiskCache;
    private final GlideBean glideBean;
    private final String signature;
    private final RequestOptions requestOptions;
    private final RequestListener<Drawable> listener;

    private ImageConfigImpl(Builder b) {
        url = b.url;
        imageView = b.imageView;
        uri = b.uri;
        bytes = b.bytes;
        drawable = b.drawable;
        resId = b.resId;
        form = b.form;
        placeholder = b.placeholder;
        placeholderDrawable = b.placeholderDrawable;
        isNeedPlaceholder = b.isNeedPlaceholder;
        errorPic = b.errorPic;
        fallback = b.fallback;
        cacheStrategy = b.cacheStrategy;
        imageRadius = b.imageRadius;
        blurValue = b.blurValue;
        transformation = b.transformation;
        imageViews = b.imageViews;
        isCrossFade = b.isCrossFade;
        isCenterCrop = b.isCenterCrop;
        isCircle = b.isCircle;
        isClearMemory = b.isClearMemory;
        isClearDiskCache = b.isClearDiskCache;
        glideBean = b.glideBean;
        signature = b.signature;
        requestOptions = b.requestOptions;
        listener = b.listener;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getUrl() { return url; }
    public ImageView getImageView() { return imageView; }
    public Uri getUri() { return uri; }
    public byte[] getBytes() { return bytes; }
    public Drawable getDrawable() { return drawable; }
    public int getResId() { return resId; }
    public int getForm() { return form; }
    public int getPlaceholder() { return placeholder; }
    public Drawable getPlaceholderDrawable() { return placeholderDrawable; }
    public boolean isNeedPlaceholder() { return isNeedPlaceholder; }
    public int getErrorPic() { return errorPic; }
    public int getFallback() { return fallback; }
    /** 0 all, 1 none, 2 resource, 3 data, 4 automatic. */
    public int getCacheStrategy() { return cacheStrategy; }
    public boolean isImageRadius() { return imageRadius > 0; }
    public int getImageRadius() { return imageRadius; }
    public boolean isBlurImage() { return blurValue > 0; }
    public int getBlurValue() { return blurValue; }
    public BitmapTransformation getTransformation() { return transformation; }
    public ImageView[] getImageViews() { return imageViews; }
    public boolean isCrossFade() { return isCrossFade; }
    public boolean isCenterCrop() { return isCenterCrop; }
    public boolean isCircle() { return isCircle; }
    public boolean isClearMemory() { return isClearMemory; }
    public boolean isClearDiskCache() { return isClearDiskCache; }
    public GlideBean getGlideBean() { return glideBean; }
    public String getSignature() { return signature; }
    public RequestOptions getRequestOptions() { return requestOptions; }
    public RequestListener<Drawable> getListener() { return listener; }

    public static final class Builder {
        private String url;
        private ImageView imageView;
        private Uri uri;
        private byte[] bytes;
        private Drawable drawable;
        private int resId;
        private int form;
        private int placeholder;
        private Drawable placeholderDrawable;
        private boolean isNeedPlaceholder = true;
        private int errorPic;
        private int fallback;
        private int cacheStrategy;
        private int imageRadius;
        private int blurValue;
        private BitmapTransformation transformation;
        private ImageView[] imageViews;
        private boolean isCrossFade;
        private boolean isCenterCrop;
        private boolean isCircle;
        private boolean isClearMemory;
        private boolean isClearDiskCache;
        private GlideBean glideBean;
        private String signature;
        private RequestOptions requestOptions;
        private RequestListener<Drawable> listener;

        private Builder() {
        }

        public Builder url(String url) { this.url = url; return this; }
        public Builder imageView(ImageView imageView) { this.imageView = imageView; return this; }
        public Builder uri(Uri uri) { this.uri = uri; return this; }
        public Builder bytes(byte[] bytes) { this.bytes = bytes; return this; }
        public Builder drawable(Drawable drawable) { this.drawable = drawable; return this; }
        public Builder resId(int resId) { this.resId = resId; return this; }
        public Builder form(int form) { this.form = form; return this; }
        public Builder placeholder(int placeholder) { this.placeholder = placeholder; return this; }
        public Builder placeholderDrawable(Drawable d) { this.placeholderDrawable = d; return this; }
        public Builder isNeedPlaceholder(boolean need) { this.isNeedPlaceholder = need; return this; }
        public Builder errorPic(int errorPic) { this.errorPic = errorPic; return this; }
        public Builder fallback(int fallback) { this.fallback = fallback; return this; }
        public Builder cacheStrategy(int cacheStrategy) { this.cacheStrategy = cacheStrategy; return this; }
        public Builder imageRadius(int imageRadius) { this.imageRadius = imageRadius; return this; }
        public Builder blurValue(int blurValue) { this.blurValue = blurValue; return this; }
        public Builder transformation(BitmapTransformation t) { this.transformation = t; return this; }
        public Builder imageViews(ImageView... imageViews) { this.imageViews = imageViews; return this; }
        public Builder isCrossFade(boolean isCrossFade) { this.isCrossFade = isCrossFade; return this; }
        public Builder isCenterCrop(boolean isCenterCrop) { this.isCenterCrop = isCenterCrop; return this; }
        public Builder isCircle(boolean isCircle) { this.isCircle = isCircle; return this; }
        public Builder isClearMemory(boolean isClearMemory) { this.isClearMemory = isClearMemory; return this; }
        public Builder isClearDiskCache(boolean isClearDiskCache) { this.isClearDiskCache = isClearDiskCache; return this; }
        public Builder glideBean(GlideBean glideBean) { this.glideBean = glideBean; return this; }
        public Builder signature(String signature) { this.signature = signature; return this; }
        public Builder requestOptions(RequestOptions requestOptions) { this.requestOptions = requestOptions; return this; }
        public Builder listener(RequestListener<Drawable> listener) { this.listener = listener; return this; }

        public ImageConfigImpl build() {
            return new ImageConfigImpl(this);
        }
    }
}
