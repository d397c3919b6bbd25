/*
 * Provides the shared lifecycle for splash ads: the constructor inflates the subclass view through
 * createView, lets the subclass bind it in initViews, and then hooks host-activity pause and
 * resume into onPause and onResume. show later attaches that view to a caller-supplied container
 * and triggers onViewAttached, where subclasses start their display work. showInteraction builds
 * the gesture layer, and notifyDismiss and onFailed forward outcomes to the listener stored by
 * show. destroy detaches the view and clears the shared fields.
 */
package com.velmera.adx.ad.splash;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.velmera.DisplayUtils;
import com.velmera.InterceptViewConfig;
import com.velmera.ScrollListener;
import com.velmera.adx.ad.splash.interfaces.AxSplashAdListener;
import com.velmera.adx.core.intercept.InterceptViewBuilder;
import com.velmera.adx.model.AxNativeModel;
import com.velmera.adx.model.ClickableRegion;
import com.velmera.adx.sdk.AdSlot;
import com.velmera.adx.util.LogUtil2;
import com.velmera.adx.util.StringUtil;
import com.velmera.adx.view.NativeAdViewBase;
import com.velmera.adx.view.RegionClickView;
import com.velmera.utils.ActivityUtils;
import com.velmera.utils.Utils;

public abstract class BaseSplashAd extends NativeAdViewBase {
    protected Context context3;

    protected AdSlot adSlot;

    protected AxNativeModel nativeModel;

    /**
     * 展示开屏广告的父容器
     */
    private ViewGroup container;

    /**
     * 广告事件的回调监听器，用于处理广告的展示、关闭、点击等事件。
     */
    protected AxSplashAdListener listener;

    /**
     * 用于加载布局资源
     */
    protected LayoutInflater inflater;

    /**
     * 当前Activity名称
     */
    private String activityName;

    /**
     * Root view returned by createView; show reports an error instead of attaching when it is
     * null, and destroy removes it from the container before nulling it.
     */
    protected View adView;

    /**
     * The gesture layer built by showInteraction; kept so its sensors live as long as the ad.
     */
    protected InterceptViewBuilder interceptViewBuilder;

    /**
     * createView, initViews and registerLifecycleListener all run here, inside the superclass
     * constructor call of any subclass, so subclass fields assigned in initViews must not have
     * field initializers, which would run afterwards and overwrite them.
     */
    public BaseSplashAd(Context context, AdSlot adSlot, AxNativeModel nativeModel) {
        super(context, adSlot, nativeModel);
        this.context3 = context;
        this.adSlot = adSlot;
        this.nativeModel = nativeModel;
        // createView inflates through this inflater, so it must be assigned before createView is
        // called.
        inflater = LayoutInflater.from(adCore.context);
        adView = createView();

        initViews();

        registerLifecycleListener();
    }

    /**
     * 创建视图
     * @return 开屏视图
     */
    public abstract View createView();

    @Override
    public void destroy() {
        super.destroy();
        // super.destroy runs before the view is detached; if removeView throws, the error is
        // logged and the field clearing after it is skipped.
        try {
            if (container != null && adView != null) {
                container.removeView(adView);
            }
            context3 = null;
            adSlot = null;
            nativeModel = null;
            listener = null;
            container = null;
            adView = null;
            inflater = null;
        } catch (Exception e) {
            LogUtil2.error("", e);
        }
    }

