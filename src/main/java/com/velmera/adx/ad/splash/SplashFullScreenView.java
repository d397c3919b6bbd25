/*
 * Renders a full-screen splash ad: initViews looks up the layout views, starts loading the image
 * or video and offsets the ad logo. onViewAttached, run once show attaches the view, starts the
 * skip countdown, binds the volume button, builds the interaction layer and reports the
 * impression. The ad ends through notifyDismiss from the skip button, from the end of the
 * countdown, or from the outcome of a click, and activity pause and resume pause and resume the
 * countdown. mediaLoader and countDownTimer are shared by these paths and released in destroy.
 */
package com.velmera.adx.ad.splash;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmera.DisplayUtils;
import com.velmera.JumpType;
import com.velmera.adx.ad.CountdownTimer;
import com.velmera.adx.ad.MediaAdView;
import com.velmera.adx.model.AxNativeModel;
import com.velmera.adx.model.ClickableRegion;
import com.velmera.adx.sdk.AdSlot;
import com.velmera.adx.util.LogUtil2;
import com.velmera.adx.util.StringUtil;
import com.velmera.AndroidUtils;
import com.velmera.adx.view.AdClickRouter;
import com.velmera.adx.view.RegionClickView;
import com.velmera.sdk.R;

import java.util.List;

public class SplashFullScreenView extends BaseSplashAd {

    private ViewGroup timingGroup;
    private TextView timingHintText;
    private TextView timingNumberText;
    /**
     * Created once by startCountdown and reused; skip, pause, resume and destroy act on it only
     * when it is non-null.
     */
    private CountdownTimer countDownTimer;
    private ImageView volumeIcon;
    private TextView interactionHint;
    private TextView clickTextView;
    private RegionClickView clickRegionView;
    private ViewStub interactionStub;
    private MediaAdView mediaLoader;

    public SplashFullScreenView(Context context, AdSlot adSlot, AxNativeModel nativeModel) {
        super(context, adSlot, nativeModel);
    }

    @Override
    public View createView() {
        return inflater.inflate(R.layout.lm_view_splash_full_screen, null);
    }

    @Override
    public void destroy() {
        // super.destroy has already cleared listener, so a countdown or media callback that
        // arrives later finds no listener and notifyDismiss does nothing.
        super.destroy();
        if (mediaLoader != null) {
            mediaLoader.release();
        }
        if (countDownTimer != null) {
            countDownTimer.stop();
        }
        mediaLoader = null;
        countDownTimer = null;
        timingGroup = null;
        timingHintText = null;
        timingNumberText = null;
        volumeIcon = null;
    }

    /**
     * 初始化视图组件
     */
    @Override
    public void initViews() {
        // The root view doubles as the region click target passed to showInteraction.
        clickRegionView = adView.findViewById(R.id.lm_root_view);
        volumeIcon = adView.findViewById(R.id.view_splash_full_iv_volume);
        timingGroup = adView.findViewById(R.id.view_splash_full_view_group_timing);
        timingHintText = adView.findViewById(R.id.view_splash_full_timing_hint_txt);
        timingNumberText = adView.findViewById(R.id.view_splash_full_timing_number_txt);
        interactionStub = adView.findViewById(R.id.lm_view_interaction_common_view_stub);
        interactionHint = adView.findViewById(R.id.lm_view_interaction_common_tv_hint);
        clickTextView = adView.findViewById(R.id.lm_view_interaction_common_tv_click);

        // Media loading starts here during construction, before the view is attached; its listener
        // is only set later in loadMedia.
        loadAdContent();
        adjustLogoMargin();
    }


    /**
     * 当跳过按钮被点击时触发
     *
     * @param view 被点击的跳过按钮视图
     */
    private void onSkipClicked(View view) {
        // Skip is ignored entirely when no listener is set, and the countdown keeps running.
        if (listener != null) {
            // The countdown stops, so its end does not dismiss the ad a second time.
            if (countDownTimer != null) {
                countDownTimer.stop();
            }
            listener.onAdSkip();
            notifyDismiss();
        }
    }

