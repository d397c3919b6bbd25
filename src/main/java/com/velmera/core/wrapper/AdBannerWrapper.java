/*
 * Loads a banner from several ad platforms at once, then picks one winner either by server bidding
 * or by the highest local price. loadAd turns unit configs into one PlatformBannerLoad per
 * platform and runs them through LoadProcessor with the banner timeout. onPlatformsLoaded keeps
 * the loaders whose bidInfo is marked as bidding, records the best discounted price, and then
 * either ends as no fill or calls requestBidding. The winner becomes currentLoader, and its events
 * reach the request listener through AdCallbackForwarder, while every other bidding loader gets a
 * loss callback and is destroyed. The destroyed flag inherited from AdWrapper is checked after
 * loading and in the bidding and failure callbacks.
 */
package com.velmera.core.wrapper;

import android.os.Bundle;

import com.velmera.AdRequest;
import com.velmera.AdRequest2;
import com.velmera.BidResult;
import com.velmera.BidTimingRecorder;
import com.velmera.MaterialRequestHelper;
import com.velmera.ResultCallback;
import com.velmera.core.CoreSettings;
import com.velmera.core.loader.processor.AdProcessor;
import com.velmera.core.loader.processor.LoadProcessor;
import com.velmera.core.loader.processor.LoadResult;
import com.velmera.core.loader.processor.ProcessorDispatcher;
import com.velmera.core.net.VelmeraNetClient;
import com.velmera.common.utils.ThreadUtils;
import com.velmera.media.VelmeRaLossInfo;
import com.velmera.media.VelmeRaPlatform;
import com.velmera.media.VelmeraAdFormat;
import com.velmera.media.VelmeraAdInfo;
import com.velmera.media.VelmeraAdapterError;
import com.velmera.media.VelmeraError;
import com.velmera.media.Logger;
import com.velmera.media.adapter.VelmeraAdapterBase;
import com.velmera.media.adapter.VelmeraBannerAdAdapter;
import com.velmera.media.adapter.listener.VelmeraBannerListener;
import com.velmera.media.bannerAd.VelmeraBannerMaterial;
import com.velmera.media.model.BaseBean;
import com.velmera.media.model.bidding.BiddingBean;
import com.velmera.media.model.bidding.BiddingParams;
import com.velmera.media.model.bidding.BidingMaterialParams;
import com.velmera.media.model.bidding.BidingUnitData;
import com.velmera.media.model.config.ConfigUnitBean;
import com.velmera.sdk.VelmeraSdkConfiguration;
import com.velmera.utils.ActivityUtils;
import com.velmera.utils.VelmeraReportUtils;
import com.velmera.utils.VelmeraUtils;
import com.velmera.utils.FlagUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The price fields below are shared between the load callbacks and the bidding callbacks, and
 * onPlatformsLoaded resets them at the start of every round.
 */
public class AdBannerWrapper extends AdWrapper<VelmeraBannerAdAdapter, AdRequest2> {

  /**
   * 当前激活的 Banner 适配器加载器。
   */
  protected PlatformBannerLoad currentLoader;

  /** 本地加载结果中价格最高的竞价单元 */
  private BidingUnitData winningUnit;

  /** 本地加载结果中的最高价 */
  double maxBidPrice = Double.MIN_VALUE;

  /** 竞价计时与上报数据 */
  private final BidTimingRecorder bidReport = new BidTimingRecorder();

  /** 是否启用 banner 本地竞价（由配置下发，默认 false） */
  private static boolean bannerLbEnabled = false;

  /**
   * 本地最高价对应平台的价格系数（price = originPrice * priceRatio）。
   */
  private double priceRatio = 1;

  /**
   * Banner 广告加载与竞价流程
   *
   * @param adFormat 广告格式
   */
  public AdBannerWrapper(VelmeraAdFormat adFormat) {
    super(adFormat);
  }

  @Override
  public boolean isReady() {
    try {
      // Any exception from the adapter's isReady is swallowed and reported as not ready.
      return currentLoader != null && currentLoader.adapter.isReady();
    } catch (Exception ignored) {
    }
    return false;
  }

  @Override
  public void notifyWin(double secondPrice) {
    if (currentLoader != null) {
      VelmeraReportUtils.winNotice(true, currentLoader.getAdInfo(), new VelmeRaLossInfo(secondPrice));
      ((VelmeraAdapterBase) currentLoader.adapter).onBidingCallback(true, new VelmeRaLossInfo(secondPrice));
    }
  }

