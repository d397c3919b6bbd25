/*
 * Abstract base for ad managers that holds one ad's identity and winning model and turns lifecycle
 * events into reports. validateAndPrepare claims a single load through the loadStatus flag and
 * records the slot's ad id, and markReady later stores the returned model and sets isReady. Each
 * adReport method, winNotice and lossNotice builds a fresh AdInfoData snapshot from adFormat,
 * adId, requestId and the model's price, so a report reflects whatever those fields hold when it
 * is called. winNotice and beforeShow also drop the model's AdCacheManager entry when its cacheId
 * is positive.
 */
package com.velmera.adx.ad.manger;

import com.velmera.AdCacheManager;
import com.velmera.AdInfoData;
import com.velmera.AdType;
import com.velmera.adx.model.AdLoadMetrics;
import com.velmera.adx.model.AxNativeModel;
import com.velmera.adx.sdk.AdSlot;
import com.velmera.adx.util.AdxReportUtils;
import com.velmera.adx.util.LogUtil2;
import com.velmera.media.VelmeRaLossInfo;
import com.velmera.media.VelmeraAdFormat;
import com.velmera.media.VelmeraAdInfo;
import com.velmera.media.VelmeraError;
import com.velmera.utils.GsonUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseAdManager {
    /**
     * The first validateAndPrepare call sets this flag. Only a failed validation in that same call
     * clears it, so any later call gets error 3000.
     */
    protected final AtomicBoolean loadStatus = new AtomicBoolean(false);
    protected AxNativeModel mAxNativeModel;
    /**
     * Volatile, so a value written by markReady on one thread is seen by isReady() on another.
     */
    protected volatile boolean isReady = false;
    protected VelmeraAdFormat adFormat;
    protected String adId, requestId;

    public BaseAdManager() {
        // Calls the subclass override from the superclass constructor, which runs before the
        // subclass's own field initializers, so getAdFormat must not depend on subclass fields.
        adFormat = getAdFormat();
    }

    public abstract void destroy();

    /**
     * Wraps a message in a VelmeraError whose code is always 0. The load-error and show-error
     * reports both use it.
     */
    private VelmeraError getVelmeRaError(String errorMsg) {
        return new VelmeraError() {
            @Override
            public int getCode() {
                return 0;
            }

            @Override
            public String getMessage() {
                return errorMsg;
            }
        };
    }

    /**
     * Price falls back to 0 until markReady stores a model. The remaining values are fixed zeros
     * and empty strings, and the timestamp is taken fresh on each call.
     */
    private VelmeraAdInfo getAdInfo() {
        long price = 0;
        if (mAxNativeModel != null) {
            price = mAxNativeModel.price;
        }
        return new AdInfoData(adFormat, adId, requestId, price, 0, "", "", "", System.currentTimeMillis());
    }

    public abstract VelmeraAdFormat getAdFormat();

    public void adReportClick() {
        AdxReportUtils.reportAdClick(getAdInfo());
    }

    public void adReportDestroy() {
        AdxReportUtils.reportAdDestroy(getAdInfo());
    }

    public void adReportHidden() {
        AdxReportUtils.reportAdHidden(getAdInfo());
    }

    public void adReportLoad(AdLoadMetrics adLoadMetrics) {
        // Starts as an empty map so reportAdLoad always gets a non-null extra. If the conversion
        // throws, the exception is logged and the empty map is kept.
        Map<String, Object> extra = new HashMap<>();
        if (adLoadMetrics != null) {
            try {
                // Serialises the metrics to JSON and parses the result back as a String-to-Object
                // map, so each field of the metrics object becomes a key.
                extra = GsonUtils.fromJson(GsonUtils.toJson(adLoadMetrics), GsonUtils.getMapType(String.class, Object.class));
            } catch (Exception e) {
                LogUtil2.logException(e);
            }
        }
        AdxReportUtils.reportAdLoad(getAdInfo(), extra);
    }

    public void adReportLoadError(String errorMsg, AdLoadMetrics adLoadMetrics) {
        // Unlike adReportLoad, extra stays null when no metrics are passed. With metrics, extra
        // becomes an empty map if the conversion throws.
        Map<String, Object> extra = null;
        if (adLoadMetrics != null) {
            extra = new HashMap<>();
            try {
                extra = GsonUtils.fromJson(GsonUtils.toJson(adLoadMetrics), GsonUtils.getMapType(String.class, Object.class));
            } catch (Exception e) {
                LogUtil2.logException(e);
            }
        }
        AdxReportUtils.reportAdLoad(getAdInfo(), extra, getVelmeRaError(errorMsg));
    }

    public void adReportLoadError(String errorMsg) {
        adReportLoadError(errorMsg, null);
    }

    public void adReportReward(boolean isRewardValid) {
        Map<String, Object> extra = Map.of("isRewardValid", isRewardValid);
        AdxReportUtils.reportAdReward(getAdInfo(), extra);
    }

    public void adReportShow() {
        // A null error marks this as a successful display; adReportShowError passes a VelmeraError
        // into the same call instead.
        AdxReportUtils.reportAdDisplayed(getAdInfo(), null);
    }

    public void adReportShowError(String errorMsg) {
        AdxReportUtils.reportAdDisplayed(getAdInfo(), getVelmeRaError(errorMsg));
    }

    public void adReportShowRequest() {
        AdxReportUtils.reportAdDisplayedRequest(getAdInfo());
    }

    public void adReportVideoComplete() {
        AdxReportUtils.reportAdVideoComplete(getAdInfo());
    }

    public boolean isReady() {
        return isReady;
    }

    public void markReady(AxNativeModel axNativeModel) {
        this.mAxNativeModel = axNativeModel;
        isReady = true;
    }

    public long getCpm() {
        // Returns 1 before a model is stored, whereas getAdInfo reports a price of 0 in that
        // state.
        if (mAxNativeModel == null) return 1;
        return mAxNativeModel.price;
    }

    public void winNotice(double price) {
        // A cacheId of 0 or below is treated as not cached and skipped.
        if (mAxNativeModel != null && mAxNativeModel.cacheId > 0) {
            AdCacheManager.INSTANCE.removeCacheId(mAxNativeModel.cacheId);
        }
        // Wraps the given price as loss info and reports it with the win flag true; lossNotice
        // sends the same shape with false.
        VelmeRaLossInfo velmeRaLossInfo = new VelmeRaLossInfo(price);
        AdxReportUtils.reportWinNotify(true, getAdInfo(), velmeRaLossInfo);
    }

    //失败通知
    public void lossNotice(double price) {
        VelmeRaLossInfo velmeRaLossInfo = new VelmeRaLossInfo(price);
        AdxReportUtils.reportWinNotify(false, getAdInfo(), velmeRaLossInfo);
    }

    public void setRequestId(String requesId) {
        this.requestId = requesId;
    }

    public void beforeShow(AdType adType) {
        // Performs the same cache removal as winNotice, so the entry is dropped whichever of the
        // win notice or the show comes first.
        if (mAxNativeModel != null && mAxNativeModel.cacheId > 0) {
            AdCacheManager.INSTANCE.removeCacheId(mAxNativeModel.cacheId);
        }
        adReportShowRequest();
    }

    public interface LoadErrorCallback {
        void onError(int code, String message);
    }

    public boolean validateAndPrepare(AdSlot adSlot, LoadErrorCallback callback) {
        // compareAndSet makes the check-and-claim atomic, so when two callers race only one of
        // them proceeds.
        if (loadStatus.compareAndSet(false, true)) {
            // 第一次加载
        } else {
            if (null != callback) callback.onError(3000, "\u8bf7\u52ff\u91cd\u590dloadAd");
            return false;
        }
        // A null slot, or a null or empty ad id, releases the claim so that a corrected call can
        // retry, then reports code 3009.
        if (adSlot == null || adSlot.getAdId() == null || adSlot.getAdId().isEmpty()) {
            loadStatus.set(false);
            if (callback != null) callback.onError(3009, "\u53c2\u6570\u4e0d\u53ef\u4e3a\u7a7a");
            return false;
        }
        // adId is recorded only on success; on either failure it keeps its previous value.
        adId = adSlot.getAdId();
        return true;
    }
}
