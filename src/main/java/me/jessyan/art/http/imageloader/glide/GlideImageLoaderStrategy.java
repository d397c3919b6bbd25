/*
 * A Glide-backed image loader. loadImage turns an ImageConfigImpl into one Glide request: it picks
 * a source, then layers caller options, cache policy, transforms, placeholder, error and fallback
 * images and a listener, and finally loads into the ImageView. clear cancels requests on the
 * configured views and can wipe the disk cache on an IO thread and the memory cache on the main
 * thread. applyGlideOptions only logs, so the builder keeps Glide's defaults.
 */
package me.jessyan.art.http.imageloader.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import me.jessyan.art.R;
import me.jessyan.art.entity.GlideBean;
import me.jessyan.art.http.imageloader.BaseImageLoaderStrategy;
import me.jessyan.art.http.imageloader.glide.transform.BlurTransformation;
import me.jessyan.art.http.imageloader.glide.transform.RoundedCornersTransformation;
import me.jessyan.art.utils.Preconditions;

import timber.log.Timber;

public class GlideImageLoaderStrategy implements BaseImageLoaderStrategy<ImageConfigImpl>, GlideAppliesOptions {

    @Override
    public void loadImage(Context ctx, ImageConfigImpl config) {

        Preconditions.checkNotNull(ctx, "Context is required");
        Preconditions.checkNotNull(config, "ImageConfigImpl is required");
        Preconditions.checkNotNull(config.getImageView(), "ImageView is required");

        // Glide throws when a load is started for a destroyed Activity, so the load is skipped
        // silently instead.
        if (ctx instanceof Activity) {
            if (((Activity) ctx).isDestroyed()) return;//Activity 已销毁时不再加载
        }

        GlideRequests glideRequest = GlideArt.with(ctx);                      //内部会根据 context 的生命周期管理图片加载请求
        GlideRequest<Drawable> request;

        //the image source could be a url, uri, bytearray, drawable or resourceId
        String url = config.getUrl();

        // Sources are tried in a fixed order: a non-empty URL, then Uri, byte array, Drawable, and
        // finally a resource id. The first one present wins and the rest are ignored.
        if (!TextUtils.isEmpty(url)){
            //是否有加密
            GlideBean glideBean = config.getGlideBean();
            // With a bean, the URL is sent with the bean's headers; without one, the cache key is
            // cut down to the URL path.
            if(glideBean!=null){
                GlideUrl glideUrl = new BeanGlideUrl(url,glideBean);
                request = glideRequest.load(glideUrl);
            }else {
                CommonGlideUrl glideUrl = new CommonGlideUrl(url);
                request = glideRequest.load(glideUrl);
            }

        } else if (config.getUri() != null) {
            //用于加载本地资源，以及相机拍照
            request = glideRequest.load(config.getUri());
        } else if (config.getBytes() != null) {
            request = glideRequest.load(config.getBytes());
        } else if (config.getDrawable() != null) {
            request = glideRequest.load(config.getDrawable());
        } else {
            int res = config.getResId();
            // A resource id of 0 means none was set, so the default picture is loaded instead.
            if (res == 0) {
                res = R.drawable.icon_pic_def;
            }
            request = glideRequest.load(res);
        }
        RequestOptions requestOptions = config.getRequestOptions();

        // The caller's RequestOptions go in first, and the settings below are applied on top of
        // them.
        if(requestOptions != null){
            request.apply(requestOptions);
        }

        // Codes 0 to 4 map to ALL, NONE, RESOURCE, DATA and AUTOMATIC. Any other value, for
        // example 7, falls back to ALL, the same as 0.
        switch (config.getCacheStrategy()) {
            case 0:
                request.diskCacheStrategy(DiskCacheStrategy.ALL);
                break;
            case 1:
                request.diskCacheStrategy(DiskCacheStrategy.NONE);
                break;
            case 2:
                request.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                break;
            case 3:
                request.diskCacheStrategy(DiskCacheStrategy.DATA);
                break;
            case 4:
                request.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                break;
            default:
                request.diskCacheStrategy(DiskCacheStrategy.ALL);
                break;
        }
        if (config.isCrossFade()) {                         //当 ImageView 有内容时，不会自动应用默认的渐变效果动画，需要明确地设置渐变过渡
            request.transition(DrawableTransitionOptions.withCrossFade());
        }
        if (config.isCenterCrop()) {

            request.centerCrop();
        }
        if (config.isCircle()) {
            request.circleCrop();
        }
        if (config.isImageRadius()) {
            // Rounded corners use the configured radius with a margin of 0.
            request.transform(new RoundedCornersTransformation(config.getImageRadius(),0));
        }
        if (config.isBlurImage()) {
            request.transform(new BlurTransformation(config.getBlurValue()));
        }
    
        //add custom transformations
        if (config.getTransformation()!=null) {
            request.transform(config.getTransformation());
        }

        //setting the placeholder
        if (config.getPlaceholder() != 0) {
            // A placeholder resource id beats a placeholder Drawable. The default picture is used
            // only when neither is set and isNeedPlaceholder is true; otherwise there is no
            // placeholder.
            request.placeholder(config.getPlaceholder());
        } else if (config.getPlaceholderDrawable() != null) {
            request.placeholder(config.getPlaceholderDrawable());
        } else if (config.isNeedPlaceholder()) {
            request.placeholder(R.drawable.icon_pic_def);
        }

        // Unlike the placeholder, error and fallback images are always set, using the default
        // picture when their ids are 0. Glide shows the fallback when the model is null and the
        // error image when loading fails.
        if (config.getErrorPic() != 0) {
            request.error(config.getErrorPic());
        } else {
            request.error(R.drawable.icon_pic_def);
        }
        if (config.getFallback() != 0) {
            request.fallback(config.getFallback());
        } else {
            request.fallback(R.drawable.icon_pic_def);
        }

        if (config.getListener() != null) {
            request.listener(config.getListener());
        }

        // Nothing loads until into is called, which also cancels any earlier request bound to this
        // ImageView.
        request.into(config.getImageView());
    }

