/*
 * Builds a banner ad view from a fixed layout of image, description, right-hand area and optional
 * close button, sizes it from the ad slot, and connects it to the ad model and an
 * AdBannerListener. The constructor inflates and configures everything at once, but the image is
 * loaded and impressions are reported only when the content view is attached to a window. A tap on
 * the content, or a call to onViewClicked, reports the click with touch data and opens the landing
 * page through the base class. destroy2 detaches the listeners and clears the image, and errors in
 * each stage are caught and logged rather than thrown.
 */
package com.velmera.adx.ad.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velmera.DisplayUtils;
import com.velmera.BitmapCallback;
import com.velmera.DownloadState;
import com.velmera.LoadFrom;
import com.velmera.TouchTracker;
import com.velmera.UriError;
import com.velmera.adx.ad.banner.interfaces.AdBannerListener;
import com.velmera.adx.model.AxNativeModel;
import com.velmera.adx.model.ClickTouchBean;
import com.velmera.adx.sdk.AdSlot;
import com.velmera.adx.util.LogUtil2;
import com.velmera.adx.view.AxImageView;
import com.velmera.adx.view.NativeAdViewBase;
import com.velmera.sdk.R;

import java.util.List;

/**
 * banner 广告内容构建器（基于布局 {@link R.layout.lm_view_banner_common}）。
 */
public class BannerAdView extends NativeAdViewBase {

    /**
     * Slot size in dp; both values stay 0 for a null slot, and the layout's own sizes are then
     * used.
     */
    private final int slotWidth;
    private final int slotHeight;

    // 根布局：lm_view_banner_common.xml 本身作为根
    private View rootView;

    // 子节点引用
    private View contentView;
    private AxImageView imageView;
    private TextView descView;
    private View rightView;
    private AdBannerListener adListener;
    /**
     * Kept so destroy2 can remove the same instance from contentView.
     */
    private View.OnAttachStateChangeListener attachListener;

    public BannerAdView(Context context, AdSlot slot, AxNativeModel model) {
        // initViews reads adCore.context, so the base constructor must have set adCore by this
        // point.
        super(context, slot, model);
        this.slotHeight = slot != null ? slot.getHeight() : 0;
        this.slotWidth = slot != null ? slot.getWidget() : 0;
        initViews();
    }