  @Override
  public void notifyLoss(VelmeRaLossInfo lossInfo) {
    // A null lossInfo is ignored entirely, so neither the report nor the adapter callback runs.
    if (currentLoader != null && lossInfo != null) {
      VelmeraReportUtils.winNotice(false, currentLoader.getAdInfo(), lossInfo);
      ((VelmeraAdapterBase) currentLoader.adapter).onBidingCallback(false, lossInfo);
    }
  }

  @Override
  public void markDestroyed(AdRequest request) {
    super.markDestroyed(request);

    log("load " + adFormat.getLabel() + " destroy");
    // The report payload is chosen before currentLoader is cleared below; with no winner yet, the
    // request's own ad info is reported.
    VelmeraReportUtils.adDestroy(currentLoader == null ? request.toAdInfo() : currentLoader.getAdInfo());
    if (currentLoader != null) {
      currentLoader.destroy();
      // Clearing the field makes isReady return false and turns later notifyWin and notifyLoss
      // calls into no-ops.
      currentLoader = null;
    }
  }
  @Override
  public void loadAd(AdRequest2 request, List<ConfigUnitBean> unitConfigs) {
    // 创建广告加载列表
    List<BidResult<VelmeraBannerAdAdapter>> platforms = createPlatformRequests(request, unitConfigs);
    // The request time is marked before the empty check so that the failure report below still
    // carries the timings.
    bidReport.markRequest();
    if (platforms.isEmpty()) {
      // The listener callback is posted rather than called inline, and notifyBadRequest skips it
      // if the wrapper has been destroyed by the time it runs.
      ThreadUtils.post("AdBannerWrapper loadFail", () -> notifyBadRequest(request));
      VelmeraReportUtils.allBiding(request.getAdInfo(), bidReport.getTimings(), new VelmeraAdapterError(1000, "load platform empty"));
      log("load " + adFormat.getLabel() + " create platform empty");
      return;
    }
    List<PlatformBannerLoad> loaders = new ArrayList<>();
    List<AdProcessor<LoadedBanner>> loadProcessors = new ArrayList<>();

    Map<String, Object> extra = new HashMap<>();
    StringBuilder requestPlatforms = new StringBuilder();

    for (BidResult<VelmeraBannerAdAdapter> result : platforms) {
      PlatformBannerLoad loader = new PlatformBannerLoad(result);
      // Each loader starts in LOAD mode so that process() loads the ad; destroy() later switches
      // it to DESTROY.
      loader.setAction(AdProcessor.Action.LOAD);
      loaders.add(loader);
      loadProcessors.add(loader);

      if (requestPlatforms.length() > 0) requestPlatforms.append(",");
      requestPlatforms.append(result.platform);
    }
    log("load " + adFormat.getLabel() + " create platform " + requestPlatforms);

    extra.put("request_platform", requestPlatforms.toString());

    VelmeraReportUtils.allLoadRequest(request.getAdInfo(), extra);

    runLoadProcessors(request, loadProcessors, loaders);
  }

  /**
   * CoreSettings.bannerTimeout is handed to LoadProcessor as the time limit for the whole set of
   * loaders.
   */
  private void runLoadProcessors(
          AdRequest2 request,
          List<AdProcessor<LoadedBanner>> loadProcessors, List<PlatformBannerLoad> loaders) {
    // 执行加载流程编排
    LoadProcessor.getInstance().process(
            loadProcessors,
            CoreSettings.bannerTimeout,
            result -> onPlatformsLoaded(loaders, request, result)
    );
  }

