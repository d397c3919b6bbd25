/*
 * Base of one ADN's side of a request, which is also the loaded ad handed to the host. Most
 * accessors read a lazily created AdProduct, falling back to the ADN config for price and ad type.
 * The ADN reports its ad events through sendAdEvent, which maps them to the host's EVENT_ codes,
 * records a first show in the frequency count, the reuse cache, the stats and the rule engine, and
 * then forwards the mapped event to the EventListener the host set. destroy only raises a flag
 * that isValid and isAdapterOk read; AdnProductAdapter adds its own release step on top.
 */
package com.elravo.sdk.business.adn.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.elravo.api.AdError;
import com.elravo.api.DownloadApkInfo;
import com.elravo.api.IAdHandle;
import com.elravo.api.IRewardsQueryCallback;
import com.elravo.common.Image;
import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.adn.AdnHandler;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.cache.ReuseCacheService;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.business.frequently.FrequencyManager;
import com.elravo.sdk.business.fetchad.PriceInfo;
import com.elravo.sdk.service.DownloadToast;
import com.elravo.sdk.service.ServiceManager;
import com.elravo.sdk.stats.analytics.WaStatsHelper;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * One ADN's side of one request: built by AdnCreator from the ADN's config, it loads the ad and is
 * then the loaded ad the host sees (as an {@link IAdHandle}).
 */
public abstract class AdnAdapter implements AdnHandler, IAdHandle {

    /**
     * Ad events an ADN reports through sendAdEvent.
     */
    public static final int AD_EVENT_CLOSE = 10;
    public static final int AD_EVENT_SHOW = 11;
    public static final int AD_EVENT_CLICK = 12;
    public static final int AD_EVENT_VIDEO_START = 13;
    public static final int AD_EVENT_VIDEO_END = 14;
    public static final int AD_EVENT_REWARD = 15;
    public static final int AD_EVENT_SKIP = 16;
    /**
     * These internal codes are separate from the host's EVENT_ constants; sendAdEvent maps each
     * one, and any other value is dropped there.
     */
    public static final int AD_EVENT_TIME_OVER = 17;

    protected final AdnInfo adnInfo;
    protected final AdRequestTask adRequestTask;
    protected AdProduct adProduct;
    /**
     * Volatile, so a destroy on one thread is seen by isValid and isAdapterOk on another.
     */
    private volatile boolean destroyed;
    /**
     * Set by the first AD_EVENT_SHOW; every later show event returns before any counting or
     * forwarding.
     */
    private volatile boolean shownSent;
    /**
     * Null until the host calls setEventListener; until then sendAdEvent still does its counting
     * but forwards nothing.
     */
    private EventListener eventListener;
    /**
     * Built once from getPrice on first use and then reused, so a later change to the product's
     * price does not reach it.
     */
    private PriceInfo priceInfo;

    public AdnAdapter(AdnInfo adnInfo, AdRequestTask adRequestTask) {
        this.adnInfo = adnInfo;
        this.adRequestTask = adRequestTask;
    }

    /**
     * Heard once per load: onAdLoaded with the ADN as first argument and the adapters it produced,
     * or onAdError.
     */
    public interface LoadListener {
        void onAdLoaded(AdnAdapter adn, List<AdnAdapter> ads);

        void onAdError(AdnAdapter adn, AdError error);
    }

    /**
     * Loads this ADN's ads; the listener hears once. An adapter that is already an ad answers
     * with itself.
     */
    public void loadAd(LoadListener listener) {
        // The base does no fetching: it answers synchronously, before loadAd returns, with itself
        // as the only ad.
        listener.onAdLoaded(this, Collections.<AdnAdapter>singletonList(this));
    }

    @Override
    public AdnInfo getAdnInfo() {
        return adnInfo;
    }

    public AdRequestTask getRequestTask() {
        return adRequestTask;
    }

    /**
     * getRequestTask, getAdTask and getAdRequestTask all return the same task, which may be null.
     */
    public AdRequestTask getAdTask() {
        return adRequestTask;
    }

    public AdRequestTask getAdRequestTask() {
        return adRequestTask;
    }

    public AdProduct getAdProduct() {
        // Created on first access so the accessors below never see null; AdnProductAdapter sets
        // the field in its constructor, so for it the given product is used.
        if (adProduct == null) {
            adProduct = new AdProduct(adnInfo);
        }
        return adProduct;
    }

