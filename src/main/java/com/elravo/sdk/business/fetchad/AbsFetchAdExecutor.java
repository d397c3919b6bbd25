/*
 * Base class for ad fetch executors. A subclass's execute starts the fetch, scheduleTimeout arms a
 * timer, and the outcome arrives through notifySuccess or notifyFailure, the timer using the
 * latter. markDelivered lets only the first outcome through; that one cancels the timer, hands the
 * result to the listener, drops the listener and finishes the request. Later calls only log and
 * cancel the timer.
 */
package com.elravo.sdk.business.fetchad;

import android.os.SystemClock;

import com.elravo.api.AdError;
import com.elravo.api.NoahNodeService;
import com.elravo.baseutil.ConcurrentExecutor;
import com.elravo.baseutil.LogUtil;
import com.elravo.baseutil.ThreadManager;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.config.server.AdConfigProvider;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.constant.AdConstants;
import com.elravo.sdk.service.RequestFinisher;
import com.elravo.sdk.stats.analytics.WaStatsHelper;

import java.util.List;

import org.json.JSONArray;

/**
 * 请求广告基类
 */
public abstract class AbsFetchAdExecutor implements NoahNodeService.IServiceObserver, FetchExecutor {


  public static final int TYPE_FIRST = 1;
  public static final int TYPE_SECOND = 2;
  public static final String PRIORITY = "priority";
  public static final String TAG = "AbsFetchAdExcuter";
  public static final String ADN_NODE_TYPE_KEY = "adn_node_type";
  public static final String ADNS_KEY = "adns";

  protected FetchAdListener callback;

  protected AdRequestTask request;

  /**
   * Volatile because the timeout runnable may set it on another thread while the fetch side reads
   * it through isTimeout.
   */
  protected volatile boolean timedOut;

  /**
   * Guarded by markDelivered, so success, failure and timeout deliver at most one result between
   * them.
   */
  private boolean delivered;

  public AbsFetchAdExecutor(AdRequestTask request, FetchAdListener callback) {
    this.request = request;
    this.callback = callback;
  }

  protected List<FetchAdAdapter> adapters;

  public abstract void execute();

  @Override
  public void abortNodeImmediately() {
    /*
     * 空实现, 子类如果需要，需要覆盖该方法
     */
  }


  protected void scheduleTimeout() {
    final long sdkTaskTimeOut = request.getRequestInfo().sdkTaskTimeOut;

    long timeOut = request.getAdContext().getConfig().getSlotLongConfig(
        request.getSlotKey(), "fetch_ad_timeout", 60000L);

    long taskPreTime = SystemClock.uptimeMillis() - request.getCreatedUptime();
    if (taskPreTime <= 0) {
      taskPreTime = 0;
    }
    // When the SDK task timeout still has time left after the time already spent, that remainder
    // scaled by corrected_value percent replaces the default. For example, sdkTaskTimeOut 5000,
    // created 1000 ms ago, with correction 96 gives 4000 * 96 / 100 = 3840 ms. Otherwise the
    // slot's fetch_ad_timeout (default 60000) is used.
    long originTimeOut = sdkTaskTimeOut - taskPreTime;

    int correctedValue = request.getAdContext().getConfig().getSlotIntConfig(request.getSlotKey(), "corrected_value", 96);
    if (originTimeOut > 0) {
      timeOut = originTimeOut * correctedValue / 100;
    }

    LogUtil.i("Noah-Core", request.getSessionId(), request.getSlotKey(), TAG, "taskPreTime: " + taskPreTime + " timeout: " + timeOut + " corrcted value: " + correctedValue);

    ThreadManager.postDelayed(2, timeoutRunnable, timeOut);
  }

  protected Runnable timeoutRunnable = new Runnable() {
    @Override
    public void run() {
        Runnable runnable = new Runnable() {
          @Override
          public void run() {
            timedOut = true;
            onTimeout();
          }
        };
        // With enableRespAsync the timeout work runs on ConcurrentExecutor instead of the thread
        // the timer posts to.
        if (request.getRequestInfo().enableRespAsync) {
            ConcurrentExecutor.execute(runnable);
        } else {
            runnable.run();
        }
    }
  };

  protected void cancelTimeout() {
    ThreadManager.removeRunnable(timeoutRunnable);
  }

  protected void onTimeout() {
    // If a result was already delivered, notifyFailure does nothing, but the fetchTimeout event is
    // still tracked.
    notifyFailure(AdError.TIMEOUT);
    request.trackTaskEvent("fetchTimeout", null);
  }

  protected boolean isTimeout() {
    return timedOut;
  }

  /**
   * Returns 200 when the config list is non-empty and the slot's configured ad type is positive
   * and matches the caller's category. Otherwise it returns 1032, 1033 or 1034 for those checks,
   * in that order.
   */
  protected int checkConfig(JSONArray configs, AdConfigProvider configProvider) {
    if (configs == null || configs.length() <= 0) {
      return 1032;
    } else {
      LogUtil.i("Noah-Core", request.getSessionId(), request.getSlotKey(), TAG,
          "get config", "mediation size:" + configs.length());
      int configAdType = configProvider.getSlotAdType(request.getSlotKey());
      if (configAdType <= 0) {
        // 广告位类型配置异常
        LogUtil.i("Noah-Core", request.getSessionId(), request.getSlotKey(), TAG, "config ad type error", "ad type:" + configAdType);
        return 1033;
      } else {
        if (!AdConstants.isCategoryMatch(request.getAdCallerType(), configAdType)) {
          // 广告位类型配置和请求的广告类型不匹配
          LogUtil.i("Noah-Core", request.getSessionId(), request.getSlotKey(), TAG,
              "request ad is not match config, please check",
              "caller type:" + request.getAdCallerType(), "config type = " + configAdType);
          return 1034;
        }
      }
    }
    return 200;
  }

  protected final void notifySuccess(List<AdnAdapter> adnAdapters) {
    request.logInfo("3️⃣%s onFetchedAdSuccess:", getClass().getSimpleName());
    // The timer is cancelled before the delivery check, so a duplicate late call also leaves no
    // timer pending.
    cancelTimeout();
    if (!markDelivered()) {
      return;
    }
    FetchAdListener listener = callback;
    if (listener != null) {
      listener.onAdFetched(request, adnAdapters);
    }
    // Dropping the listener means this executor can no longer reach it.
    callback = null;
    RequestFinisher.finish(request);
  }

  protected final void notifyFailure(AdError adError) {
    request.logError("3️⃣%s onFetchAdFail: %s", getClass().getSimpleName(), adError);
    cancelTimeout();
    if (!markDelivered()) {
      return;
    }
    FetchAdListener listener = callback;
    if (listener != null) {
      listener.onAdFetchFailed(request, adError);
    }
    callback = null;
    RequestFinisher.finish(request);
  }

  /**
   * Synchronized check-and-set: of concurrent callers from the timer and the fetch path, exactly
   * one sees true.
   */
  private synchronized boolean markDelivered() {
    if (delivered) {
      return false;
    }
    delivered = true;
    return true;
  }

  protected void reportStats(boolean success) {
    WaStatsHelper.reportFetchResult(request, success);
  }

}