    private void initViews() {
        try {
            // Inflated with no parent, so the layout root's own layout_ attributes are not
            // applied.
            rootView = LayoutInflater.from(adCore.context)
                    .inflate(R.layout.lm_view_banner_common, null);
            contentView = rootView.findViewById(R.id.banner_content);
            imageView = rootView.findViewById(R.id.banner_image);
            descView = rootView.findViewById(R.id.banner_desc);
            rightView = rootView.findViewById(R.id.banner_right);

            // 动态设置宽高（converse dp to pixel）
            if (slotWidth > 0 && slotHeight > 0) {
                // Example: if dpToPx gives 960 and 150 px, the content becomes 960x150, the image
                // 150x150 and the right area 320x150.
                int widthPx = DisplayUtils.dpToPx(slotWidth);
                int heightPx = DisplayUtils.dpToPx(slotHeight);

                // 设置 contentView 宽高
                ViewGroup.LayoutParams lp = contentView.getLayoutParams();
                // A missing params object is replaced by plain ViewGroup.LayoutParams, the same
                // fallback used for the image and the right area.
                if (lp == null) {
                    lp = new ViewGroup.LayoutParams(widthPx, heightPx);
                } else {
                    lp.width = widthPx;
                    lp.height = heightPx;
                }
                contentView.setLayoutParams(lp);

                // 设置 imageView 为正方形 (height x height)
                ViewGroup.LayoutParams imgLp = imageView.getLayoutParams();
                if (imgLp == null) {
                    imgLp = new ViewGroup.LayoutParams(heightPx, heightPx);
                } else {
                    imgLp.width = heightPx;
                    imgLp.height = heightPx;
                }
                imageView.setLayoutParams(imgLp);

                // 设置 rightView 为 1/3 的 width x height
                ViewGroup.LayoutParams rightLp = rightView.getLayoutParams();
                // Integer division drops the remainder, so 1000 px gives 333.
                int rightWidth = widthPx / 3;
                if (rightLp == null) {
                    rightLp = new ViewGroup.LayoutParams(rightWidth, heightPx);
                } else {
                    rightLp.width = rightWidth;
                    rightLp.height = heightPx;
                }
                rightView.setLayoutParams(rightLp);
            }

            // 设置描述文本
            descView.setText(model != null && model.adDesc != null ? model.adDesc : "");

            // 监听 attach 到窗口事件，上报 impression
            attachListener = new View.OnAttachStateChangeListener() {
                // Runs on every attach, so a banner that is detached and attached again reports
                // impressions, calls onAdShow and loads the image again; the listener set by then
                // is the one notified.
                @Override
                public void onViewAttachedToWindow(View v) {
                    try {
                        if (model != null) {
                            BannerAdView.super.reportImpressions(model.impUrls, v);
                        }
                        if (adListener != null) adListener.onAdShow();

                        // 加载图片
                        loadImage();
                    } catch (Exception e) {
                        Log.e(LogUtil2.getInstance().getTag(), "onViewAttachedToWindow error: " + e.getMessage(), e);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            };
            contentView.addOnAttachStateChangeListener(attachListener);

            // 点击 contentView 触发点击并跳转
            contentView.setOnClickListener(this::onContentClicked);

            // 关闭按钮
            View closeBtn = rootView.findViewById(R.id.banner_close);
            // The close button is optional in the layout.
            if (closeBtn != null) {
                closeBtn.setOnClickListener(this::onCloseClicked);
            }

        } catch (Exception e) {
            Log.e(LogUtil2.getInstance().getTag(), "loadLayout error: " + e.getMessage(), e);
        }
    }

    /**
     * 加载广告图片到 imageView
     */
    private void loadImage() {
        // Only the first image entry is used; a missing model or an empty list just logs and
        // leaves the image empty.
        if (model == null || model.imgInfos == null || model.imgInfos.isEmpty() || model.imgInfos.get(0) == null) {
            Log.w(LogUtil2.getInstance().getTag(), "bannerView image data is empty");
            return;
        }
        // These callbacks only log, so load failures never reach adListener.
        imageView.setDisplayListener(new BitmapCallback() {
            @Override
            public void onStart() {
                LogUtil2.d("bannerImage onStarted");
            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, LoadFrom loadFrom, String mimeType) {
                LogUtil2.d("bannerImage onCompleted");
            }

            @Override
            public void onError(UriError error) {
                LogUtil2.d("bannerImage onFailed");
            }

            @Override
            public void onCancel(DownloadState cause) {
                LogUtil2.d("bannerImage onCanceled");
            }
        });
        imageView.displayImage(model.imgInfos.get(0).url);
    }

    /**
     * 点击内容区域：触发广告点击并跳转
     */
    private void onContentClicked(View v) {
        handleAdClick();
    }

    /**
     * 点击关闭按钮：通知监听器关闭
     */
    private void onCloseClicked(View v) {
        // Closing only notifies the listener; the view itself is not removed or destroyed here.
        if (adListener != null) {
            adListener.onAdClose();
        }
    }

    /**
     * 处理广告点击，执行跳转逻辑
     */
    private void handleAdClick() {
        // The checks run in order (model, non-empty clickUrls, listener), and any failure ignores
        // the click with a warning, so nothing is reported while no listener is set.
        try {
            AxNativeModel data = model;
            if (data == null) {
                Log.w(LogUtil2.getInstance().getTag(), "bannerView data is empty");
                return;
            }

            List<String> clickUrls = data.clickUrls;
            if (clickUrls == null || clickUrls.isEmpty()) {
                Log.w(LogUtil2.getInstance().getTag(), "bannerView click url is empty");
                return;
            }

            if (adListener == null) {
                Log.w(LogUtil2.getInstance().getTag(), "点击事件触发，但 listener 为 null，忽略点击");
                return;
            }

            // The listener is told before the click is reported and the landing page is opened.
            adListener.onAdClicked();

            // 记录触摸信息的交互类型
            TouchTracker touchTracker = adCore.touchListener;
            // A missing tracker or touch info skips the interaction-type tag, but the click is
            // still reported.
            ClickTouchBean touchInfo = touchTracker == null ? null : touchTracker.getTouchInfo();
            if (touchInfo != null) {
                touchInfo.setInteractionType(model.interaction_type);
            }

            super.reportClickWithTouch(model.clickUrls, contentView, 0, 0, 0);
            // openLandingPage is called only after the click has been registered.
            openLandingPage();

        } catch (Exception e) {
            Log.e(LogUtil2.getInstance().getTag(), "adClick error: " + e.getMessage(), e);
        }
    }

    /**
     * 返回根 View
     */
    public View getView() {
        // Null if inflation failed in initViews, since that error is only logged.
        return rootView;
    }

    /**
     * 设置广告回调
     */
    public void setListener(AdBannerListener listener) {
        // Must be set before the first attach to receive onAdShow, and before any click, because
        // handleAdClick drops clicks while it is null.
        this.adListener = listener;
    }

    /**
     * 触发广告点击并跳转
     */
    public void onViewClicked(View v) {
        // Runs the same checks and reporting as a tap on the content view.
        handleAdClick();
    }

    /**
     * 清除 banner 内部的状态：图片、根布局点击事件、广告监听器
     */
    public void destroy2() {
        // rootView, the model and the close button's click listener stay in place; afterwards,
        // clicks and close taps do nothing because adListener is null.
        try {
            // 清除图片
            if (imageView != null) {
                imageView.setImageDrawable(null);
            }

            // 移除点击监听器
            if (rootView != null) {
                rootView.setOnClickListener(null);
            }
            if (contentView != null) {
                contentView.setOnClickListener(null);
                // Removing the attach listener stops further impressions and image loads if the
                // view is attached again.
                contentView.removeOnAttachStateChangeListener(attachListener);
            }

            // 清除广告监听器
            adListener = null;
        } catch (Exception e) {
            Log.e(LogUtil2.getInstance().getTag(), "destroy error: " + e.getMessage(), e);
        }
    }
}
