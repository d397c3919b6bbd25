/*
 * Turns ad lifecycle events into AdLog records and queues them with LogScheduler under SdkType.Adx
 * at normal priority. initReporter registers the callback that uploads queued batches. Each report
 * method first checks its own numeric code with isReportForbidden, so a comma-separated list
 * passed to setForbiddenIds can silence chosen events. That list is one volatile field shared by
 * all threads. buildLog fills the shared ad fields and the status, and each method then attaches
 * its own extra map.
 */
package com.velmera.adx.util;

import com.velmera.AdInfoData;
import com.velmera.LogDatabase;
import com.velmera.ResultCallback;
import com.velmera.SdkType;
import com.velmera.ThreadPriority;
import com.velmera.adx.core.SdkConfigManager;
import com.velmera.common.log.scheduler.LogCallback;
import com.velmera.common.log.scheduler.LogScheduler;
import com.velmera.common.utils.ThreadUtils;
import com.velmera.core.net.VelmeraNetClient;
import com.velmera.media.VelmeRaLossInfo;
import com.velmera.media.AdLog;
import com.velmera.media.VelmeraAdInfo;
import com.velmera.media.VelmeraAdapterError;
import com.velmera.media.VelmeraError;
import com.velmera.media.Logger;
import com.velmera.media.model.BaseBean;
import com.velmera.sdk.VelmeraSdkConfiguration;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdxReportUtils {

    /**
     * Replaced whole by setForbiddenIds and never changed in place. It starts empty, so every
     * report is allowed until a list is set.
     */
    private static volatile List<String> forbiddenIds = Collections.emptyList();

    /**
     * Copies the ad's identity and pricing fields when adInfo is present; a null format gives an
     * empty label. An error sets status 0 with its message and code, otherwise status is 1. With
     * adInfo null, as for init and error logs, only type and status are filled.
     */
    private static AdLog buildLog(String type, VelmeraAdInfo adInfo, VelmeraError error) {
        AdLog.Builder builder = new AdLog.Builder(type);
        if (adInfo != null) {
            builder.setFormat(adInfo.getFormat() != null ? adInfo.getFormat().getLabel() : "")
                    .setRequestId(adInfo.getRequestId()).setAdCreateTime(adInfo.getAdCreateTime())
                    .setPositionId(adInfo.getPositionId()).setAdUnitId(adInfo.getAdUnitId())
                    .setPlatform(adInfo.getAdPlatform()).setPrice(adInfo.getPrice()).setCurrency(adInfo.getCurrency());
            // Only AdInfoData carries an origin price; other VelmeraAdInfo types leave it unset.
            if (adInfo instanceof AdInfoData) {
                builder.setOriginPrice(((AdInfoData) adInfo).getOriginPrice());
            }
        }
        if (error != null) {
            builder.setStatus(0).setErrorMsg(error.getMessage()).setErrorCode(error.getCode());
        } else {
            builder.setStatus(1);
        }
        return builder.build();
    }

    /**
     * Stack frames are appended as "class.method:line; " until the text passes 20 characters. For
     * example, after a 12-character frame "a.B.run:12; " exactly one more frame is added before
     * stopping. A null e throws on getClass inside the try, so an empty map comes back.
     */
    public static Map<String, Object> getThrowableDetails(Throwable e) {
        Map<String, Object> map = new HashMap<>();
        try {
            map.put("type", e.getClass().getSimpleName());
            String msg = e.getMessage();
            map.put("message", msg != null ? msg : "No message");
            StackTraceElement[] elements = e.getStackTrace();
            if (elements.length > 0) {
                StringBuilder sb = new StringBuilder();
                for (StackTraceElement elem : elements) {
                    sb.append(String.format("%s.%s:%d; ", elem.getClassName(), elem.getMethodName(), elem.getLineNumber()));
                    if (sb.length() > 20) {
                        break;
                    }
                }
                map.put("stack", sb.toString());
            }
        } catch (Throwable worst) {
            LogUtil2.logError(worst);
        }
        return map;
    }

    /**
     * Each batch is posted to the report URL read from the current config at that moment, so a
     * changed URL applies to the next batch. Success hands the same list back to onSuccess; any
     * failure calls onFailure.
     */
    public static void initReporter() {
        LogScheduler.getInstance().registerCallback(SdkType.Adx, new LogCallback() {
            @Override
            public void onLogCallback(List<AdLog> list, ThreadPriority threadPriority, LogCallbackInfo logCallbackInfo) {
                VelmeraNetClient.postLogs(SdkConfigManager.getInstance().getConfig().getReportURL(), list, new ResultCallback<BaseBean<String>>() {
                    @Override
                    public void onSuccess(BaseBean<String> data) {
                        logCallbackInfo.onSuccess(list);
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        logCallbackInfo.onFailure();
                    }
                });
            }
        }, LogDatabase.getInstance(VelmeraSdkConfiguration.getApplication()));
    }

    /**
     * 广告准备初始化
     */
    public static void reportInit(Map<String, Object> params, VelmeraError error) {
        // Each report method checks its own code before building anything, so a forbidden event
        // costs only a list lookup.
        if (isReportForbidden("1")) {
            return;
        }
        AdLog adLog = buildLog("init", null, error);
        adLog.extra = params;
        LogScheduler.getInstance().insertNormalPriority(SdkType.Adx, adLog);
    }

    /**
     * 某个具体广告广告平台的请求
     */
    public static void reportAdLoadRequest(VelmeraAdInfo velmeraAdInfo, Map<String, Object> params) {
        // A null error means the log carries status 1.
        reportAdLoadRequest(velmeraAdInfo, params, null);
    }

    /**
     * 某个具体广告广告平台的请求
     */
    public static void reportAdLoadRequest(VelmeraAdInfo velmeraAdInfo, Map<String, Object> params, VelmeraError error) {
        if (isReportForbidden("2")) {
            return;
        }
        AdLog adLog = buildLog("ad_load_request", velmeraAdInfo, error);
        adLog.extra = params;
        LogScheduler.getInstance().insertNormalPriority(SdkType.Adx, adLog);
    }

    /**
     * 某个具体广告广告平台的请求的结果
     */
    public static void reportAdLoad(VelmeraAdInfo velmeraAdInfo, Map<String, Object> params) {
        reportAdLoad(velmeraAdInfo, params, null);
    }

    /**
     * 某个具体广告广告平台的请求的结果
     */
    public static void reportAdLoad(VelmeraAdInfo velmeraAdInfo, Map<String, Object> params, VelmeraError error) {
        if (isReportForbidden("3")) {
            return;
        }
        AdLog adLog = buildLog("ad_load", velmeraAdInfo, error);
        // Unlike the other methods, a null params map leaves extra untouched rather than assigning
        // null.
        if (params != null) adLog.extra = params;
        LogScheduler.getInstance().insertNormalPriority(SdkType.Adx, adLog);
    }

    /**
     * 广告展示请求
     */
    public static void reportAdDisplayedRequest(VelmeraAdInfo velmeraAdInfo) {
        if (isReportForbidden("4")) {
            return;
        }
        AdLog adLog = buildLog("ad_displayed_request", velmeraAdInfo, null);
        LogScheduler.getInstance().insertNormalPriority(SdkType.Adx, adLog);
    }

    /**
     * 广告展示
     */
    public static void reportAdDisplayed(VelmeraAdInfo velmeraAdInfo, VelmeraError error) {
        if (isReportForbidden("5")) {
            return;
        }
        AdLog adLog = buildLog("ad_displayed", velmeraAdInfo, error);
        LogScheduler.getInstance().insertNormalPriority(SdkType.Adx, adLog);
    }

    /**
     * 广告点击
     */
    public static void reportAdClick(VelmeraAdInfo velmeraAdInfo) {
        if (isReportForbidden("6")) {
            return;
        }
        AdLog adLog = buildLog("ad_click", velmeraAdInfo, null);
        LogScheduler.getInstance().insertNormalPriority(SdkType.Adx, adLog);
    }

    /**
     * 落地页停留时长
     */
    public static void reportAdStayTime(VelmeraAdInfo velmeraAdInfo, long time) {
        if (isReportForbidden("7")) {
            return;
        }
        AdLog adLog = buildLog("ad_deep", velmeraAdInfo, null);
        Map<String, Object> params = new HashMap<>();
        params.put("stayTime", time);
        adLog.extra = params;
        LogScheduler.getInstance().insertNormalPriority(SdkType.Adx, adLog);
    }

    /**
     * 广告展示后关闭
     */
    public static void reportAdHidden(VelmeraAdInfo velmeraAdInfo) {
        // Hidden uses "10" and destroy "11" while deep ask and deep fail use "8" and "9", so codes
        // do not follow method order.
        if (isReportForbidden("10")) {
            return;
        }
        AdLog adLog = buildLog("ad_hidden", velmeraAdInfo, null);
        LogScheduler.getInstance().insertNormalPriority(SdkType.Adx, adLog);
    }

    /**
     * 深度转化提问
     */
    public static void reportAdDeepAsk(VelmeraAdInfo velmeraAdInfo) {
        if (isReportForbidden("8")) {
            return;
        }
        AdLog adLog = buildLog("ad_deep_ask", velmeraAdInfo, null);
        LogScheduler.getInstance().insertNormalPriority(SdkType.Adx, adLog);
    }

    /**
     * 深度转化失败
     */
    public static void reportAdDeepFail(VelmeraAdInfo velmeraAdInfo, String errMsg) {
        if (isReportForbidden("9")) {
            return;
        }
        // errMsg goes only into extra; the log keeps status 1 because no VelmeraError is passed.
        AdLog adLog = buildLog("ad_deep_fail", velmeraAdInfo, null);
        Map<String, Object> params = new HashMap<>();
        params.put("errMsg", errMsg);
        adLog.extra = params;
        LogScheduler.getInstance().insertNormalPriority(SdkType.Adx, adLog);
    }

    /**
     * 广告销毁(close)
     */
    public static void reportAdDestroy(VelmeraAdInfo velmeraAdInfo) {
        if (isReportForbidden("11")) {
            return;
        }
        AdLog adLog = buildLog("ad_destroy", velmeraAdInfo, null);
        LogScheduler.getInstance().insertNormalPriority(SdkType.Adx, adLog);
    }

    /**
     * 应用安装列表
     */
    public static void reportAdAppList(VelmeraAdInfo velmeraAdInfo, Map<String, Object> params) {
        if (isReportForbidden("12")) {
            return;
        }
        AdLog adLog = buildLog("ad_app_list", velmeraAdInfo, null);
        adLog.extra = params;
        LogScheduler.getInstance().insertNormalPriority(SdkType.Adx, adLog);
    }

    /**
     * 应用风险检测
     */
    public static void reportAdAppRisk(VelmeraAdInfo velmeraAdInfo, Map<String, Object> params) {
        if (isReportForbidden("13")) {
            return;
        }
        AdLog adLog = buildLog("ad_app_risk", velmeraAdInfo, null);
        adLog.extra = params;
        LogScheduler.getInstance().insertNormalPriority(SdkType.Adx, adLog);
    }

    /**
     * 激励广告播放，奖励发放
     */
    public static void reportAdReward(VelmeraAdInfo velmeraAdInfo, Map<String, Object> params) {
        if (isReportForbidden("14")) {
            return;
        }
        AdLog adLog = buildLog("ad_reward", velmeraAdInfo, null);
        adLog.extra = params;
        LogScheduler.getInstance().insertNormalPriority(SdkType.Adx, adLog);
    }

    /**
     * 激励广告播放，播放完成
     */
    public static void reportAdVideoComplete(VelmeraAdInfo velmeraAdInfo) {
        if (isReportForbidden("15")) {
            return;
        }
        AdLog adLog = buildLog("ad_video_complete", velmeraAdInfo, null);
        LogScheduler.getInstance().insertNormalPriority(SdkType.Adx, adLog);
    }

    /**
     * win notify
     */
    public static void reportWinNotify(boolean success, VelmeraAdInfo velmeraAdInfo, VelmeRaLossInfo lossInfo) {
        if (isReportForbidden("16")) {
            return;
        }
        // A loss becomes a failure with adapter error 1000 "winLoss", giving status 0; a win has
        // status 1.
        AdLog adLog = buildLog("win_notify", velmeraAdInfo, success ? null : new VelmeraAdapterError(1000, "winLoss"));
        HashMap<String, Object> map = new HashMap<>();
        // lossInfo is read in both cases, so it must be non-null even for a win.
        map.put("winPrice", lossInfo.winPrice);
        if (!success) {
            // Falls back to "Other" when no winning platform is known.
            String label = "Other";
            if (lossInfo.winPlatform != null) {
                label = lossInfo.winPlatform.getLabel();
            }
            map.put("winPlatform", label);
            map.put("lossReason", lossInfo.lossReason);
        }
        adLog.extra = map;
        LogScheduler.getInstance().insertNormalPriority(SdkType.Adx, adLog);
    }

    private static void postError(VelmeraError error, Throwable throwable) {
        AdLog log = buildLog("ad_error", null, error);
        log.extra = getThrowableDetails(throwable);
        LogScheduler.getInstance().insertNormalPriority(SdkType.Adx, log);
    }

    public static void reportError(VelmeraError error, Throwable throwable) {
        if (isReportForbidden("18")) {
            return;
        }
        // The forbidden check runs on the caller's thread; stack formatting and queueing run on
        // the shared executor.
        ThreadUtils.getExecutor().execute(() -> {
            postError(error, throwable);
        });
    }

    /**
     * Reads the volatile field once, so the null check and contains see the same list even if
     * setForbiddenIds swaps it meanwhile. Matching is exact, e.g. "1" never matches "01".
     */
    public static boolean isReportForbidden(String type) {
        List<String> actives = forbiddenIds;
        boolean result = actives != null && actives.contains(type);
        if (result) {
            Logger.iInner("AdxReportUtils", "report forbid id " + type);
        }
        return result;
    }

    /**
     * A null or empty string keeps the previous list, so this cannot reset it to empty. Parts are
     * not trimmed: "1, 5" yields "1" and " 5", and the second never equals "5".
     */
    public static synchronized void setForbiddenIds(String ids) {
        try {
            if (ids != null && !ids.isEmpty()) {
                forbiddenIds = Collections.unmodifiableList(Arrays.asList(ids.split(",")));
            }
        } catch (Exception e) {
            LogUtil2.logError(e);
        }
    }

    /**
     * pageName becomes the log type itself. Map.of rejects null values, so pageFullName must not
     * be null.
     */
    public static void reportActivityInfo(String pageName, String pageFullName, VelmeraAdInfo velmeraAdInfo) {
        if (isReportForbidden("17")) {
            return;
        }
        AdLog adLog = buildLog(pageName, velmeraAdInfo, null);
        adLog.extra = Map.of("activityName", pageFullName);
        LogScheduler.getInstance().insertNormalPriority(SdkType.Adx, adLog);
    }
}
