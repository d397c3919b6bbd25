/*
 * Handles the network result of one ad request and turns it into a single listener callback.
 * onStart tells the listener on the main thread. onError separates socket timeouts from other
 * failures. onSuccess decrypts and parses the body into an AxNativeModel, keeping only the first
 * ad. For non-native formats the fresh response is first wrapped in a CacheAdModel, and
 * AdCacheManager may swap in a stored body before parsing. Each outcome marks the shared
 * AdLoadMetrics on the calling thread and then posts the listener call to the main thread, where a
 * null listener after release() turns it into a no-op.
 */
package com.velmera.adx.core;

import com.velmera.AdCacheManager;
import com.velmera.AdConstants;
import com.velmera.AdType;
import com.velmera.AesCipher;
import com.velmera.BaseCallback;
import com.velmera.MainHandler;
import com.velmera.TaskFuture;
import com.velmera.adx.model.AdLoadMetrics;
import com.velmera.adx.model.AxNativeModel;
import com.velmera.adx.model.CacheAdModel;
import com.velmera.adx.sdk.AdSlot;
import com.velmera.adx.util.LogUtil2;
import com.velmera.adx.util.StringUtil;

import java.net.SocketTimeoutException;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdLoadCallback extends BaseCallback<String> {

    private AdLoader.NativeAdLoadListener listener;
    private AdSlot slot;
    private String requestId;
    private AdType adType;
    private AdLoadMetrics metrics;
    //这次加载广告的价格
    private long price;
    /**
     * Holds server time in seconds. processResponseBody seeds it with device time, and a
     * successful parse replaces it with the response's server_time, or 0 when that key is missing.
     */
    private long serverTime;

    public AdLoadCallback(String requestId, AdSlot slot, AdType adType,
                          AdLoader.NativeAdLoadListener listener, AdLoadMetrics metrics) {
        this.listener = listener;
        this.slot = slot;
        this.requestId = requestId;
        this.adType = adType;
        this.metrics = metrics;
    }

    /**
     * The listener is read inside the posted runnable, so a release() before it runs suppresses
     * the start call.
     */
    @Override
    public void onStart(int progress) {
        super.onStart(progress);
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // 通知开始广告填充
                    listener.onStart();
                }
            }
        });
    }

    @Override
    public void onFinish(int progress) {
        super.onFinish(progress);
    }

    /**
     * Response time is marked first, so the metrics cover the round trip on failure too. An
     * exception while reading the future is only logged, and the listener then gets no callback.
     */
    @Override
    public void onError(int progress, TaskFuture<String> future) {
        if (metrics != null) metrics.markResponse();
        try {
            Throwable e = future.getException();
            if ((e instanceof SocketTimeoutException)) {
                dispatchTimeout();
                return;
            } else {
                String reason = future.toString();
                dispatchError(reason);
            }
        } catch (Exception e) {
            LogUtil2.error(e);
        }
    }

    /**
     * With no listener the body is never parsed, although the response time is still recorded.
     */
    @Override
    public void onSuccess(int progress, TaskFuture<String> future) {
        if (metrics != null) metrics.markResponse();
        // 回调未注册，直接返回
        if (listener == null) {
            return;
        }
        String responseBodyStr = future.get();
        processBody(responseBodyStr);
    }

    /**
     * Public entry to the same body handling that onSuccess uses. With a null parse exception, the
     * error branch at the top is skipped.
     */
    public void processBody(String responseBodyStr) {
        processResponseBody(responseBodyStr, null);
    }

    /**
     * 解析广告请求的返回值
     *
     * @param isLog true: 上报日志  false: 不上报日志
     */
    private AxNativeModel parseResponse(boolean isLog, String response) {
        if (!StringUtil.isEmpty(response)) {
            try {
                // An empty body, a decrypt or JSON failure and a non-zero code all end in null.
                // Failures are logged, not thrown.
                String body = AesCipher.decrypt(response, "YOUR_AES_KEY");
                LogUtil2.info("ad response body : " + body);
                JSONObject object = new JSONObject(body);
                int code = object.optInt("code");
                // Set before the code is checked, so it changes even when the response holds no
                // ad; fillCacheModel reads it right after this call.
                serverTime = object.optLong("server_time");
                JSONArray ad_logs = object.optJSONArray("ad_logs");
                // Ad log URLs are reported before the code check, so a failed request still
                // reports them whenever isLog is true.
                if (isLog && ad_logs != null) {
                    AdReportUtils.reportUrls(AxNativeModel.jsonArrayConvertList(ad_logs));
                }
                if (code == 0) { // 广告请求成功
                    JSONArray ads = object.optJSONArray("ads");
                    if (ads != null && ads.length() > 0) {// 判断广告列表是否有效
                        // Only index 0 is used; for example, three entries in ads still yield one
                        // model, built from the first.
                        JSONObject jsonObject = ads.getJSONObject(0); // 只取第一条返回的广告数据
                        return new AxNativeModel(requestId, adType, slot.getAdId(), jsonObject);
                    }
                }
            } catch (Exception e) {
                LogUtil2.error("parseResponse " + e);
            }
        }
        return null;
    }

    /**
     * Returns the instance it was given. The instance is filled from the response only when the
     * response parses to an ad; otherwise it stays as the caller set it. Parsing here passes isLog
     * true, so this step reports ad_logs.
     */
    private CacheAdModel fillCacheModel(CacheAdModel cacheAdModel, String response) {
        if (!StringUtil.isEmpty(response)) {
            AxNativeModel axNativeModel = parseResponse(true, response);
            if (axNativeModel == null) {
                return cacheAdModel;
            }
            cacheAdModel.setAdBody(response);
            cacheAdModel.setAdUnitId(axNativeModel.adUnitId);
            long cacheTime = axNativeModel.cacheTime;
            // A cacheTime of zero or less falls back to AdConstants.cacheSeconds; for example, 0
            // or -1 stores the default, while 300 stores 300.
            cacheAdModel.setKeepLiveTime(cacheTime <= 0 ? AdConstants.cacheSeconds : cacheTime);
            // serverTime was just set by parseResponse from this same response, so the stored time
            // uses the server's clock.
            cacheAdModel.setCurrentAdTime(serverTime);
            cacheAdModel.setPrice(axNativeModel.price);
            return cacheAdModel;
        } else {
            return cacheAdModel;
        }
    }

    /**
     * Zero until a body parses to an ad. After that it is the chosen ad's price, which may come
     * from a cached body rather than the network one.
     */
    public long getPrice() {
        return price;
    }

    /**
     * requestId and adType are kept. Any callback posted after this finds a null listener and
     * returns without calling out.
     */
    public void release() {
        try {
            listener = null;
            slot = null;
            metrics = null;
        } catch (Exception e) {
            LogUtil2.error(e);
        }
    }

    /**
     * The metrics reference is copied to a final local, so the posted call still gets it even if
     * release() nulls the field first.
     */
    private void dispatchTimeout() {
        if (metrics != null) {
            metrics.markCallback(AdLoadMetrics.ResultType.TIMEOUT);
            LogUtil2.info(metrics.toString());
        }

        final AdLoadMetrics m = metrics;
        MainHandler.post(() -> notifyTimeout(m));
    }

    private void dispatchSuccess(AxNativeModel axNativeModel) {
        if (metrics != null) {
            metrics.markCallback(AdLoadMetrics.ResultType.SUCCESS);
            LogUtil2.info(metrics.toString());
        }
        MainHandler.post(() -> notifySuccess(axNativeModel));
    }

    private void dispatchError(String reason) {
        if (metrics != null) {
            metrics.markCallback(AdLoadMetrics.ResultType.ERROR, reason);
            LogUtil2.info(metrics.toString());
        }
        final AdLoadMetrics m = metrics;
        MainHandler.post(() -> reportError(reason, m));
    }

    // ===== 在主线程回调监听器 =====
    private void notifyTimeout(AdLoadMetrics m) {
        if (listener != null) listener.onTimeOut(m);
    }

    private void notifySuccess(AxNativeModel model) {
        if (listener != null) listener.onNativeAdLoad(requestId, metrics, model);
    }

    /**
     * Differs from dispatchError only in recording NO_FILL; the listener gets the same onError
     * call, so only the metrics tell no-fill apart from error.
     */
    private void dispatchNoFill(String reason) {
        if (metrics != null) {
            metrics.markCallback(AdLoadMetrics.ResultType.NO_FILL, reason);
            LogUtil2.info(metrics.toString());
        }
        final AdLoadMetrics m = metrics;
        MainHandler.post(() -> reportError(reason, m));
    }

    private void reportError(String reason, AdLoadMetrics m) {
        if (listener != null) listener.onError(reason, m);
    }

    /**
     * Chooses which body to parse, records cache use in metrics, then dispatches success, no-fill
     * or error.
     */
    private void processResponseBody(String responseBodyStr, Exception parseException) {
        try {
            // 解析异常直接回调错误
            if (parseException != null) {
                dispatchError("广告解析异常: " + parseException.getMessage());
                return;
            }

            // Native ads keep isLog true and report ad_logs in the single parse below. Other
            // formats report them inside fillCacheModel, then parse again with logging off, so
            // each path reports the fresh logs once.
            boolean isLog = true;
            long finalCacheId = 0L;
            long cacheAdTime = 0L;
            boolean isBackupRes = false;

            // 仅非原生广告走缓存择优逻辑
            if (adType != AdType.NATIVE) {
                isLog = false;
                CacheAdModel cacheAdModel = new CacheAdModel();
                cacheAdModel.setAdUnitId(slot.getAdId());
                // This device-time value is kept only if the fresh body fails to parse before
                // server_time is read.
                serverTime = System.currentTimeMillis() / 1000;
                CacheAdModel fillAd = fillCacheModel(cacheAdModel, responseBodyStr);
                // The cache manager gets the fresh candidate and the current time, and may return
                // a different stored ad.
                CacheAdModel bestCachedAd = AdCacheManager.INSTANCE.getBestCachedAd(fillAd, serverTime);

                if (bestCachedAd != null && !StringUtil.isEmpty(bestCachedAd.getAdBody())) {
                    String adBody = bestCachedAd.getAdBody();
                    // True only when the chosen body differs from the network one. A stored ad
                    // beating the fresh response sets it; the fresh ad winning leaves it false.
                    isBackupRes = !adBody.equals(responseBodyStr);
                    finalCacheId = bestCachedAd.getCacheId();
                    cacheAdTime = bestCachedAd.getCurrentAdTime();
                    // From here on, the chosen body replaces the network one for parsing and
                    // dispatch.
                    responseBodyStr = adBody;
                }
            }

            // 赋值广告加载指标
            if (metrics != null) {
                // Native requests, and non-native ones with no usable cached choice, record false
                // and time 0.
                metrics.setFromCache(isBackupRes, cacheAdTime);
            }

            // 解析广告响应
            AxNativeModel axNativeModel = parseResponse(isLog, responseBodyStr);

            // 分支判断+分发
            if (axNativeModel != null) {
                // Stays 0 for native ads and whenever no cached choice applied.
                axNativeModel.cacheId = finalCacheId;
                price = axNativeModel.price;
                dispatchSuccess(axNativeModel);
            } else {
                dispatchNoFill("广告数据为空");
            }
        } catch (Exception e) {
            // Any exception during selection, parsing or dispatch is reported as ERROR with its
            // message appended.
            dispatchError("广告加载异常: " + e.getMessage());
        }
    }

}
