/*
 * Shows a centered, non-cancelable ad dialog whose image comes from an ad entity and is loaded
 * through the supplied image loader. onCreate builds the window and finds the views. setData must
 * come afterwards to start the image load. Once the image loads or fails, showView reveals the
 * close button and the frame's logo. onClick routes the two clickable views: the ad frame notifies
 * the listener and then dismisses, and the close button only dismisses.
 */
package com.rennolia.cuttadon.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.api.entity.other.NewApiAd;
import com.rennolia.cuttadon.interfaces.OnDialogClickListener;
import com.rennolia.cuttadon.sdk.self.UMEventUtils;
import com.rennolia.cuttadon.utils.otherutils.ConvertUtils;
import com.rennolia.cuttadon.view.otherview.SelfAdLogoFrameLayout;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import me.jessyan.art.http.imageloader.ImageLoader;
import me.jessyan.art.http.imageloader.glide.ImageConfigImpl;

public class InteractionAdDialog extends Dialog implements android.view.View.OnClickListener {
    private Context mContext;
    private OnDialogClickListener clickListener;

    /**
     * These views are found in onCreate and stay null until then, which is why setData and
     * showView check them.
     */
    private ImageView iv_tips;
    private ImageView iv_close;
    private SelfAdLogoFrameLayout frameLayout;

    public InteractionAdDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public InteractionAdDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    @Override
    public void setOnDismissListener(@Nullable OnDismissListener listener) {
        super.setOnDismissListener(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = getLayoutInflater().inflate(R.layout.dialog_show_tips, null);
        // Back presses and outside taps are ignored, so only the close button or a tap on the ad
        // frame can dismiss the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        // Without a window this returns before the views are found, so setData then loads nothing
        // and showView does nothing.
        if (window == null) {
            return;
        }
        window.setGravity(Gravity.CENTER);
        window.setContentView(view);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        WindowManager.LayoutParams params = window.getAttributes();

        // For example, a screen 1080 px wide gives a dialog 864 px wide; the height follows the
        // content.
        params.width = (int) (ConvertUtils.getScreenWidth(mContext) * 0.80);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setWindowAnimations(R.style.DialogScaleAnim);

        frameLayout = findViewById(R.id.selfadlogo_fl);
        // The ad image is drawn into the image view that the logo frame holds, not into a separate
        // view.
        iv_tips = frameLayout.getIv_native_image();
        iv_close = findViewById(R.id.iv_close);
        frameLayout.setOnClickListener(this);
        iv_close.setOnClickListener(this);
    }

    /**
     * Call this after the dialog has been created, for example after show(), or iv_tips is still
     * null and no image loads. A null ad or empty image URL also leaves the dialog unchanged.
     */
    public void setData(NewApiAd newApiAd, ImageLoader mImageLoader) {
        if (newApiAd == null) {
            return;
        }
        final String img = newApiAd.getImage();
        // The owner type is set before the load starts so that the show event below reports it.
        newApiAd.setOwnerType("插屏");
        if (!TextUtils.isEmpty(img) && iv_tips != null) {

            // Both callbacks return false, so Glide still applies the image or the error to the
            // target. Both also reveal the close button, so the dialog can be closed even if the
            // image fails.
            RequestListener<Drawable> requestListener = new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    showView();

                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // The show event is sent only when the image actually loaded, not on failure.
                    UMEventUtils.sendEventMap(mContext, "OWNADSHOW", newApiAd, newApiAd.getLocation(), newApiAd.getOwnerType());
                    showView();
                    return false;
                }
            };
            mImageLoader.loadImage(mContext, ImageConfigImpl
                    .builder()
                    .url(img)
                    .listener(requestListener)
                    .imageRadius(8)
                    .isNeedPlaceholder(false)
                    .imageView(iv_tips)
                    .build());

        }

    }

    private void showView() {
        if (iv_close != null) {
            iv_close.setVisibility(View.VISIBLE);
        }
        if (frameLayout != null) {
            frameLayout.setLogoImgeViewVisiable();
        }
    }

    public void setClickListener(OnDialogClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * A tap on the ad frame notifies the listener before dismissing, while the close button just
     * dismisses.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_close) {
            dismiss();
        } else if (id == R.id.selfadlogo_fl) {
            if (clickListener != null) {
                clickListener.onCertainButtonClick();
            }
            dismiss();
        }
    }
}
