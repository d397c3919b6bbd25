/*
 * Each public method names one event type and chooses its ad info, extra map and error. buildLog
 * turns these into an AdLog, and queue hands it to LogScheduler at normal priority unless MAX is
 * given. initSQL registers the upload callback and the AdLogDatabase that LogScheduler stores the
 * logs in. Only init and adError queue at MAX_PRIORITY, and the upload callback maps that priority
 * to the max report URL. Events carry status 1 without an error, or status 0 with the error's
 * message and code.
 */
package com.velmera.utils;

import com.velmera.AdInfoData;
import com.velmera.AdLogDatabase;
import com.velmera.ResultCallback;
import com.velmera.SdkType;
import com.velmera.ThreadPriority;
import com.velmera.adx.util.AdxReportUtils;
import com.velmera.common.log.scheduler.LogCallback;
import com.velmera.common.log.scheduler.LogScheduler;
import com.velmera.common.utils.ThreadUtils;
import com.velmera.core.net.VelmeraNetClient;
import com.velmera.media.AdLog;
import com.velmera.media.VelmeRaLossInfo;
import com.velmera.media.VelmeraAdInfo;
import com.velmera.media.VelmeraAdapterError;
import com.velmera.media.VelmeraError;
import com.velmera.media.model.BaseBean;
import com.velmera.sdk.VelmeraSdkConfiguration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The SDK's report events. Each becomes an AdLog queued in LogScheduler under SdkType.Velmera;
 * the scheduler stores it and uploads it with VelmeraNetClient.reportLog. Init and
 * error events are sent at once.
 */
public class VelmeraReportUtils {

    private static AdLog buildLog(String type, VelmeraAdInfo adInfo, Map<String, Object> extra, VelmeraError error) {
        AdLog.Builder builder = new AdLog.Builder(type);
        if (adInfo != null) {
            // A missing format becomes an empty label rather than null.
            builder.setFormat(adInfo.getFormat() != null ? adInfo.getFormat().getLabel() : "")
                    .setRequestId(adInfo.getRequestId()).setAdCreateTime(adInfo.getAdCreateTime())
                    .setPositionId(adInfo.getPositionId()).setAdUnitId(adInfo.getAdUnitId())
                    .setPlatform(adInfo.getAdPlatform()).setPrice(adInfo.getPrice()).setCurrency(adInfo.getCurrency());
            // Only AdInfoData exposes getOriginPrice; other implementations leave the origin price
            // unset.
            if (adInfo instanceof AdInfoData) {
                builder.setOriginPrice(((AdInfoData) adInfo).getOriginPrice());
            }
        }
        if (error != null) {
            builder.setStatus(0).setErrorMsg(error.getMessage()).setErrorCode(error.getCode());
        } else {
            builder.setStatus(1);
        }
        if (extra != null) {
            // The map is copied, so later changes to the caller's map do not alter the queued log.
            builder.setExtra(new HashMap<>(extra));
        }
        return builder.build();
    }

    private static void queue(String type, VelmeraAdInfo adInfo, Map<String, Object> extra, VelmeraError error, ThreadPriority priority) {
        LogScheduler.getInstance().insertLog(SdkType.Velmera, buildLog(type, adInfo, extra, error), priority);
    }

    /**
     * Every event except init and ad_error goes through here at NORM_PRIORITY.
     */
    private static void queue(String type, VelmeraAdInfo adInfo, Map<String, Object> extra, VelmeraError error) {
        queue(type, adInfo, extra, error, ThreadPriority.NORM_PRIORITY);
    }

