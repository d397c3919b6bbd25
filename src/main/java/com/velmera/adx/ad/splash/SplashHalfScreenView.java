/*
 * Shows a half-screen splash ad and drives it from inflation to dismissal. initViews looks up
 * every view, sizes the status-bar spacer and the media container, and loads a single video or the
 * first image. onViewAttached relies on those fields. It fills the text and icon, picks one of two
 * UI sets by model.systemNotify, and passes that set's countdown text and volume icon into
 * startCountdown and bindMedia, so both modes share one timer and one media helper. Taps from the
 * interaction area or the top notification go through handleClick. Skip taps, the countdown end
 * and click outcomes lead to notifyDismiss.
 */
package com.velmera.adx.ad.splash;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmera.JumpType;
import com.velmera.DisplayUtils;
import com.velmera.adx.ad.CountdownTimer;
import com.velmera.adx.ad.MediaAdView;
import com.velmera.adx.model.AxNativeModel;
import com.velmera.adx.model.ClickableRegion;
import com.velmera.adx.sdk.AdSlot;
import com.velmera.adx.util.LogUtil2;
import com.velmera.adx.util.StringUtil;
import com.velmera.AndroidUtils;
import com.velmera.adx.util.sketch.SketchImageView;
import com.velmera.adx.view.AdClickRouter;
import com.velmera.adx.view.AxImageView;
import com.velmera.adx.view.RegionClickView;
import com.velmera.adx.view.TopNotifyView;
import com.velmera.sdk.R;

/**
 * 开屏半屏广告视图
 *
 * 职责：
 * 1. 初始化和管理半屏广告的所有视图组件
 * 2. 处理图片和视频广告的展示逻辑
 * 3. 管理倒计时和跳过功能
 * 4. 展示顶部通知（系统通知模式）
 * 5. 处理广告点击和互动
 * 6. 管理媒体播放控制
 * 7. 在广告展示时触发相应回调
 */
public class SplashHalfScreenView extends BaseSplashAd {

    // ===== 媒体相关 =====
    private MediaAdView mediaHelper;     // 媒体相关Helper类（管理视频/图片）

    // ===== 倒计时相关 =====
    private CountdownTimer timer;         // 倒计时计时器

    // ===== 交互类型相关 =====
    private ViewStub interactionStub;     // 交互区域占位符
    /**
     * Hint text for the interaction area; it is handed to showInteraction together with the stub
     * and the click text.
     */
    private TextView interactionHint;     // 交互提示文本
    private TextView interactionClick;    // 点击按钮文本

    // ===== SystemNotify = false 时的UI组件 =====
    private ViewGroup notSystemTimingGroup;  // 非系统通知模式下的倒计时容器
    /**
     * The hint text becomes the only skip target when model.buttonFocus is set and
     * model.systemNotify is false.
     */
    private TextView notSystemHint;          // 非系统通知模式下的提示文本
    private TextView notSystemNumber;        // 非系统通知模式下的倒计时数字

    // ===== SystemNotify = true 时的UI组件 =====
    private ViewGroup timingGroup;           // 系统通知模式下的倒计时容器
    /**
     * The hint text becomes the only skip target when model.buttonFocus and model.systemNotify are
     * both set.
     */
    private TextView timingHint;             // 系统通知模式下的提示文本
    private TextView timingNumber;           // 系统通知模式下的倒计时数字

    // ===== 广告信息视图 =====
    private AxImageView appIcon;             // 应用图标
    private TextView appTitle;               // 应用标题
    private TextView adDesc;                 // 广告描述
    private TopNotifyView topNotify;         // 顶部通知弹窗
    private ImageView volumeIcon;            // 音量控制图标（系统通知模式）
    private ImageView notSystemVolumeIcon;   // 音量控制图标（非系统通知模式）

    // ===== 非系统通知模式的容器 =====
    private ViewGroup notSystemGroup;        // 非系统通知模式下的根容器

    /**
     * The layout's root view. showInteraction receives it together with the model's
     * left/top/right/bottom region, and it forwards clicks with their acceleration values to
     * handleClick.
     */
    private RegionClickView regionClickView; // 全局点击区域监测器

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param adSlot 广告位配置
     * @param model 广告数据模型
     */
    public SplashHalfScreenView(Context context, AdSlot adSlot, AxNativeModel model) {
        super(context, adSlot, model);
    }