    /**
     * This and the following getters, getBidInfo included, are aliases that all return the same
     * product as getAdProduct.
     */
    public AdProduct getAdAssets() {
        return getAdProduct();
    }

    public AdProduct getAdAsset() {
        return getAdProduct();
    }

    public AdProduct getAdContent() {
        return getAdProduct();
    }

    public AdProduct getProduct() {
        return getAdProduct();
    }

    public AdProduct getAdData() {
        return getAdProduct();
    }

    public AdProduct getBidInfo() {
        return getAdProduct();
    }

    /**
     * The ad's own price when it has one, else the ADN's configured price.
     */
    @Override
    public double getPrice() {
        double price = getAdProduct().getPrice();
        // A non-positive product price falls back to the config: product 0 with config 2.5 gives
        // 2.5, product 3.0 gives 3.0 whatever the config says; with a null adnInfo the product
        // price is returned as is.
        if (price <= 0 && adnInfo != null) {
            price = adnInfo.getPrice();
        }
        return price;
    }

    public PriceInfo getPriceInfo() {
        if (priceInfo == null) {
            priceInfo = new PriceInfo(getPrice());
        }
        return priceInfo;
    }

    public String getSessionId() {
        // An empty string, not null, when the adapter has no task.
        return adRequestTask != null ? adRequestTask.getSessionId() : "";
    }

    public int getAdType() {
        int type = getAdProduct().getAdType();
        // The product's type wins when positive, else the config's, else 0: product 0 with config
        // 4 gives 4.
        return type > 0 ? type : (adnInfo != null ? adnInfo.getAdType() : 0);
    }