    /**
     * 按钮样式交互
     * @param type 交互类型
     * @param regionClickView 区域点击
     * @param clickableRegion 热区配置
     * @param interceptStub viewStub
     * @param interceptTipTextView 提示文字
     * @param actionButton 点击操作按钮
     * @param listener 交互视图监听器
     */
    public void showInteraction(int type,
                                                           RegionClickView regionClickView,
                                                           ClickableRegion clickableRegion,
                                                           ViewStub interceptStub, TextView interceptTipTextView, TextView actionButton,
                                                           ScrollListener listener) {
        // Sizes are converted from dp (sp for the hint text) to pixels here, and the shake and
        // twist thresholds come from the inherited model rather than from nativeModel.
        InterceptViewConfig config = new InterceptViewConfig.Builder()
                .setInteractionType(type) // 交互类型
                .setViewStub(interceptStub) // 交互视图容器
                .setHintView(interceptTipTextView) // 交互视图提示文字容器
                .setActionButton(actionButton) // 交互按钮
                .setHintText("点击跳转至详情页或第三方应用") // 显示文字
                .setButtonHeight(DisplayUtils.dpToPxRounded(36.0F)) // 按钮高度
                .setButtonTextSize(DisplayUtils.dpToPxRounded(14.0F)) // 按钮文字大小
                .setHintTextSize(DisplayUtils.spToPx(14)) // 提示文字大小
                .setTwistIconWidth(DisplayUtils.dpToPxRounded(70.0F)) // 转动图标宽度
                .setTwistIconHeight(DisplayUtils.dpToPxRounded(70.0F)) // 转动图标高度
                .setSlideIconWidth(DisplayUtils.dpToPxRounded(50.0F)) // 圆圈移动话图标宽度
                .setSlideIconHeight(DisplayUtils.dpToPxRounded(120.0F)) // 圆圈移动话图标高度
                .setRegionClickView(regionClickView) // 区域视图
                .setClickableRegion(clickableRegion) // 热区配置
                .setStyle(-1) // 交互样式
                .setShakeThreshold((float) model.shakeThreshold)
                .setTwistThreshold((float) model.twistThreshold)
                .build();
        interceptViewBuilder = new InterceptViewBuilder(config);
        interceptViewBuilder.showInterceptViews(listener);
    }

    public void show(ViewGroup parentView, AxSplashAdListener listener) {
        this.container = parentView;
        this.listener = listener;

        // Container and listener are stored before this check, so a later onFailed or
        // notifyDismiss still reaches this listener even when display is refused.
        if (container == null || adView == null) {
            if (listener != null) {
                listener.onAdShowError("容器或广告内容为空，无法展示广告");
            }
            return;
        }

        // 避免重复添加View
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        // onViewAttached runs only after the view is actually added here, so subclasses start
        // their countdowns and impressions from that hook.
        if (container.indexOfChild(adView) == -1) {
            container.addView(adView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ));
            onViewAttached();
        }
    }

    /**
     * 广告加载失败的回调方法
     *
     * @param errorMsg 错误信息字符串，包含加载失败的具体原因
     */
    public void onFailed(String errorMsg) {
        // Before show has set a listener, the error is only logged.
        LogUtil2.error("开屏 onFailed");
        if (listener != null) {
            listener.onAdShowError(errorMsg);
        }
    }

    /**
     * 初始化界面
     */
    public abstract void initViews();

    /**
     * 通知开屏广告已消失
     * <p>
     * 该方法用于触发开屏广告的消失回调，通知外部监听器广告已经从屏幕上移除。
     * 在跳过、倒计时结束或点击广告后调用。
     */
    public void notifyDismiss() {
        // Does nothing until show supplies a listener, and again after destroy clears it.
        if (listener != null) listener.onAdDismiss();
    }

    /**
     * 当视图被添加到父容器后调用
     */
    public abstract void onViewAttached();

    /**
     * 当用户中断与当前界面的交互时调用。
     * 例如，接收到通知、打开另一个应用或进入多任务状态。
     */
    public abstract void onPause();

    /**
     * 当用户重新回到前台，与当前界面交互时调用。
     * <p>
     * 对应于 Activity 的 onResume 生命周期方法。
     */
    public abstract void onResume();

    /**
     * 注册生命周期监听
     */
    public void registerLifecycleListener() {
        try {
            // Falls back to the top activity when the ad was built with a non-activity context.
            Activity activity = (Activity) (adCore.context instanceof Activity ? adCore.context : ActivityUtils.getTopActivity());
            if (ActivityUtils.isActivityAlive(activity)) {
                // Only the simple class name is kept, so any activity with the same simple name
                // also drives onPause and onResume.
                activityName = activity.getClass().getSimpleName();
                // Every call registers a new callback object; this method does not remove earlier
                // ones.
                ActivityUtils.addActivityLifecycleCallbacks(activity, new Utils.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityPaused(Activity pausedActivity) {
                        super.onActivityPaused(pausedActivity);
                        if (StringUtil.isEqual(pausedActivity.getClass().getSimpleName(), activityName)) {
                            onPause();
                        }
                    }

                    @Override
                    public void onActivityResumed(Activity resumedActivity) {
                        super.onActivityResumed(resumedActivity);
                        if (StringUtil.isEqual(resumedActivity.getClass().getSimpleName(), activityName)) {
                            onResume();
                        }
                    }
                });
            }
        } catch (Exception e) {
            // A registration failure is logged and the ad carries on without pause and resume
            // forwarding.
            LogUtil2.error("前后台监听注册失败", e);
        }
    }
}
