/*
 * Self-rendered splash on top of SplashAdn. show records an event and builds an image or video
 * view from the current adapter. It fills the container with that view, starts it on a later
 * message-loop pass, and hands its click views to registerViewForInteraction. The view's settings
 * come from createSplashConfig, whose resolvers read per-slot and per-network server config.
 * splashRenderCallback turns the view's shown and countdown-finished reports into show and close
 * events on the adapter. This class opts into the click-type rule, feeds the rule engine the
 * configured shake acceleration, and stores any returned "sens" string on the product.
 */
package com.elravo.sdk.business.adn;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elravo.baseutil.LogUtil;
import com.elravo.baseutil.StringUtils;
import com.elravo.common.Image;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.business.splash.SplashCallback;
import com.elravo.sdk.business.splash.SplashConfig;
import com.elravo.sdk.business.splash.SplashImageView;
import com.elravo.sdk.business.splash.SplashVideoView;
import com.elravo.sdk.business.splash.SplashViewBase;
import com.elravo.sdk.common.glide.SdkImgLoader;
import com.elravo.sdk.player.VideoPlayer;
import com.elravo.sdk.util.AdnUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 开屏原生自渲染基类。
 *
 * @param <T> AdnProduct带的对象
 */
public class SplashNativeAdn<T> extends SplashAdn<T> {

    public static final String TAG = "SplashNativeAdn";

    protected SplashNativeAdn(AdnInfo adnInfo, AdRequestTask requestTask) {
        super(adnInfo, requestTask);
    }

    @Override
    protected void setLoadCallback(AdnLoader.LoadCallback<T> loadCallback) {
        super.setLoadCallback(loadCallback);
    }