    public boolean isVideo() {
        return getAdProduct().isVideo();
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public void destroy() {
        // Only raises the flag; nothing is released here, and a second call changes nothing.
        destroyed = true;
    }

    public void onMoveToExload() {
    }

    public boolean isAdapterOk() {
        return !destroyed;
    }

    public boolean isDownloadAd() {
        return getAdProduct().isAppAd();
    }

    public boolean isDownloadType() {
        return isDownloadAd();
    }

    public boolean isForbidden() {
        return false;
    }

    public boolean isRepeatRemoved() {
        return false;
    }

    /** Where the ad came from (0 network, others caches), as its product says. */
    public int getAdFrom() {
        return getAdProduct().getCacheFrom();
    }

    public int getAdSourceType() {
        return getAdProduct().getAdSourceType();
    }

    public int getAdSubType() {
        return getAdProduct().getCreateType();
    }

    public int getClickArea() {
        return 0;
    }

    public int getClickType() {
        return 0;
    }

    public String getDynamicStyle() {
        return getAdProduct().getRenderMode();
    }

    public int getFinalSort() {
        return 0;
    }

    public String getLossReason() {
        return getAdProduct().get(AdProduct.KEY_LOSS_REASON, "");
    }

    public int getLossReasonType() {
        // Reads the reason type that sendLossNotification stored, with 0 as the given default.
        return getAdProduct().get(AdProduct.KEY_LOSS_REASON_TYPE, 0);
    }

    public double getSecondHighestPrice() {
        return getAdProduct().getSecondPrice();
    }

    public long getVideoDuration() {
        return getAdProduct().getVideoDuration();
    }

    @Override
    public void queryRewards(IRewardsQueryCallback callback) {
        // The base adapter has no reward query of its own and answers at once with the fixed
        // result (1, -1, null); the batch form below answers the same and does not read slotAdns.
        callback.onResult(1, -1, null);
    }

    @Override
    public void batchQueryRewards(Map<String, List<AdnInfo>> slotAdns, IRewardsQueryCallback callback) {
        callback.onResult(1, -1, null);
    }

    // ---- the loaded ad as the host sees it ----

    @Override
    public boolean isValid() {
        // Validity rests only on the destroyed flag.
        return !destroyed;
    }

    @Override
    public int getRewardType() {
        return getAdProduct().getRewardType();
    }

    @Override
    public String getTitle() {
        return getAdProduct().getTitle();
    }

    @Override
    public String getDescription() {
        return getAdProduct().getDescription();
    }

    @Override
    public String getCallToAction() {
        return getAdProduct().getCallToAction();
    }

    @Override
    public Image getIcon() {
        return getAdProduct().getIcon();
    }

    @Override
    public List<Image> getCovers() {
        return getAdProduct().getCovers();
    }

    @Override
    public boolean isAppAd() {
        return getAdProduct().isAppAd();
    }

    @Override
    public int getCreateType() {
        return getAdProduct().getCreateType();
    }

    @Override
    public Bitmap getAdLogo() {
        return getAdProduct().getAdLogo();
    }

    @Override
    public DownloadApkInfo getDownloadApkInfo() {
        Object info = getAdProduct().getDownloadApkInfo();
        // A stored value of any other type gives null instead of a failed cast.
        return info instanceof DownloadApkInfo ? (DownloadApkInfo) info : null;
    }

    @Override
    public void setEventListener(EventListener listener) {
        this.eventListener = listener;
    }

    /**
     * No-op in the base, like showIn and registerViewForInteraction below; AdnProductAdapter
     * passes these calls to its ADN.
     */
    @Override
    public void show(Activity activity) {
    }

    @Override
    public void showIn(ViewGroup container) {
    }

    @Override
    public void registerViewForInteraction(ViewGroup adView, List<View> clickViews) {
    }

    @Override
    public void sendWinNotification(int price) {
        // Only stores the winning price on the product; nothing is sent to the ADN here.
        getAdProduct().put(AdProduct.KEY_WIN_PRICE, price);
    }

    @Override
    public void sendLossNotification(int winPrice, int reason) {
        // A loss stores the winner's price under the same key a win uses, plus the reason type
        // that getLossReasonType reads.
        getAdProduct().put(AdProduct.KEY_WIN_PRICE, winPrice);
        getAdProduct().put(AdProduct.KEY_LOSS_REASON_TYPE, reason);
    }

    /**
     * Passes an ADN's ad event on to the host's ad, a show (counted once) and a click also to the
     * stats and the rule engine's data.
     */
    public void sendAdEvent(int event, Object extra) {
        int hostEvent;
        switch (event) {
            case AD_EVENT_SHOW:
                // A second show stops here, so the host hears EVENT_SHOWN at most once per adapter
                // and the stats count it once.
                if (shownSent) {
                    return;
                }
                shownSent = true;
                // Order of the show bookkeeping: frequency count, reuse cache, the "ad_show" stat,
                // then the rule engine if that service exists.
                FrequencyManager.getInstance().onShow(adnInfo);
                ReuseCacheService.getInstance().onAdShown(this);
                WaStatsHelper.statAdEvent(adRequestTask, "ad_show", this, null);
                if (ServiceManager.getRuleEngineService() != null) {
                    ServiceManager.getRuleEngineService().onAdShow(this);
                }
                hostEvent = EVENT_SHOWN;
                break;
            case AD_EVENT_CLOSE:
                hostEvent = EVENT_CLOSED;
                break;
            case AD_EVENT_CLICK:
                // Clicks are not de-duplicated: each one is counted, reaches the rule engine and
                // may show the download toast.
                WaStatsHelper.statAdEvent(adRequestTask, "ad_click", this, null);
                if (ServiceManager.getRuleEngineService() != null) {
                    ServiceManager.getRuleEngineService().onAdClick(this);
                }
                DownloadToast.showDownloadToastIfNeeded(this);
                hostEvent = EVENT_CLICKED;
                break;
            case AD_EVENT_VIDEO_START:
                hostEvent = EVENT_VIDEO_START;
                break;
            case AD_EVENT_VIDEO_END:
                hostEvent = EVENT_VIDEO_END;
                break;
            case AD_EVENT_REWARD:
                hostEvent = EVENT_REWARDED;
                break;
            case AD_EVENT_SKIP:
                hostEvent = EVENT_SKIP;
                break;
            case AD_EVENT_TIME_OVER:
                hostEvent = EVENT_TIME_OVER;
                break;
            // An unknown code ends here with nothing forwarded.
            default:
                return;
        }
        // Read into a local once, so the listener that was null-checked is the one called even if
        // setEventListener runs meanwhile.
        EventListener listener = eventListener;
        if (listener != null) {
            listener.onAdEvent(hostEvent, extra);
        }
    }
}