    /**
     * 当互动区域被点击时触发
     *
     * @param view      被点击的视图
     * @param xMaxAcc   摇一摇时 X 轴的最大加速度（点击时为 0）
     * @param yMaxAcc   摇一摇时 Y 轴的最大加速度（点击时为 0）
     * @param zMaxAcc   摇一摇时 Z 轴的最大加速度（点击时为 0）
     */
    private void onInteractionClicked(View view, int xMaxAcc, int yMaxAcc, int zMaxAcc) {
        try {
            // Each of these guards returns without dismissing, so the ad stays on screen.
            if (model == null) {
                LogUtil2.error("SplashFullScreenView data is empty");
                return;
            }
            if (model.clickUrls == null) {
                LogUtil2.error("SplashFullScreenView click url is empty");
                return;
            }
            if (listener == null) {
                Log.w("SplashFullScreenView", "点击事件触发，但 listener 为 null，忽略点击");
                return;
            }
            listener.onAdClicked(adView, 1);
            // The interaction type is recorded on the shared touch info before the click is
            // reported with the acceleration values, which are all 0 for a plain tap.
            adCore.touchListener.getTouchInfo().setInteractionType(model.interaction_type);
            reportClickWithTouch(model.clickUrls, adView, xMaxAcc, yMaxAcc, zMaxAcc);
            // The ad is dismissed when routing fails, when handleAction returns false, or once
            // download progress is reported; a successful deep link alone leaves dismissal to the
            // other paths.
            boolean success = handleAction(new AdClickRouter.DeepLinkCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onProgress(AxNativeModel nativeData, long downloadedBytes) {
                    notifyDismiss();
                }

                @Override
                public void onFailure(AxNativeModel nativeData, String errorMsg) {
                    notifyDismiss();
                }
            });
            if (!success) {
                notifyDismiss();
            }

            // Registers another pause and resume callback after the click.
            registerLifecycleListener();
        } catch (Exception e) {
            // Any exception during click handling also dismisses the ad.
            LogUtil2.error(e);
            notifyDismiss();
        }
    }

    /**
     * 加载并展示广告媒体内容（图片或视频）
     *
     * @param volumeView 音量控制视图（用于视频静音按钮）
     */
    private void loadMedia(ImageView volumeView) {
        // Does nothing if loadAdContent has not created the loader; the listener set here only
        // logs readiness and errors.
        if (mediaLoader != null) {
            if (model.isVideo()) {
                // The mute state comes from the slot.
                mediaLoader.bindVolumeButton(volumeView, adSlot.isMute());
            }
            mediaLoader.setListener(new MediaAdView.MediaListener() {
                @Override
                public void onReady() {
                    LogUtil2.info("SplashFullScreenView", "广告素材加载成功");
                }

                @Override
                public void onError(String error) {
                    LogUtil2.warn("SplashFullScreenView", error + "");
                }
            });
        }
    }

    /**
     * 启动广告倒计时并设置相关点击事件
     *
     * @param textView 显示剩余时间的文本视图
     */
    private void startCountdown(TextView textView) {
        // Values over 1000 are treated as milliseconds and written back to the slot in seconds:
        // 5000 becomes 5, while 1000 or 800 is left as is; because the slot is updated, a second
        // call does not divide again.
        if (adSlot.getTimingNum() > 1000) {
            this.adSlot.setTimingNum(adSlot.getTimingNum() / 1000);
        }
        // With buttonFocus only the hint text skips the ad; otherwise the whole timing group is
        // the skip target.
        if (model.buttonFocus) {
            if (timingHintText != null)
                timingHintText.setOnClickListener(this::onSkipClicked);
        } else {
            if (timingGroup != null)
                timingGroup.setOnClickListener(this::onSkipClicked);
        }
        // A repeated call starts the existing timer again instead of creating a second one.
        if (countDownTimer == null) {
            countDownTimer = new CountdownTimer(adSlot.getTimingNum(), new CountdownTimer.TickListener() {
                @Override
                public void onFinish() {
                    notifyDismiss();
                }

                @Override
                public void onTick(int secondsRemaining) {
                    // Shows the bare number of seconds, for example 3.
                    String text = secondsRemaining + "";
                    if (textView != null) textView.setText(text);
                }
            });
        }
        countDownTimer.start();
    }



    /**
     * 绑定曝光上报
     *
     * @param axSplashAd AxSplashAd
     * @param url        曝光地址
     * @param view       视图
     */
    public static void sendImpressions(SplashFullScreenView axSplashAd, List<String> url, View view) {
        // Thin static wrapper over reportImpressions.
        axSplashAd.reportImpressions(url, view);
    }

    /**
     * 调整广告标识（Logo）的位置，使其适配不同状态栏高度的设备。
     * 在 initViews 之后调用
     */
    private void adjustLogoMargin() {
        try {
            ImageView adLogo = adView.findViewById(R.id.lm_ad_logo);
            if (adLogo == null) {
                return;
            }
            // Example at 3x density with a 72 px status bar: 72 + 30 = 102 px, above the 18 px
            // floor; the result is applied as the bottom margin.
            int statusBarHeight = AndroidUtils.getStatusBarHeight(context3);
            int baseMargin = DisplayUtils.dpToPxRounded(10.0F);
            int adaptiveMargin = statusBarHeight + baseMargin; // 适配状态栏
            int minMargin = DisplayUtils.dpToPxRounded(6.0F);
            int finalMargin = Math.max(adaptiveMargin, minMargin);
            // If the logo's parent is not a RelativeLayout, this cast throws and the exception is
            // only logged.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adLogo.getLayoutParams();
            params.bottomMargin = finalMargin;
            adLogo.setLayoutParams(params);
        } catch (Exception e) {
            LogUtil2.error("adjustLogoMargin error", e);
        }
    }

    /**
     * 加载并展示广告媒体内容（图片或视频）
     */
    private void loadAdContent() {
        mediaLoader = new MediaAdView(adView);
        MediaAdView.MediaType mediaType;
        // Stays empty when the model has no video URL or no image, and is still passed to
        // setMedia.
        String mediaUrl = "";

        if (model.isVideo()) {
            mediaType = MediaAdView.MediaType.VIDEO;
            if (model != null && model.videoInfo != null && !StringUtil.isEmpty(model.videoInfo.videoUrl)) {
                mediaUrl = model.videoInfo.videoUrl;
            }
        } else {
            mediaType = MediaAdView.MediaType.IMAGE;
            if (model != null && model.imgInfos != null && !model.imgInfos.isEmpty()) {
                // Only the first image is shown.
                mediaUrl = model.imgInfos.get(0).url;
            }
        }
        mediaLoader.setBlurBackground(true);
        mediaLoader.setMedia(mediaUrl, mediaType);
    }

    /**
     * 当视图被添加到父容器后调用
     */
    @Override
    public void onViewAttached() {
        // The steps run in order, so an exception stops the rest, including the impression report,
        // and is reported through onFailed.
        try {
            // 控制音量按钮显示隐藏
            volumeIcon.setVisibility(model.isVideo() ? View.VISIBLE : View.GONE);
            // 启动倒计时
            startCountdown(timingNumberText);
            // 媒体素材加载
            loadMedia(volumeIcon);
            // 展示交互效果
            showInteraction(model.interaction_type,
                    clickRegionView,
                    new ClickableRegion(model.left, model.top, model.right, model.bottom),
                    interactionStub,
                    interactionHint,
                    clickTextView,
                    (view, xMaxAcc, yMaxAcc, zMaxAcc) -> onInteractionClicked(view, xMaxAcc, yMaxAcc, zMaxAcc));
            // 上报曝光
            if (listener != null)
                listener.onAdShow(adView, JumpType.H5);
            // Impressions are sent even when no listener is set.
            sendImpressions(this, model.impUrls, adView);
        } catch (Exception e) {
            onFailed(e.getMessage() + "");
        }
    }

    /**
     * 当用户中断与当前界面的交互时调用。
     * 例如，接收到通知、打开另一个应用或进入多任务状态。
     */
    @Override
    public void onPause() {
        // Pausing keeps the countdown from expiring while the host activity is in the background;
        // onResume resumes it.
        if (countDownTimer != null) {
            countDownTimer.pause();
        }
    }

    /**
     * 当用户重新回到前台，与当前界面交互时调用。
     * <p>
     * 对应于 Activity 的 onResume 生命周期方法。
     */
    @Override
    public void onResume() {
        if (countDownTimer != null) {
            countDownTimer.resume();
        }
    }
}