    /**
     * Registers the upload of SdkType.Velmera events: a batch goes to the report URL, a
     * single urgent event to the "max" report URL.
     */
    public static void initSQL() {
        LogScheduler.getInstance().registerCallback(SdkType.Velmera, new LogCallback() {
            @Override
            public void onLogCallback(final List<AdLog> logs, ThreadPriority priority, final LogCallbackInfo info) {
                // The boolean is true only for MAX_PRIORITY; every other priority goes to the
                // normal report URL.
                VelmeraNetClient.reportLog(logs, priority == ThreadPriority.MAX_PRIORITY, new ResultCallback<BaseBean<String>>() {
                    @Override
                    public void onSuccess(BaseBean<String> data) {
                        // Only a body code of 200 counts as delivered. Null data, any other code,
                        // or a transport failure tells the scheduler the logs were not delivered.
                        if (data != null && data.getCode() == 200) {
                            info.onSuccess(logs);
                        } else {
                            info.onFailure();
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        info.onFailure();
                    }
                });
            }
        }, AdLogDatabase.getInstance(VelmeraSdkConfiguration.getApplication()));
    }

    public static void initParams(Map<String, Object> extra) {
    }

    public static void init(Map<String, Object> params, VelmeraError error) {
        // Queued at MAX_PRIORITY without ad info; a null error gives status 1.
        queue("init", null, params, error, ThreadPriority.MAX_PRIORITY);
    }

    /**
     * Each platform's init result: "success" or its error message.
     */
    public static void allInit(Map<String, Object> results) {
        // Logged with no ad info and status 1, whatever each platform's result was.
        queue("init_platform", null, results, null);
    }

    public static void allLoadRequest(VelmeraAdInfo info, Map<String, Object> extra) {
        queue("all_load_request", info, extra, null);
    }

    public static void allLoad(VelmeraAdInfo info, Map<String, Object> extra) {
        queue("all_load", info, extra, null);
    }

    public static void allBiding(VelmeraAdInfo info, Map<String, Object> timings, VelmeraError error) {
        // The timings map becomes the extra; a non-null error marks the bidding as failed.
        queue("all_biding", info, timings, error);
    }

    public static void allDisplayedRequest(VelmeraAdInfo info, VelmeraError error) {
        queue("ad_displayed_request", info, null, error);
    }

    /**
     * Only the first load result of a platform's load is reported.
     */
    public static void adLoad(AtomicBoolean first, VelmeraAdInfo info, Map<String, Object> extra, VelmeraAdapterError error) {
        // The flag starts true; the first caller flips it and reports, and every later caller
        // returns. For example, a load that first times out and then succeeds reports only the
        // timeout. A null flag reports every call.
        if (first != null && !first.compareAndSet(true, false)) {
            return;
        }
        queue("ad_load", info, extra, error);
    }

    public static void adDisplayed(VelmeraAdInfo info, Map<String, Object> extra, VelmeraError error) {
        queue("ad_displayed", info, extra, error);
    }

    public static void adClick(VelmeraAdInfo info, Map<String, Object> extra) {
        queue("ad_click", info, extra, null);
    }

    public static void adHidden(VelmeraAdInfo info) {
        queue("ad_hidden", info, null, null);
    }

    public static void adReward(VelmeraAdInfo info, Map<String, Object> extra) {
        queue("ad_reward", info, extra, null);
    }

    public static void adDestroy(VelmeraAdInfo info) {
        queue("ad_destroy", info, null, null);
    }

    public static void adUrlTime(VelmeraAdInfo info, Map<String, Object> extra) {
        queue("ad_url_time", info, extra, null);
    }

    public static void adMaterialError(VelmeraAdInfo info, Map<String, Object> extra, VelmeraError error) {
        queue("ad_material_error", info, extra, error);
    }

    /**
     * win or loss; the loss names the winner ("Other" when unknown).
     */
    public static void winNotice(boolean win, VelmeraAdInfo info, VelmeRaLossInfo lossInfo) {
        Map<String, Object> map = new HashMap<>();
        if (lossInfo != null) {
            // winPrice is recorded for both outcomes when lossInfo is present; without lossInfo
            // the extra map stays empty.
            map.put("winPrice", lossInfo.winPrice);
            if (!win) {
                map.put("winPlatform", lossInfo.winPlatform != null ? lossInfo.winPlatform.getLabel() : "Other");
            }
        }
        // A loss is logged as status 0 with code 1000 and message winLoss; a win as status 1.
        queue("win_notify", info, map, win ? null : new VelmeraAdapterError(1000, "winLoss"));
    }

    /**
     * The throwable's details (as the adx SDK reports them), read and sent off the caller's thread.
     */
    public static void adError(final VelmeraAdapterError error, final Throwable t) {
        // Runs on the shared executor, so reading the throwable's details does not block the
        // caller; the event is then queued at MAX_PRIORITY without ad info.
        ThreadUtils.getExecutor().execute(() ->
                queue("ad_error", null, AdxReportUtils.getThrowableDetails(t), error, ThreadPriority.MAX_PRIORITY));
    }
}