    /**
     * 创建半屏广告视图
     *
     * @return 加载完成的广告视图
     */
    @Override
    public View createView() {
        // With a null parent, the root element's layout attributes are not turned into
        // LayoutParams until the view is added to a container.
        return inflater.inflate(R.layout.lm_view_splash_half_screen, null);
    }

    /**
     * 填充数据、初始化控件事件
     */
    @Override
    public void onViewAttached() {
        // Any exception in these steps, including a null view in the mode switch, goes to
        // onFailed. When that happens, onAdShow and the impression reports are skipped.
        try {
            // 初始化标题、描述、图标、各种控件...
            if (appTitle != null && !StringUtil.isEmpty(model.adTitle)) {
                appTitle.setText(model.adTitle);
            }

            if (adDesc != null && !StringUtil.isEmpty(model.adDesc)) {
                adDesc.setText(model.adDesc);
            }

            // The icon is styled and loaded only when a URL exists. It is made non-clickable, so
            // taps on it are not consumed by the icon itself.
            if (appIcon != null && !StringUtil.isEmpty(model.icon)) {
                appIcon.setClickable(false);
                appIcon.setImageShape(SketchImageView.ImageShape.ROUNDED_RECT);
                appIcon.setImageShapeCornerRadius(32);
                appIcon.displayImage(model.icon);
            }

            // 按通知模式选择倒计时数字和音量图标
            TextView numberTextView = timingNumber;
            // These defaults belong to system-notify mode. The else branch swaps both of them to
            // the not-system views before they are used below.
            ImageView currentVolumeIcon = volumeIcon;
            if (model.systemNotify) {
                notSystemGroup.setVisibility(View.GONE);
                timingGroup.setVisibility(View.VISIBLE);
                volumeIcon.setVisibility(View.VISIBLE);
                // The top notification is hidden without leaving the layout. The media listener's
                // onReady in bindMedia later calls show on it.
                notSystemVolumeIcon.setVisibility(View.GONE);
                // 暂时隐藏 顶部通知组件
                topNotify.setVisibility(View.INVISIBLE);
            } else {
                // 隐藏顶部通知组件
                topNotify.dismiss();
                // dismiss runs first so that a notification already on screen is closed. After
                // that, the view is removed from layout.
                topNotify.setVisibility(View.GONE);

                // 隐藏 倒计时
                timingGroup.setVisibility(View.GONE);
                notSystemGroup.setVisibility(View.VISIBLE);
                volumeIcon.setVisibility(View.GONE);
                notSystemVolumeIcon.setVisibility(View.VISIBLE);
                numberTextView = notSystemNumber;
                currentVolumeIcon = notSystemVolumeIcon;
            }
            // 音乐
            currentVolumeIcon.setVisibility(model.isVideo() ? View.VISIBLE : View.GONE);
            // 初始化倒计时
            startCountdown(numberTextView);
            // 初始化媒体播放控制组件
            bindMedia(currentVolumeIcon);
            // 交互类型布局
            showInteraction(model.interaction_type, regionClickView, new ClickableRegion(model.left, model.top, model.right, model.bottom), interactionStub, interactionHint,
                    interactionClick, (v, xMaxAcc, yMaxAcc, zMaxAcc) -> { handleClick(v, xMaxAcc, yMaxAcc, zMaxAcc); }
            );


            // The show callback always reports JumpType.H5, whatever the model holds.
            if (listener != null) {
                listener.onAdShow(adView, JumpType.H5);
            }
            // 绑定监测
            reportImpressions(model.impUrls, adView);
        } catch (Exception e) {
            // The exception message is appended to the failure text. A null message appears as
            // "null".
            onFailed("广告展示异常: " + e.getMessage());
        }
    }

    /**
     * 当广告被销毁时调用
     * 关闭所有资源
     */
    @Override
    public void destroy() {
        // 父类销毁
        super.destroy();
        // 媒体销毁
        if (mediaHelper != null) {
            // Media and timer are stopped before their references are dropped. Without this,
            // playback or ticks could continue after destroy.
            mediaHelper.release();
        }
        // 倒计时销毁
        if (timer != null) {
            timer.stop();
        }
        // 释放……
        topNotify = null;
        // topNotify is nulled here. This is why onReady checks it for null, in case media becomes
        // ready after destroy.
        mediaHelper = null;
        timer = null;
        notSystemTimingGroup = null;
        notSystemGroup = null;
        notSystemHint = null;
        notSystemNumber = null;
        timingGroup = null;
        timingHint = null;
        timingNumber = null;
        appIcon = null;
        appTitle = null;
        adDesc = null;
        volumeIcon = null;
        notSystemVolumeIcon = null;
    }

