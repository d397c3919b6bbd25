/*
 * Shows a splash ad whose content is the ad's cover image, fetched and decoded from its URL,
 * inside the base view's media container. initView adds a hidden, center-cropped ImageView.
 * onStartShow checks the adapter and cover, then hands the URL to the image loader. On a usable
 * bitmap the image is made visible, and the countdown starts just before its first draw. Any
 * failure goes to the callback's onError instead. onRelease clears the bitmap from the view.
 */
package com.elravo.sdk.business.splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.elravo.api.delegate.ImageDecodeListener;
import com.elravo.baseutil.StringUtils;
import com.elravo.common.Image;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.common.glide.SdkImgLoader;

public class SplashImageView extends SplashViewBase {

    private ImageView imageView;

    public SplashImageView(Context context) {
        super(context);
    }

    public SplashImageView(Context context, AdnAdapter adapter, SplashConfig config) {
        super(context, adapter, config);
    }

    @Override
    protected void initView(Context context) {
        super.initView(context);

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Kept invisible until showCoverBitmap receives a decoded bitmap, so nothing is displayed
        // in the media area before then.
        imageView.setVisibility(View.INVISIBLE);

        addToContainer(imageView);
    }

    @Override
    protected void onStartShow() {
        super.onStartShow();

        // Without an adapter there are no assets to read, so the caller gets onError and nothing
        // is loaded.
        if (adapter == null) {
            if (callback != null) {
                callback.onError(-1, "AdAdapter is empty");
            }
            return;
        }

        Image image = adapter.getAdAssets().getCover();
        // With no cover or an empty URL there is nothing to show, so the caller is told via onError.
        if (image == null || !StringUtils.isNotEmpty(image.getUrl())) {
            if (callback != null) {
                callback.onError(-1, "Cover image is empty");
            }
            return;
        }

        SdkImgLoader.getInstance().decodeNetImage(image.getUrl(), new ImageDecodeListener() {
            @Override
            public void onImageDecoded(String imageUrl, boolean isSuccess, Bitmap bitmap) {
                // Only a successfully decoded, non-null, unrecycled bitmap is drawn; anything else
                // reports error code 3.
                if (isSuccess && bitmap != null && !bitmap.isRecycled()) {

                    // prepareToDraw lets the platform get the bitmap ready for drawing before the
                    // view first renders it.
                    bitmap.prepareToDraw();

                    showCoverBitmap(bitmap);
                } else {
                    if (callback != null) {
                        callback.onError(3, "ERROR_DECODE_BITMAP");
                    }
                }
            }

            @Override
            public BitmapFactory.Options onImageDownloaded(String imageUrl, boolean isSuccess, String imgPath) {
                return null;
            }
        });
    }

    @Override
    public void onRelease() {
        super.onRelease();

        if (imageView != null) {
            // Drops the view's reference to the cover bitmap once the splash is released.
            imageView.setImageBitmap(null);
        }
    }

    private void showCoverBitmap(Bitmap cover) {
        imageView.setImageBitmap(cover);
        imageView.setVisibility(View.VISIBLE);

        // 等到首次绘制前再开始倒计时
        imageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                startCountdown();
                // The listener removes itself so startCountdown, and with it onShown, runs once
                // for this bitmap rather than on every later frame.
                imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }


}