  /**
   * Decides the round's outcome from each loader's bidInfo.isBidding flag, which
   * onMaterialParamsReady sets once an ad and its material params have arrived.
   */
  private void onPlatformsLoaded(List loaders, AdRequest2 request, List result) {
    Iterator<PlatformBannerLoad> iterator = loaders.iterator();
    List<String> loadSucStr = new ArrayList<>();
    List<String> loadFailStr = new ArrayList<>();
    List<BidingUnitData> biddingMaterials = new ArrayList<>();
    Map<Long, PlatformBannerLoad> bidAdeLocalMap = new HashMap<>();
    // Resets the shared price state so that values from an earlier round cannot pick the winner of
    // this one.
    maxBidPrice = Double.MIN_VALUE;
    winningUnit = null;
    priceRatio = 1;
    double maxRawPrice = Double.MIN_VALUE;
    while (iterator.hasNext()) {
      PlatformBannerLoad loader  = iterator.next();
      BidResult<VelmeraBannerAdAdapter> bidResult = loader.bidInfo;
      // Loaders that never reached onMaterialParamsReady are dropped from the list and destroyed,
      // without any loss callback.
      if (!bidResult.isBidding) {
        iterator.remove();
        loadFailStr.add(loader.bidInfo.platform);
        loader.destroy();
        continue;
      }

      BidingUnitData unitData = bidResult.toUnitData();
      biddingMaterials.add(unitData);
      // Keys are the timestamps set in the PlatformBannerLoad constructor; winners from the server
      // or from the local path are matched back to loaders by these keys.
      bidAdeLocalMap.put(loader.bidInfo.timestamp, loader);
      loadSucStr.add(loader.bidInfo.platform);
      // Compares the unrounded product with the highest unrounded product so far; the maximum is
      // stored rounded. Example: price 2.4,
      // discount 0.9 gives 2.16, stored as 2, with priceRatio set to 0.9.
      if (loader.bidInfo.getPrice() * loader.bidInfo.discount > maxRawPrice) {
        maxRawPrice = loader.bidInfo.getPrice() * loader.bidInfo.discount;
        maxBidPrice = Math.round(loader.bidInfo.getPrice()* loader.bidInfo.discount);
        winningUnit = loader.bidInfo.toUnitData();
        priceRatio = loader.bidInfo.discount;
      }
    }

    // Runs after the loop so the winner is given the complete list of bidding units.
    if (winningUnit != null) winningUnit.setSecondPrice(biddingMaterials);
    // 上报广告源加载情况
    Map<String, Object> extra = new HashMap<>();
    extra.put("load_success", String.join(",", loadSucStr));
    extra.put("load_error", String.join(",", loadFailStr));
    VelmeraReportUtils.allLoad(request.getAdInfo(), extra);
    // loaders now holds only bidding loaders, so this size is the success count.
    log("load success size: " + loaders.size());

    // No bidding loader means no fill; nothing is left to destroy because the loop already
    // destroyed the others.
    if (loaders.isEmpty()) {
      ThreadUtils.post("AdBannerWrapper cache empty loadFail", () -> notifyNoFill(request));
    }else {
      // destroy()是否可能已经被执行
      if(super.destroyed){
        failRemaining(bidAdeLocalMap, Math.round(maxBidPrice * 1.2));
        ThreadUtils.post("load destroy", () -> notifyLoadDestroy(request));
        return;
      }
      requestBidding(request, biddingMaterials, bidAdeLocalMap);
    }
  }

  /**
   * Picks the winner either locally, when banner local bidding is enabled, or from the server's
   * bidding response; both paths end in onBidWin or onBidFailed.
   */
  private void requestBidding(AdRequest2 request, List<BidingUnitData> loadSuccesses, Map<Long, PlatformBannerLoad> bidAdeLocal) {
    bidReport.markBidingBefore();

    // The local path needs a winner whose timestamp is still in the map; otherwise the server is
    // asked, even with the switch on.
    if (bannerLbEnabled && winningUnit != null && bidAdeLocal.containsKey(winningUnit.getBidTime())) {
      adjustAndWin(winningUnit, bidAdeLocal, request);
      return;
    }

    BiddingParams biddingParams = new BiddingParams(request.getAdUnit(), request.getRequestId(), adFormat.getLabel(), loadSuccesses);
    VelmeraNetClient.requestBidding(biddingParams, new ResultCallback<BaseBean<BiddingBean>>() {
      public void onSuccess(BaseBean<BiddingBean> result) {
        // A destroyed wrapper, a null result, a non-200 code or missing data all fall through to
        // onBidFailed.
        if (!AdBannerWrapper.super.destroyed && result != null && result.getCode() == 200 && result.getData() != null) {
          BidingUnitData data = result.getData().getWinningAd();
          // A server winner that matches no local timestamp is treated as a failure.
          if (data != null && bidAdeLocal.containsKey(data.getBidTime())) {
            onBidWin(data, bidAdeLocal, request);
            return;
          }
        }
        // A null result is reported with code -5213; otherwise the server's own code and message
        // are passed on.
        onBidFailed(bidAdeLocal, request, null == result ? -5213 : result.getCode(), null == result ? "biding ad not find" : result.getMessage());
      }
      public void onFailure(int errorCode, String errorMessage) {
        // 竞价请求失败时，若开关允许则回退使用本地最高价的平台
        if (AdWrapper.httpErrorEnabled && !AdBannerWrapper.super.destroyed && winningUnit != null && bidAdeLocal.containsKey(winningUnit.getBidTime())) {
          adjustAndWin(winningUnit, bidAdeLocal, request);
          return;
        }
        onBidFailed(bidAdeLocal, request, errorCode, errorMessage);
      }
    });
  }