    @Override
    public void show(final ViewGroup adContainer) {
        // Recorded before the adapter check, so the attempt is logged even when nothing is shown.
        adRequestTask.recordEvent(106,
                new String[]{adnInfo.getAdnIdText(), adnInfo.getPlacementId()});

        if (adapter == null) {
            return;
        }
        // 通过submit实体的isVideo字段来决定是视频还是图片
        final SplashViewBase splashView = createMediaView();
        if (splashView == null) {
            RunLog.e(TAG, "getMediaView null");
            return;
        }
        adContainer.addView(splashView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Posting defers start until after the addView above has been processed, so the view
        // begins once it is in the container.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                splashView.start();
            }
        });
        // 由各个业务自行决定注册广告view
        registerViewForInteraction(adapter, adContainer, splashView.getClickViews(), null, null);
    }

    /**
     * 开屏自渲染根据原始实体对象生成相应view
     */
    public SplashViewBase createMediaView() {
        if (adapter == null) {
            return null;
        }

        SplashViewBase splashView;
        // Video ads get a player from createVideoPlayer; image ads get a SplashImageView. Both
        // receive a freshly built SplashConfig.
        if (adapter.isVideo()) {
            splashView = new SplashVideoView(mContext, adapter, createSplashConfig());
            VideoPlayer videoPlayer = createVideoPlayer(adapter);
            ((SplashVideoView) splashView).setPlayer(videoPlayer);
        } else {
            splashView = new SplashImageView(mContext, adapter, createSplashConfig());
        }
        splashView.setRenderCallback(splashRenderCallback);

        // 判断逻辑是否存在封面
        if (adapter.getAdProduct().getCover() != null) {
            SdkImgLoader.getInstance().downloadImage(adapter.getAdProduct().getCover().getUrl(), null);
        }
        return splashView;
    }

    /**
     * Splash Native 播放器扩展逻辑
     */
    protected VideoPlayer createVideoPlayer(AdnAdapter adnAdapter) {
        // The player autoplays muted and hides the back icon on completion. It also records 1
        // under key 1130 on the product.
        Image cover = adnAdapter.getAdProduct().getCover();
        VideoPlayer.Config playerConfig = new VideoPlayer.Config(mContext, adnAdapter.getAdRequestTask().getRequestInfo(),
                false, true, adnAdapter.getAdProduct().getVideoUrl(), cover);
        playerConfig.autoPlay = true;
        playerConfig.showCompleteBackIcon = false;
        playerConfig.mute = true;
        VideoPlayer videoPlayer = new VideoPlayer(playerConfig);
        adnAdapter.getAdProduct().put(1130, 1);
        return videoPlayer;
    }

    @Override
    public boolean isReadyForShowImpl() {
        // Ready as soon as any adapter exists; the product contents are not checked.
        return adapter != null;
    }

    /**
     * 注册广告 view 的交互，由子类实现
     */
    public void registerViewForInteraction(AdnAdapter currentAdnAdapter, ViewGroup adContainer, List<View> creativeViews,
                                           List<View> clickableViews, List<View> privacyViews) {
    }


    public SplashConfig createSplashConfig() {
        // Built from the four resolvers below. resolveShakeData also writes extra info onto the
        // product as a side effect.
        return new SplashConfig.Builder()
                .setSlotKey(resolveShakeData())
                .setClickable(isShakeClickable())
                .setType(resolveSplashType())
                .setDuration(getNativeSplashDuration())
                .build();
    }

    public String resolveShakeData() {
        if (adapter == null) {
            return null;
        }

        String data;
        String shakeDataType;
        int shakeDataValue = 0;
        // Shake data provided by the network is preferred and tagged source "2". Otherwise the
        // server-configured acceleration is used and tagged "1". Extras are written only for
        // non-empty data, and sens_data_value is written as "0" because that variable is not
        // changed here.
        String adn_shake_data = adapter.getAdProduct().getSplashShakeData();
        if (StringUtils.isNotEmpty(adn_shake_data)) {
            data = adn_shake_data;
            shakeDataType = "2";
        } else {
            data = getShakeAcceleration();
            shakeDataType = "1";
        }

        if (StringUtils.isNotEmpty(data)) {
            adapter.getAdProduct().putExtraInfo("spl_sens_v", data);
            adapter.getAdProduct().putExtraInfo("sens_data_from", shakeDataType);
            adapter.getAdProduct().putExtraInfo("sens_data_value", String.valueOf(shakeDataValue));
        }
        return data;

    }

    public boolean isShakeClickable() {
        if (adapter == null) {
            return false;
        }
        // This is a per-network setting with default 1, so shake is clickable unless config sets
        // another value.
        return adRequestTask.getAdContext().getServerConfig().getAdnIntConfig(adRequestTask.getSlotKey(), adapter.getAdnInfo().getAdnId(), "sdk_shake_clickable", 1) == 1;
    }


    public int getNativeSplashDuration() {
        if (adapter == null) {
            return 5;
        }
        // The key is "<prefix>_native_splash_duration", where the prefix comes from the adapter.
        // Both the config default and the no-adapter fallback are 5.
        String durationKey = AdnUtil.getAdnPrefix(adapter) + "_native_splash_duration";
        return adRequestTask.getAdContext().getServerConfig().getIntConfig(adRequestTask.getSlotKey(), durationKey, 5);
    }

    public int resolveSplashType() {
        LogUtil.i(TAG, "", "", "", "splash_type adm 打包配置的开屏默认值:" + 2);
        // The default is 2. A value of 4 drops to 2 when shake control is off. Any value outside 1
        // to 4 becomes 2. For example, config 4 with forbidSplashShakeStyle set gives 2, and
        // config 7 gives 2.
        int splashType = adRequestTask.getAdContext().getServerConfig().getIntConfig(adRequestTask.getSlotKey(), "splash_showtype", 2);
        if (splashType == 4 && !isShakeControlEnabled(adRequestTask)) {
            splashType = 2;
        }
        if(splashType != 1 && splashType != 2
        && splashType != 3 && splashType != 4){
            splashType = 2;
        }

        LogUtil.i(TAG, "", "", "", "splash_type adm 确定最终决定的展示样式:" + splashType);
        return splashType;
    }

    public boolean isShakeControlEnabled(AdRequestTask adRequestTask) {
        // The config value is read first, but the request's forbidSplashShakeStyle flag overrides
        // it and returns false.
        boolean result = adRequestTask.getAdContext().getServerConfig().getIntConfig(adRequestTask.getSlotKey(), "splash_shake_control", 1) == 1;
        if (adRequestTask.getRequestInfo().forbidSplashShakeStyle) {
            return false;
        }
        return result;
    }

    public String getShakeAcceleration() {
        if (adapter == null) {
            return "";
        }
        // The key is "<prefix>_sdk_shake_accelertion", spelled as it stands. It returns an empty
        // string when there is no adapter or no config entry.
        String shakeAccelerationKey = AdnUtil.getAdnPrefix(adapter) + "_sdk_shake_accelertion";
        return adRequestTask.getAdContext().getServerConfig().getStringConfig(adRequestTask.getSlotKey(), shakeAccelerationKey,
                "");
    }

    @Override
    protected JSONObject createInteractiveBizData() {
        // Uses the same key as getShakeAcceleration, built from the current adapter. On any error
        // it falls back to the base null, which makes applyClickTypeRule stop.
        try {
            JSONObject bizData = new JSONObject();
            bizData.put(AdnUtil.getAdnPrefix(adapter) + "_sdk_shake_accelertion", getShakeAcceleration());
            return bizData;
        } catch (Throwable e) {
            RunLog.e(TAG, "createInteractiveModeBizData error", e);
            return super.createInteractiveBizData();
        }
    }

    @Override
    protected void onClickTypeRuleCompleted(AdProduct product, Map<String, Object> ruleResult) {
        super.onClickTypeRuleCompleted(product, ruleResult);
        try {
            // Only a String value is stored under key 1152; a missing key or another type leaves
            // the product untouched.
            Object sens = ruleResult.get("sens");
            if (sens instanceof String) {
                product.put(1152, sens);
            }
        } catch (Throwable e) {
            RunLog.e(TAG, "onGetClickTypeFromRuleCompleted error", e);
        }
    }


    @Override
    public void destroy() {
        // Releases only the current adapter through the parent's destroy(adapter).
        if (adapter != null) {
            destroy(adapter);
        }
    }

    @Override
    protected boolean needClickTypeFromRule() {
        // Opting in lets applyClickTypeRule go on to check the server switch.
        return true;
    }

    @Override
    public boolean enableSplashBannerStyleDetect() {
        // Turns off the base class's server-configured style detection for this self-rendered
        // splash.
        return false;
    }


    private final SplashCallback splashRenderCallback = new SplashCallback() {
        @Override
        public void onShown(View splashView) {
            // Each onShown call records event 111 and sends a show event for the current adapter.
            adRequestTask.recordEvent(111,
                    new String[]{adnInfo.getAdnIdText(), adnInfo.getPlacementId()});
            SplashNativeAdn.this.sendAdEvent(adapter, AdnAdapter.AD_EVENT_SHOW, null);
        }

        @Override
        public void onSkip(long time) {
            // 跳过按钮点击，无需处理
        }

        @Override
        public void onAdClick(Context context, View view, long deliverTimestamp) {
            // A click is forwarded to the first registered click view when one exists; otherwise
            // the view itself performs the click.
            if (view instanceof SplashViewBase) {
                List<View> clickViews = ((SplashViewBase) view).getClickViews();
                if (clickViews.size() > 0) {
                    clickViews.get(0).performClick();
                } else {
                    view.performClick();
                }
            } else {
                view.performClick();
            }
        }

        @Override
        public void onCountdownFinish(long deliverTimestamp) {
            // Countdown finish is treated as dismissal and sends a close event.
            RunLog.i("Noah-Core", adRequestTask.getSessionId(), adRequestTask.getSlotKey(), TAG, "splash dismiss");
            SplashNativeAdn.this.sendAdEvent(SplashNativeAdn.this.adapter, AdnAdapter.AD_EVENT_CLOSE, null);
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            // Errors only record event 107; no close event is sent here.
            adRequestTask.recordEvent(107,
                    new String[]{adnInfo.getAdnIdText(), adnInfo.getPlacementId()});
        }
    };

}