    /**
     * 暂停广告
     */
    @Override
    public void onPause() {
        // This does nothing until startCountdown has created the timer.
        if (timer != null) {
            timer.pause();
        }
    }

    /**
     * 恢复广告
     */
    @Override
    public void onResume() {
        // This is the counterpart of onPause and only resumes a timer that already exists.
        if (timer != null) {
            timer.resume();
        }
    }

    /**
     * 初始化视图
     * 查找和赋值所有视图组件引用
     */
    @Override
    public void initViews() {
        // 状态栏高度适配
        adjustForStatusBar();
        // 高度适配
        adjustHeight();

        // regionClickView
        regionClickView = adView.findViewById(R.id.lm_root_view);
        // 顶部通知弹窗
        topNotify = adView.findViewById(R.id.view_splash_half_top_notify);
        // 非系统通知模式 的 "倒计时按钮" 根容器
        notSystemTimingGroup = adView.findViewById(R.id.view_splash_half_view_group_timing_for_not_system_window);
        // 非系统通知模式 的 "倒计时按钮" 提示
        notSystemHint = adView.findViewById(R.id.view_splash_half_timing_hint_txt_for_not_system_window);
        // 非系统通知模式 的 "倒计时按钮" 数字
        notSystemNumber = adView.findViewById(R.id.view_splash_half_timing_number_txt_for_not_system_window);
        // "倒计时按钮" 根容器
        timingGroup = adView.findViewById(R.id.view_splash_half_view_group_timing);
        // "倒计时按钮" 提示
        timingHint = adView.findViewById(R.id.view_splash_half_timing_hint_txt);
        // "倒计时按钮" 数字
        timingNumber = adView.findViewById(R.id.view_splash_half_timing_number_txt);
        // 图标
        appIcon = adView.findViewById(R.id.view_splash_half_app_icon);
        // 标题
        appTitle = adView.findViewById(R.id.view_splash_half_app_title);
        // 描述
        adDesc = adView.findViewById(R.id.view_splash_half_ad_desc);
        // 音量图标
        volumeIcon = adView.findViewById(R.id.view_splash_half_iv_volume);
        // 音量图标
        notSystemVolumeIcon = adView.findViewById(R.id.view_splash_half_iv_volume_for_not_system_window);
        // 非系统通知模式 的 "倒计时按钮" 父容器
        notSystemGroup = adView.findViewById(R.id.view_splash_half_view_group_for_not_system_window);


        // 交互按钮替换
        interactionStub = adView.findViewById(R.id.lm_view_interaction_common_view_stub);
        // 交互提示
        interactionHint = adView.findViewById(R.id.lm_view_interaction_common_tv_hint);
        // 点击按钮
        interactionClick = adView.findViewById(R.id.lm_view_interaction_common_tv_click);


        // 初始化媒体控制组件
        mediaHelper = new MediaAdView(adView);

        // 加载媒体资源（视频或图片）
        loadMedia();
    }

    /**
     * 绑定媒体播放控制
     * 设置媒体监听器、绑定音量控制
     *
     * @param currentVolumeIcon 当前的音量控制图标
     */
    private void bindMedia(ImageView currentVolumeIcon) {
        // 忽略
        if (mediaHelper == null) { return; }

        // 配置音量控制（仅视频）
        if (model.isVideo()) {
            // The volume icon starts in the slot's mute state. Image ads get no volume binding,
            // and their icon was already set to GONE.
            mediaHelper.bindVolumeButton(currentVolumeIcon, adSlot.isMute());
        }

        // 设置媒体监听器
        mediaHelper.setListener(new MediaAdView.MediaListener() {
            @Override
            public void onReady() {
                // Failures while showing the notification are logged and swallowed, so they never
                // reach the media helper.
                try {
                    // 只有当广告通知为true（系统通知），才显示通知
                    if (model.systemNotify) {
                        // 显示 顶部通知
                        if (topNotify != null) {
                            // 展示 顶部通知
                            topNotify.show(model.icon, model.adTitle, model.adDesc, 3000, new TopNotifyView.TopNotifyListener() {
                                // No action is taken when the top notification completes.
                                @Override
                                public void onComplete() {
                                }
                            });
                            // 顶部通知点击
                            topNotify.setOnClickListener(v -> onTopNotifyClick(v));
                        }
                    }
                } catch (Exception e) {
                    // Only logged: the ad stays on screen and the countdown keeps running.
                    LogUtil2.error(e);
                }
            }

            // A failed image or video is only logged. The ad is not dismissed and onFailed is not
            // called.
            @Override
            public void onError(String ex) {
                // 图片/视频加载失败
                LogUtil2.warn("SplashHalfScreenView", "广告素材加载失败: " + ex);
            }
        });
    }