  private void adjustAndWin(BidingUnitData win, Map<Long, PlatformBannerLoad> bidAdeLocal, AdRequest2 request) {
    // win is winningUnit in both callers, so the local price becomes the origin price and the paid
    // price comes from priceRatio: an origin of 3.0 with a ratio of 0.8 gives Math.round(2.4) = 2.
    win.setOriginPrice(winningUnit.getPrice());
    win.setPrice(Math.round(win.getOriginPrice() * priceRatio));
    onBidWin(win, bidAdeLocal, request);
  }

  private void onBidWin(BidingUnitData win, Map<Long, PlatformBannerLoad> bidAdeLocal, AdRequest2 request) {
    // A timestamp missing from the map leaves currentLoader null and returns without notifying
    // anyone.
    currentLoader = bidAdeLocal.get(win.getBidTime());
    if (null == currentLoader) {
      return;
    }
    // Revenue takes the paid price and price takes the origin price, so the winner's bid info
    // keeps both values.
    currentLoader.bidInfo.setRevenue(win.getPrice());
    currentLoader.bidInfo.setPrice(win.getOriginPrice());

    // 未启用 ADX 时直接通知适配器竞价成功
    if (!CoreSettings.adxEnabled) {
      ((VelmeraAdapterBase)currentLoader.adapter).onBidingCallback( true, new VelmeRaLossInfo(VelmeRaPlatform.getByLabel(currentLoader.bidInfo.platform), win.getSecondPrice()));
    }
    // Posted rather than called inline; notifyBannerLoad checks currentLoader again when it runs.
    ThreadUtils.post("AdBannerWrapper biding success", () -> notifyBannerLoad(request));

    bidReport.markBidingAfter();
    // 合并平台的扩展参数
    if (currentLoader.bidInfo.extras != null) {
      // Platform extras are merged into the same timings map that the report below sends.
      bidReport.getTimings().putAll(currentLoader.bidInfo.extras);
    }
    VelmeraReportUtils.allBiding(currentLoader.getAdInfo(), bidReport.getTimings(), null);
    log("load " + bidReport.getLoadDuration() + " " + adFormat.getLabel() + " binding win: " + currentLoader.bidInfo.platform + " local cache size: " + bidAdeLocal.size());

    // Removing the winner first keeps failRemaining from sending it a loss and destroying it.
    bidAdeLocal.remove(win.getBidTime());
    failRemaining(bidAdeLocal, win.getOriginPrice());
  }

  private void notifyBannerLoad(AdRequest2 request) {
    // markDestroyed may have cleared currentLoader before this posted call runs.
    if (currentLoader == null) return;
    if (request.listener != null) {
      request.listener.onBannerLoad(currentLoader.loadedBanner.material, currentLoader.getAdInfo());
    }

    // The forwarder is installed only after onBannerLoad, so click, collapse and expand events
    // reach the request listener from this point on.
    currentLoader.setListener(new AdCallbackForwarder(this, request));
  }

