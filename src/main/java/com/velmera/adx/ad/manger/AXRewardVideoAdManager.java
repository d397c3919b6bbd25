/*
 * Loads one rewarded video ad and reports it loaded, then preloads its video into "video-cache"
 * under the app's cache directory and reports it cached or error 3003. showAd opens
 * RewardedVideoActivity. Each event is reported through the base class before it is passed on, and
 * without a finished load showAd answers error 3100. loadAd saves the context and slot that
 * preloading and showAd both use.
 */
package com.velmera.adx.ad.manger;

import android.app.Activity;
import android.content.Context;

import com.velmera.AdType;
import com.velmera.MainHandler;
import com.velmera.adx.ad.rewardvideo.RewardedVideoActivity;
import com.velmera.adx.ad.rewardvideo.interfaces.AXRewardVideoAdLoadCallback;
import com.velmera.adx.ad.rewardvideo.interfaces.RewardedVideoAdListener;
import com.velmera.adx.core.AdLoader;
import com.velmera.adx.model.AxNativeModel;
import com.velmera.adx.model.ImgBean;
import com.velmera.adx.model.RewardMaterialInfo;
import com.velmera.adx.sdk.AdSlot;
import com.velmera.adx.util.media.cache.MediaCache;
import com.velmera.adx.util.media.cache.preload.PreloadManager;
import com.velmera.media.VelmeraAdFormat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads one rewarded video ad: loaded when the ad arrives, cached once the start of its video has
 * been fetched (code 3003 when that fails). Showing opens the rewarded video page.
 */
public class AXRewardVideoAdManager extends BaseAdManager {

    /**
     * The application context rather than the activity, so the activity isn't held here. It is set
     * by loadAd, used for the cache folder and the launch, and cleared by destroy.
     */
    private Context context;
    private AdSlot adSlot;

    @Override
    public VelmeraAdFormat getAdFormat() {
        return VelmeraAdFormat.REWARDED;
    }

    public void loadAd(Activity activity, AdSlot slot, AXRewardVideoAdLoadCallback callback) {
        if (!validateAndPrepare(slot, callback == null ? null : callback::onError)) {
            return;
        }
        // activity must not be null, or this line throws after validation has passed.
        this.context = activity.getApplicationContext();
        this.adSlot = slot;
        new AdLoader().loadRewardAd(activity, slot, new AXSplashAdManager.AdLoadListener(this) {
            @Override
            void onLoaded() {
                if (callback != null) callback.onRewardVideoAdLoad();
                // The load event fires before caching starts, so the caller sees
                // onRewardVideoAdLoad and then either onRewardVideoCached or onError 3003.
                preloadVideo(callback);
            }

            @Override
            void onFailed(int code, String message) {
                if (callback != null) callback.onError(code, message);
            }
        });
    }

    private void preloadVideo(AXRewardVideoAdLoadCallback callback) {
        // With no model or no video info there is nothing to cache, so the caller gets 3003 right
        // after the load event.
        if (mAxNativeModel == null || mAxNativeModel.videoInfo == null) {
            if (callback != null) callback.onError(3003, "video cache failed: no video info");
            return;
        }
        MediaCache cache = new MediaCache(new File(context.getCacheDir(), "video-cache"));
        // The completion is re-posted through MainHandler before the callback is touched. On
        // failure, the message ends with the exception's message, or with nothing when there is no
        // exception.
        PreloadManager.getInstance().preload(cache, mAxNativeModel.videoInfo.videoUrl, "reward",
                (successful, e) -> MainHandler.post(() -> {
                    if (callback == null) return;
                    if (successful) {
                        callback.onRewardVideoCached();
                    } else {
                        callback.onError(3003, "video cache failed: " + (e == null ? "" : e.getMessage()));
                    }
                }));
    }

    public void showAd(RewardedVideoAdListener listener) {
        // Answers 3100 and launches nothing when no ad has loaded.
        if (!isReady() || mAxNativeModel == null) {
            adReportShowError("ad not ready");
            if (listener != null) listener.onVideoError(3100, "ad not ready");
            return;
        }
        beforeShow(AdType.REWARD);
        // Uses the application context saved by loadAd. Each event is reported through the base
        // class first, then given to the caller's listener when there is one.
        RewardedVideoActivity.launch(context, adSlot, mAxNativeModel, new RewardedVideoAdListener() {
            @Override
            public void onVideoCompleted() {
                adReportVideoComplete();
                if (listener != null) listener.onVideoCompleted();
            }

            @Override
            public void onAdClose() {
                adReportHidden();
                if (listener != null) listener.onAdClose();
            }

            @Override
            public void onAdShow() {
                adReportShow();
                if (listener != null) listener.onAdShow();
            }

            @Override
            public void onAdClicked() {
                adReportClick();
                if (listener != null) listener.onAdClicked();
            }

            @Override
            public void onVideoError(int code, String message) {
                adReportShowError(message);
                if (listener != null) listener.onVideoError(code, message);
            }

            @Override
            public void onRewardArrived(boolean isReward) {
                // The reward flag is reported whether it is true or false.
                adReportReward(isReward);
                if (listener != null) listener.onRewardArrived(isReward);
            }
        });
    }

    /**
     * What the loaded ad shows, for the mediation layer; null before a load.
     */
    public RewardMaterialInfo getRewardMaterialInfo() {
        // Reads the field once into a local, so every step below uses the same model.
        AxNativeModel model = mAxNativeModel;
        if (model == null) {
            return null;
        }
        // Image URLs are kept in list order; a null image list gives an empty list, not null.
        List<String> images = new ArrayList<>();
        if (model.imgInfos != null) {
            for (ImgBean img : model.imgInfos) {
                images.add(img.url);
            }
        }
        RewardMaterialInfo.Builder builder = RewardMaterialInfo.builder()
                .requestId(model.requestId)
                .adTitle(model.adTitle)
                .adDesc(model.adDesc)
                .advertiserName(model.advertiser_name)
                .imageUrls(images)
                .price(model.price)
                .iconUrl(model.icon)
                .isDownloadAd(model.landingPageType == 3);
        // Video and download fields are set only when those parts of the model exist; otherwise
        // the builder keeps its own values.
        if (model.videoInfo != null) {
            builder.videoUrl(model.videoInfo.videoUrl)
                    .videoCoverUrl(model.videoInfo.coverUrl)
                    .videoDuration(model.videoInfo.duration);
        }
        if (model.downloadInfo != null) {
            // The package name is taken from the download info's process_name field.
            builder.appName(model.downloadInfo.appName)
                    .packageName(model.downloadInfo.process_name)
                    .appVersion(model.downloadInfo.appVersion)
                    .developer(model.downloadInfo.developer)
                    .privacyPolicyUrl(model.downloadInfo.privacyPolicyUrl)
                    .appMsgUrl(model.downloadInfo.appMsgUrl)
                    .authorityUrl(model.downloadInfo.authorityUrl);
        }
        return builder.build();
    }

    /**
     * Only drops the context; the slot and the base class's model stay, and no destruction is
     * reported.
     */
    @Override
    public void destroy() {
        context = null;
    }
}