    @Override
    public void clear(final Context ctx, ImageConfigImpl config) {

        Preconditions.checkNotNull(ctx, "Context is required");
        Preconditions.checkNotNull(config, "ImageConfigImpl is required");

        /**
         * 取消在执行的任务并且释放资源
         */
        if (config.getImageView() != null)
            GlideArt.get(ctx).getRequestManagerRetriever().get(ctx).clear(config.getImageView());

        // A single ImageView and the ImageViews array are both handled, so one config can clear
        // many views.
        if (config.getImageViews() != null && config.getImageViews().length > 0)
            for (ImageView imageView : config.getImageViews()) {
                GlideArt.get(ctx).getRequestManagerRetriever().get(ctx).clear(imageView);
            }
        /**
         * 清除本地缓存
         */
        if (config.isClearDiskCache())
            Completable.fromAction(new Action() {
                @Override
                public void run() throws Exception {
                    // Glide requires clearDiskCache to run off the main thread, hence the IO
                    // scheduler. The subscription is not kept, so the work cannot be cancelled or
                    // awaited.
                    Glide.get(ctx).clearDiskCache();
                }
            }).subscribeOn(Schedulers.io())
                    .subscribe();

        /**
         * 清除内存缓存
         */
        if (config.isClearMemory()) {
            // clearMemory must run on the main thread, so this one is subscribed on the Android
            // main scheduler.
            Completable.fromAction(new Action() {
                @Override
                public void run() throws Exception {
                    Glide.get(ctx).clearMemory();
                }
            }).subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe();
        }
    }

    @Override
    public void applyGlideOptions(Context context, GlideBuilder builder) {
        Timber.i("applyGlideOptions");
    }
}