  /**
   * Ends a round with no winner: the listener hears of the failure unless the wrapper is
   * destroyed, and every remaining loader gets a loss at 1.2 times the best local price.
   */
  private void onBidFailed(Map<Long, PlatformBannerLoad> bidAdeLocal, AdRequest2 request, int errorCode, String errorMessage) {
    VelmeraError bidError;
    if(super.destroyed) {
      // A destroyed wrapper reports BIDDING_DESTROY and skips the listener.
      bidError = VelmeraAdapterError.BIDDING_DESTROY;
    } else {
      VelmeraError error = new VelmeraAdapterError(errorCode, errorMessage);
      ThreadUtils.post("AdBannerWrapper biding failure", () -> onWinLoadFailed(errorMessage, request, error));
      bidError = error;
    }
    bidReport.markBidingAfter();
    VelmeraReportUtils.allBiding(request.getAdInfo(), bidReport.getTimings(), bidError);

    failRemaining(bidAdeLocal, Math.round(maxBidPrice * 1.2));
  }
  /**
   * Only logs and forwards the bidding error to the listener; nothing is loaded here.
   */
  private void onWinLoadFailed(String errorMessage, AdRequest2 request, VelmeraError bidError) {
    log("load " + adFormat.getLabel() + " load win error: " + errorMessage);
    if (request.listener != null) {
      request.listener.onBannerFail(request.getAdUnit(), bidError);
    }
  }

  /**
   * Sends every loader left in the map a loss, naming currentLoader's platform as the winner or
   * Other when there is none, and then destroys it; an empty map does nothing.
   */
  public void failRemaining(Map<Long, PlatformBannerLoad> bidAdeLocal, double winPrice) {
    if (!bidAdeLocal.isEmpty()) {
      Set<Map.Entry<Long, PlatformBannerLoad>> entrySet = bidAdeLocal.entrySet();
      for (Map.Entry<Long, PlatformBannerLoad> entry : entrySet) {
        PlatformBannerLoad loader = entry.getValue();
        ((VelmeraAdapterBase)loader.adapter).onBidingCallback(false, new VelmeRaLossInfo(currentLoader == null ? VelmeRaPlatform.Other : VelmeRaPlatform.getByLabel(currentLoader.bidInfo.platform), winPrice));
        loader.destroy();
      }
    }
  }

  private void notifyNoFill(AdRequest2 request) {
    // The no-fill report below is sent even for a destroyed wrapper; only the listener callback is
    // skipped.
    if (!super.destroyed && (request.listener != null)) {
      request.listener.onBannerFail(request.getAdUnit(), VelmeraAdapterError.NO_FILL);
    }
    VelmeraReportUtils.allBiding(request.getAdInfo(), bidReport.getTimings(), VelmeraAdapterError.NO_FILL);
  }

  private void notifyLoadDestroy(AdRequest2 request) {
    VelmeraReportUtils.allBiding(request.getAdInfo(), bidReport.getTimings(), VelmeraAdapterError.LOAD_DESTROY);
  }

  private void notifyBadRequest(AdRequest2 request) {
    // This failure was already reported in loadAd, so a destroyed wrapper simply stays silent
    // here.
    if (super.destroyed) return;
    if ((request.listener != null)) {
      request.listener.onBannerFail(request.getAdUnit(), VelmeraAdapterError.BAD_REQUEST);
    }
  }

  //  ======================================= 公共静态方法 ================================================

  /**
   * 解析 banner 本地竞价开关配置
   * @param lbConf 配置参数
   */
  public static void parseLbConfig(Map<String,Object> lbConf) {
    try {
      // A null or empty config keeps the current setting.
      if (null == lbConf || lbConf.isEmpty()) return;
      // The key is "is_" plus the lowercased BANNER label plus "_lb"; only a value that converts
      // to 1 enables local bidding.
      bannerLbEnabled = VelmeraUtils.safeToInt(lbConf.get("is_" + VelmeraAdFormat.BANNER.getLabel().toLowerCase() + "_lb")) == 1;
    }catch (Exception e) {
      // A parse error leaves the previous setting in place.
      System.err.println(e.getMessage());
    }
  }

  // ==================================== 内部类 ====================================

  public static class EmptyBannerListener implements VelmeraBannerListener {
    @Override
    public void onAdViewLoadFailed(Bundle extra, VelmeraAdapterError adError) {

    }

    @Override
    public void onAdViewLoaded(VelmeraBannerMaterial material, Bundle extra) {

    }

    @Override
    public void onAdViewShow(Bundle extra) {

    }

    @Override
    public void onAdViewClicked(Bundle extra) {

    }

    @Override
    public void onAdViewCollapsed(Bundle extra) {

    }

    @Override
    public void onAdViewExpanded(Bundle extra) {

    }
  }