    /**
     * 加载媒体资源
     * 根据广告类型加载相应的媒体
     */
    private void loadMedia() {
        // 1. 确定媒体类型 和 媒体地址
        MediaAdView.MediaType mediaType;
        // The URL stays empty when nothing usable is found. For example, a video model with null
        // videoInfo still calls setMedia("", VIDEO).
        String mediaUrl = "";
        if (model.isVideo()) {
            mediaType = MediaAdView.MediaType.VIDEO;
            AxNativeModel nativeModel = model;
            // 视频地址
            if (nativeModel != null &&
                    nativeModel.videoInfo != null &&
                    !StringUtil.isEmpty(nativeModel.videoInfo.videoUrl)) {
                mediaUrl = model.videoInfo.videoUrl;
            }
        } else {
            mediaType = MediaAdView.MediaType.IMAGE;
            // Only the first image is shown. A model with three images uses imgInfos.get(0), and
            // an empty list leaves the URL empty.
            AxNativeModel nativeModel = model;
            // 图片集合
            if (nativeModel != null &&
                    nativeModel.imgInfos != null &&
                    !nativeModel.imgInfos.isEmpty()) {
                // 获取一张
                mediaUrl = model.imgInfos.get(0).url;
            }
        }
        // 2. 设置媒体
        mediaHelper.setMedia(mediaUrl, mediaType);
    }

    /**
     * 点击事件处理
     *
     * @param view 点击的视图
     * @param xMaxAcc 摇一摇时 X 轴的最大加速度（点击时为 0）
     * @param yMaxAcc 摇一摇时 Y 轴的最大加速度（点击时为 0）
     * @param zMaxAcc 摇一摇时 Z 轴的最大加速度（点击时为 0）
     */
    private void handleClick(View view, int xMaxAcc, int yMaxAcc, int zMaxAcc) {
        // Each guard returns before any callback or report, so a click is dropped entirely when
        // data, click URLs or the listener are missing.
        if (model == null) {
            LogUtil2.error("FullView data is empty");
            return;
        }
        if (model.clickUrls == null) {
            LogUtil2.error("FullView click url is empty");
            return;
        }
        if (listener == null) {
            Log.w("FullViewAbstract2", "点击事件触发，但 listener 为 null，忽略点击");
            return;
        }

        // 点击回调
        listener.onAdClicked(adView, 1);

        // 设置点击类型
        adCore.touchListener.getTouchInfo().setInteractionType(model.interaction_type);

        // 点击链接
        reportClickWithTouch(model.clickUrls, adView, xMaxAcc, yMaxAcc, zMaxAcc);

        // 未处理点击动作时直接关闭
        if (!handleAction(new AdClickRouter.DeepLinkCallback() {
            // On success the ad stays up and is not dismissed here.
            @Override
            public void onSuccess() { }
            @Override
            public void onFailure(AxNativeModel model, String reason) {
                // If the click action fails, the ad is dismissed.
                notifyDismiss();
            }
            @Override
            public void onProgress(AxNativeModel model, long size) {
                // A progress report on the action also dismisses the ad.
                notifyDismiss();
            }
        })) {
            // A false return from handleAction means no click action was taken, so the ad closes
            // at once.
            notifyDismiss();
        }
        // This runs after every accepted click, whether or not the ad was dismissed above.
        registerLifecycleListener();
    }