  /**
   * Wraps one platform's adapter as a processor that loads or destroys depending on currentAction;
   * it reports the load to the processor callback and, after a win, forwards events to
   * userListener.
   */
  public static class PlatformBannerLoad implements AdProcessor<LoadedBanner> {
    private static final String TAG = "PlatformBannerLoad";
    private final VelmeraBannerAdAdapter adapter;
    private final BidResult<VelmeraBannerAdAdapter> bidInfo;

    /** 已加载的 banner 素材 */
    private LoadedBanner loadedBanner;
    private final EmptyBannerListener adListener;
    private EmptyBannerListener userListener;
    /**
     * Read by getThreadMode, by process and by the posted load-failed callback, so it must be set
     * before the processor is dispatched.
     */
    private AdProcessor.Action currentAction = Action.LOAD;
    private final AtomicBoolean active = new AtomicBoolean(true);
    private AdProcessor.ResultCallback<LoadedBanner> loadCallback;
    public PlatformBannerLoad(BidResult<VelmeraBannerAdAdapter> bidInfo) {
      this.adapter = bidInfo.data;
      this.bidInfo = bidInfo;
      // Each loader gets a fresh timestamp here, which becomes its key in onPlatformsLoaded and
      // must match the bidTime of the winning unit.
      bidInfo.timestamp = FlagUtils.getBidingTime();
      this.adListener = new EmptyBannerListener() {
        @Override
        public void onAdViewLoadFailed(Bundle extra, VelmeraAdapterError adError) {
          // Ignored once the loader has switched to DESTROY; a null error is reported as NO_FILL.
          ThreadUtils.post("onAdViewLoadFailed", () -> {
            if(currentAction != Action.LOAD) return;
            VelmeraSdkConfiguration.Instance.logger.iLog(TAG, "onAdViewAdLoadFailed: " + (adError == null ? "null" : adError.getMessage()));
            loadCallback.onFailure(null, adError == null ? VelmeraAdapterError.NO_FILL : adError);
            VelmeraReportUtils.adLoad(active, getAdInfo(), bidInfo.extras, adError);
          });
        }

        // Only this path sets isBidding, which decides whether onPlatformsLoaded keeps the loader.
        private void onMaterialParamsReady(BidResult<VelmeraBannerAdAdapter> bidInfo, VelmeraBannerMaterial material, Bundle extra, BidingMaterialParams bidingParams, Exception error) {
          bidInfo.isBidding = true;
          VelmeraSdkConfiguration.Instance.logger.iLog(TAG, "onAdViewAdLoaded success");
          bidInfo.bidParams = bidingParams;
          loadCallback.onSuccess(new LoadedBanner(material, extra));
          VelmeraReportUtils.adLoad(active, getAdInfo(), bidInfo.extras, null);
        }
        @Override
        public void onAdViewLoaded(VelmeraBannerMaterial material, Bundle extra) {
          ThreadUtils.post("onAdViewLoaded", () -> {
            // Kept for notifyBannerLoad, which hands this material to the listener after a win.
            loadedBanner = new LoadedBanner(material, extra);
            // Currency and revenue are read from the bundle before material params are requested;
            // a null bundle skips them.
            if(extra != null) {
              bidInfo.currency = extra.getString("currency");
              double revenue = extra.getDouble("revenue");
              bidInfo.applyRevenue(revenue);
              bidInfo.readBundle(extra);
            }
            // Success reaches the processor only once MaterialRequestHelper calls back.
            MaterialRequestHelper.requestMaterial(material, bidInfo.toAdInfo(),bidInfo.material, (bidingParams, error) -> onMaterialParamsReady(bidInfo, material, extra, bidingParams, error));
          });
        }

        @Override
        public void onAdViewShow(Bundle extra) {
          ThreadUtils.post("onAdViewShow", () -> {

            VelmeraSdkConfiguration.Instance.logger.iLog(TAG, "onAdViewAdShow");
            // userListener is null until a win installs AdCallbackForwarder and is cleared again
            // on destroy, so events outside that window are only logged and reported.
            if (userListener != null) {
              userListener.onAdViewShow(extra);
            }

            VelmeraReportUtils.adDisplayed(getAdInfo(), bidInfo.extras, null);
          });
        }

        @Override
        public void onAdViewClicked(Bundle extra) {
          ThreadUtils.post("onAdViewClicked", () -> {
            VelmeraSdkConfiguration.Instance.logger.iLog(TAG, "onAdViewAdClicked");
            if (userListener != null) {
              userListener.onAdViewClicked(extra);
            }

            VelmeraReportUtils.adClick(getAdInfo(), bidInfo.extras);
          });
        }

        @Override
        public void onAdViewCollapsed(Bundle extra) {
          ThreadUtils.post("onAdViewCollapsed", () -> {
            VelmeraSdkConfiguration.Instance.logger.iLog(TAG, "onAdViewCollapsed");
            if (userListener != null) {
              userListener.onAdViewCollapsed(extra);
            }

            VelmeraReportUtils.adHidden(getAdInfo());
          });

        }

        @Override
        public void onAdViewExpanded(Bundle extra) {
          ThreadUtils.post("onAdViewExpanded", () -> {
            VelmeraSdkConfiguration.Instance.logger.iLog(TAG, "onAdViewExpanded");
            if (userListener != null) {
              userListener.onAdViewExpanded(extra);
            }
          });
        }
      };
    }