    /**
     * 启动倒计时
     * 初始化或重启倒计时计时器
     *
     * @param currentCountdownText 当前显示倒计时的文本
     */
    private void startCountdown(TextView currentCountdownText) {
        AdSlot adSlot = this.adSlot;
        // 倒计时超过1000时按毫秒换算为秒
        if (adSlot.getTimingNum() > 1000) {
            // adSlot is changed in place. For example, 5000 becomes 5, while 1000 stays 1000
            // because it is not above 1000. A second call sees 5 and does not divide again.
            adSlot.setTimingNum(adSlot.getTimingNum() / 1000);
        }
        // 控制是否可以点击跳过
        View viewGroup;
        if (model.buttonFocus) {
            // With buttonFocus, only the hint text of the active mode skips. Otherwise its whole
            // timing container does.
            viewGroup = model.systemNotify ? timingHint : notSystemHint;
        } else {
            viewGroup = model.systemNotify ? timingGroup : notSystemTimingGroup;
        }

        if (viewGroup != null) {
            viewGroup.setOnClickListener(this::onSkipClick);
        }
        // 初始化倒计时计时器
        if (timer == null) {
            // The timer is created only once. A later startCountdown call reuses it along with the
            // text view captured the first time.
            timer = new CountdownTimer(adSlot.getTimingNum(), new CountdownTimer.TickListener() {
                @Override
                public void onFinish() {
                    // When the countdown ends naturally, the ad is dismissed the same way a skip
                    // does.
                    notifyDismiss();
                }

                @Override
                public void onTick(int mTick) {
                    // The tick is shown as a plain number with no suffix.
                    String mTickStr = String.format(mTick + "");
                    if (currentCountdownText != null) {
                        currentCountdownText.setText(mTickStr);
                    }
                }
            });
        }

        // 开始倒计时
        timer.start();
    }

    /**
     * 点击跳过
     *
     * @param view 点击的视图
     */
    private void onSkipClick(View view) {
        // Skip has no effect while no listener is set. onAdSkip is sent before the dismiss. The
        // countdown stops, so its end does not dismiss the ad a second time.
        if (listener != null) {
            if (timer != null) {
                timer.stop();
            }
            listener.onAdSkip();
            notifyDismiss();
        }
    }

    /**
     * 媒体顶部弹窗点击事件
     *
     * @param view the view
     */
    private void onTopNotifyClick(View view) {
        // A tap on the notification counts as a click on the whole ad view, with all three
        // acceleration values at 0.
        handleClick(adView, 0, 0, 0);
    }

    /**
     * 兼容标题栏高度
     */
    private void adjustForStatusBar() {
        // 获取状态栏占位View
        View statusBarSpace = adView.findViewById(R.id.top_system_status_perch);

        // 2. 获取状态栏高度
        int statusBarHeight = AndroidUtils.getStatusBarHeight(context);
        // 3. 设置占位View的高度
        ViewGroup.LayoutParams params = statusBarSpace.getLayoutParams();
        // The spacer's height is set to the status bar's height, which pushes the ad content below
        // the status bar.
        params.height = statusBarHeight;
        statusBarSpace.setLayoutParams(params);
    }

    /**
     * 半屏
     * 宽：最大宽度 - 86dp
     * 高：宽*56.2%
     */
    private void adjustHeight() {
        // 获取目标View（R.id.lm_ad_media_container）
        View targetView = adView.findViewById(R.id.lm_ad_media_container);
        // 给目标View添加OnAttachStateChangeListener，监听是否被添加到窗口
        targetView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                try {
                    // Only the height is set, and it is recomputed on every attach. Example: a
                    // 1080px screen at density 3 subtracts 258px, giving 822 and then
                    // (int)(822*0.562) = 461.
                    int screenWidth = DisplayUtils.getScreenWidth(); // 获取屏幕宽度
                    float targetWidth = screenWidth - DisplayUtils.dpToPxFloat(86f); // 计算目标宽度（屏幕宽度-86dp）
                    int targetHeight = (int) (targetWidth * 0.562); // 计算目标高度（宽度*56.2%）
                    // 设置目标View的高度
                    ViewGroup.LayoutParams params = targetView.getLayoutParams(); // 获取目标View的布局参数
                    params.height = targetHeight; // 设置高度
                    targetView.setLayoutParams(params); // 应用新的布局参数
                } catch (Exception e) {
                    // On failure, the container keeps the height from the layout file.
                    LogUtil2.warn(e);
                }
            }
            @Override
            public void onViewDetachedFromWindow(View v) { }
        });
    }
}