    @Override
    public ThreadMode getThreadMode() {
      // Adapters that are not VelmeraAdapterBase always run off the main thread.
      if(!(adapter instanceof VelmeraAdapterBase)) return ThreadMode.ASYNC;
      // Load and destroy may ask for different threads; a null answer counts as not the main
      // thread.
      Boolean onMainThread = this.currentAction == AdProcessor.Action.LOAD ? ((VelmeraAdapterBase)adapter).shouldLoadAdsOnUiThread(bidInfo.adFormat) : ((VelmeraAdapterBase)adapter).shouldDestroyOnUiThread();
      return Boolean.TRUE.equals(onMainThread) ? ThreadMode.MAIN : ThreadMode.ASYNC;
    }

    @Override
    public void process(AdProcessor.ResultCallback<LoadedBanner> callback) {

      // LOAD keeps the callback so the posted listener events can finish it later, while DESTROY
      // finishes at once with a null result.
      if(this.currentAction == Action.LOAD) {
        this.loadCallback = callback;
        this.adapter.loadBannerAd(new AdWrapper.WrapperParams(bidInfo.adUnitId, bidInfo.adFormat, bidInfo.dataMap, bidInfo.bundle, getAdInfo()), ActivityUtils.getTopActivity(), adListener);
      }else {
        this.adapter.destroy();
        // Clearing userListener stops events from reaching the request after destroy.
        userListener = null;
        callback.onSuccess(null);
      }

    }

    public void setAction(Action action) {
      this.currentAction = action;
    }

    @Override
    public LoadedBanner onException(Throwable t) {
      // Load exceptions go to the load report and destroy exceptions to the display report; null
      // is returned as the result in every case.
      if(this.currentAction == Action.LOAD) {
        VelmeraReportUtils.adLoad(active, getAdInfo(), bidInfo.extras, new VelmeraAdapterError(1000, t.getMessage()));
      }else if(this.currentAction == Action.DESTROY) {
        VelmeraReportUtils.adDisplayed(getAdInfo(), bidInfo.extras, new VelmeraAdapterError(1000, t.getMessage()));
      }
      VelmeraSdkConfiguration.Instance.logger.eLog(TAG, bidInfo.platform + " " + this.currentAction + " onException: " + t.getMessage());
      return null;
    }

    private void onDestroyed(LoadResult result) {
      Logger.iInner("PlatformBannerLoad", "load " + bidInfo.platform + " destroy success");
    }

    public void destroy() {
      // The action must change before dispatch so that getThreadMode and process take the destroy
      // branch.
      setAction(Action.DESTROY);
      ProcessorDispatcher.dispatch(this, this::onDestroyed);
    }

    public VelmeraAdInfo getAdInfo() {
      return bidInfo.toAdInfo();
    }

    public void setListener(EmptyBannerListener listener) {
      userListener = listener;
    }
  }

  /**
   * Pairs a loaded material with the bundle that came with it.
   */
  public static class LoadedBanner {
    Bundle extras;
    VelmeraBannerMaterial material;

    public LoadedBanner(VelmeraBannerMaterial material, Bundle extras) {
      this.material = material;
      this.extras = extras;
    }
  }

}
