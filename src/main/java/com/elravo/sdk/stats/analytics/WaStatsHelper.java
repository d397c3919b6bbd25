/*
 * Builds analytics records for the ad SDK and posts them, covering requests, fetches, bidding,
 * display, rewards, downloads, installs, model runs and assorted monitors. Most public stat
 * methods post a runnable to the stats thread. That runnable starts a record through createEvent,
 * createAdapterEvent or createConfigEvent, which layer common task fields, adn config fields and
 * ad product fields, then adds event-specific keys and sends it through the sender of the task's
 * context, the engine or the global NoahAdContext. JSON builders such as buildAdJson and
 * buildBidInfo turn per-ad detail into string fields. The app download and install helpers send
 * flat maps under the app_dl category instead, and the static installParams map carries parameters
 * from an install invoke to its later result report.
 */
package com.elravo.sdk.stats.analytics;

import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.elravo.adn.base.utils.AdnLog;
import com.elravo.adn.base.utils.UrlHelper;
import com.elravo.api.AdError;
import com.elravo.api.AdScene;
import com.elravo.api.IAdStatCommonParamProvider;
import com.elravo.api.IAdTurnPage;
import com.elravo.api.OuterProcessRecord;
import com.elravo.api.SdkDebugEnvoy;
import com.elravo.baseutil.CollectionUtil;
import com.elravo.baseutil.LogUtil;
import com.elravo.baseutil.StringUtils;
import com.elravo.baseutil.ThreadManager;
import com.elravo.baseutil.URLUtil;
import com.elravo.common.ISdkWatcher;
import com.elravo.common.Image;
import com.elravo.external.fastjson.JSON;
import com.elravo.logger.util.RunLog;
import com.elravo.rta.bean.NoahRTABean;
import com.elravo.rta.bean.NoahRTATagResult;
import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.adn.AdnHandler;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.config.server.AdConfigProvider;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.download.DownloadResult;
import com.elravo.sdk.business.engine.AdEngine;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.business.fetchad.BidRankStats;
import com.elravo.sdk.business.fetchad.BidResultCollector;
import com.elravo.sdk.business.fetchad.FetchAdCounter;
import com.elravo.sdk.business.fetchad.PriceInfo;
import com.elravo.sdk.business.negative.NegativeFeedbackFilter;
import com.elravo.sdk.business.negative.RuleStrategy;
import com.elravo.sdk.business.struct.ContentInfo;
import com.elravo.sdk.common.glide.ImageLoadCallback;
import com.elravo.sdk.common.model.AdRecord;
import com.elravo.sdk.download.manager.AdnDlTask;
import com.elravo.sdk.service.NoahAdContext;
import com.elravo.sdk.service.RequestFinisher;
import com.elravo.sdk.service.ServiceManager;
import com.elravo.sdk.stats.AdStatsCollector;
import com.elravo.sdk.stats.AppLifecycleStatsUploader;
import com.elravo.sdk.stats.AutoTestLogger;
import com.elravo.sdk.stats.StatsKeys;
import com.elravo.sdk.util.AdnUtil;
import com.elravo.sdk.util.AppInfoUtil;
import com.elravo.sdk.util.ChannelUtil;
import com.elravo.sdk.util.SpStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基于 WA 的各种统计方法
 */
public class WaStatsHelper {

    /**
     * Most stat methods do their work inside a runnable posted with ThreadManager.post(ThreadManager.THREAD_STATS, ...).
     * Values read inside the runnable reflect state when it runs, not when the method was called.
     * Only values computed before posting and captured as final locals are fixed at call time.
     */
    private static final String TAG = "WaStatsHelper";

    // 这些事件直接带上 ch_req_pos
    private static final List<String> AD_ACTIONS = Arrays.asList(new String[]{"ad_send", "ad_receive", "ad_loaded", "ad_show", "ad_show_adn", "ad_bid_performance", "ad_click"});

    // 这些事件的 ch_req_pos 可能需要加一
    private static final List<String> DEMAND_ACTIONS = Arrays.asList(new String[]{"demand_send", "demand_receive", "ad_insurance_send", "ad_insurance_receive"});

    /**
     * Holds the parameters of the most recent install invoke so that statAppInstallInvokeRes can
     * attach them to the result. saveInstallParams replaces the whole content on each invoke. The
     * result method empties it right after copying, so a second result without a new invoke
     * carries only its code and the base fields.
     */
    private static final Map<String, String> installParams = new HashMap<>();

    /**
     * Shorthand for statAdMediaWithFetch with fetch_step 0 and cost -1, so the record carries -1
     * instead of a measured duration.
     */
    public static void statAdMedia(final AdRequestTask task, final boolean backUrl,
                                   final boolean forceU, final boolean fetchAll) {
        statAdMediaWithFetch(task, backUrl, forceU, fetchAll, 0, -1L);
    }

    /**
     * Every argument is captured as a final local, so the values sent are those passed at call
     * time. The three flags become "1" or "0" strings, and fetchStep and cost become decimal
     * strings.
     */
    public static void statAdMediaWithFetch(final AdRequestTask task, final boolean backUrl,
                                            final boolean forceU, final boolean fetchAll, final int fetchStep, final long cost) {
        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                // createEvent binds the record to the task and fills the common task fields before
                // the media-specific keys are added.
                AdRecord event = createEvent("mediation", "ad_media", task);
                event.putString("force_u", forceU ? "1" : "0");
                event.putString("back_url", backUrl ? "1" : "0");
                event.putString("fetch_all", fetchAll ? "1" : "0");
                event.putString("fetch_step", String.valueOf(fetchStep));
                event.putString("cost", String.valueOf(cost));
                task.getAdContext().getStatsSender().send(event);
            }
        });
    }

    /**
     * Same pattern as statAdMediaWithFetch, but sends the adn_remote action with only the fetch
     * step and cost.
     */
    public static void statAdnRemote(final AdRequestTask task, final int fetchStep, final long cost) {
        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                AdRecord event = createEvent("mediation", "adn_remote", task);
                event.putString("fetch_step", String.valueOf(fetchStep));
                event.putString("cost", String.valueOf(cost));
                task.getAdContext().getStatsSender().send(event);
            }
        });
    }

    public static void statAdFetch(final AdRequestTask task) {
        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                // Sends one identical ad_fetch record per requested ad. A request count of 3 gives
                // three records and a count of 0 gives none. The count and the formatted process
                // record are read when the runnable runs, not when the method was called.
                for (int i = 0; i < task.getRequestInfo().getRequestCount(); i++) {
                    AdRecord event = createEvent("fetchad", "ad_fetch", task);
                    event.putString("ad_process", task.formatEventRecord());
                    task.getAdContext().getStatsSender().send(event);
                }
            }
        });
    }

    /**
     * With a non-null adapter list, each adapter gets its own ad_fetch_res record built from its
     * product and adn config. With a null list, one task-level record stands in. An empty but
     * non-null list therefore sends nothing at all.
     */
    public static void statAdFetchResult(final AdRequestTask task, final int state, final List<AdnAdapter> adapters,
                                         final AdError adError) {
        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                List<AdRecord> adRecordList = new ArrayList<>();
                if (adapters != null) {
                    for (AdnAdapter item : adapters) {
                        AdRecord event = createAdapterEvent(item, "fetchad", "ad_fetch_res");
                        adRecordList.add(event);
                    }
                } else {
                    adRecordList.add(createEvent("fetchad", "ad_fetch_res", task));
                }

                // The state and any error codes are stamped on every record in the list, so each
                // adapter record from one call reports the same outcome.
                for (AdRecord event : adRecordList) {
                    event.putString("state", String.valueOf(state));
                    if (adError != null) {
                        event.putInt("e_code", adError.getErrorCode());
                        event.putInt("e_sub_code", adError.getErrorSubCode());
                    }
                    event.putString("ad_process", task.formatEventRecord());
                    task.getAdContext().getStatsSender().send(event);
                }
            }
        });
    }

    public static void statLoadAd(final AdRequestTask task) {
        // The debug log runs synchronously on the caller's thread, before the record is posted, so
        // it is written even if the stats thread is busy.
        task.logDebug("getAd", null);
        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                String action;
                // Scene type 1 maps to ad_get and 2 to ad_preload. Any other value leaves the
                // action as an empty string, and the record is still built and sent with it.
                switch (task.getAdSceneType()) {
                    case 1:
                        action = "ad_get";
                        break;
                    case 2:
                        action = "ad_preload";
                        break;
                    default:
                        action = "";
                }

                AdRecord event = createEvent("loadad", action, task);
                event.putInt("load_type", task.getAdSceneType());
                event.putInt("ad_cnt", task.getRequestInfo().getRequestCount());
                event.putInt("ad_type", AdnUtil.getAdType(task.getAdCallerType()));
                event.putString("ad_process", task.formatEventRecord());
                // A missing estimated price is written as an empty string rather than omitted, so
                // ad_est_price is present on every load record.
                if (task.getEstimatedPrice() != null) {
                    event.putString("ad_est_price", String.valueOf(task.getEstimatedPrice()));
                } else {
                    event.putString("ad_est_price", "");
                }
                event.putString("ad_est_value_level", String.valueOf(task.getPriceLevel()));
                String sceneName = task.getRequestInfo().sceneName;
                if (StringUtils.isNotEmpty(sceneName)) {
                    event.putString("app_scene_name", sceneName);
                }
                // Passing no adapter here means media_opt holds only task-level sources, not any
                // per-ad media option map.
                addMediaOpt(task, event);
                addClickExtras(task, event);
                task.getAdContext().getStatsSender().send(event);
            }
        });
    }

    /**
     * cost is measured from the task's creation uptime to this call, before posting, so time spent
     * queued on the stats thread is not counted. With a null task, cost is -1.
     */
    public static void statAdLoadResult(final AdRequestTask task, final AdEngine engine, final String action, final List<AdnAdapter> adapterList, final AdError adError, final int loadType) {
        final long cost = (task != null) ? SystemClock.uptimeMillis() - task.getCreatedUptime() : -1L;
        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override public void run() {
                // A null or empty action drops the report entirely, before any record is built.
                if (!StringUtils.isNotEmpty(action)) {
                    return;
                }
                AdnAdapter adapter = null;
                AdRecord event = null;
                // The first adapter stands for the whole result. Its product and config fill the
                // base record, while ad_info serialises every adapter through buildAdInfoJson and
                // size counts them. For example, three adapters give size 3 and a three-element
                // ad_info array whose top-level fields match the first adapter.
                if (adapterList != null && !adapterList.isEmpty()) {
                    adapter = adapterList.get(0);
                    event = createAdapterEvent(adapter, "loadad", action);

                    ImageLoadCallback imageCallback = adapter.getProduct().getImageCallback();
                    if (imageCallback != null) {
                        event.putString("img_cost", String.valueOf(imageCallback.getCost()));
                        event.putString("img_rsu", imageCallback.isSuccess() ? "1" : "0");
                    }

                    event.putString("ad_info", buildAdInfoJson(adapterList, action));

                    // Without a task the requested count is unknown, so ad_cnt falls back to 1.
                    event.putInt("ad_cnt", task != null ? task.getRequestInfo().getRequestCount() : 1);
                    event.putInt("size", adapterList.size()); // 广告返回数
                    event.putString("adapter_status", adapter.isAdapterOk() ? "1" : "0");
                } else if (task != null) {
                    // Without adapters the record is built from the task alone. With neither
                    // adapters nor a task, event stays null and the check below ends the report.
                    event = createEvent("loadad", action, task);
                }
                if (event == null) {
                    return;
                }
                event.putInt("load_type", loadType);
                event.putLong("cost", cost);
                if (adError != null) {
                    event.putInt("e_code", adError.getErrorCode()); // 出错的原因
                    event.putInt("e_sub_code", adError.getErrorSubCode()); // 出错的子原因
                }

                if (task != null) {
                    // Response-time entries come from the task's cost monitor, keyed by the first
                    // adapter's adn id, or by -1 when there is no adapter. Entries with empty
                    // values are skipped. The monitor is reset after reading so a later load
                    // result on the same task does not repeat these timings.
                    Map<String, String> respMap = task.getCtMonitor().getRespCostTimeInfo(adapter == null ? -1 : adapter.getAdnInfo().getAdnId());
                    if (respMap != null) {
                        for (Map.Entry<String, String> entry : respMap.entrySet()) {
                            String key = entry.getKey();
                            String value = entry.getValue();
                            if (StringUtils.isNotEmpty(value)) {
                                event.putString(key, value);
                            }
                        }
                    }
                    task.getCtMonitor().reset();
                }

                // With a task, the record gets media options, process traces, splash timeout
                // details and click extras, and goes through the task's sender. Without a task it
                // falls back to the engine's sender with none of those fields. When both task and
                // engine are null the built record is not sent.
                if (task != null) {
                    addMediaOptInfo(task, adapter, event);
                    event.putString("ad_process", task.formatEventRecord());
                    event.putString("ad_process_outer", OuterProcessRecord.getFormattedEvents());
                    addClickExtras(task, event);
                    event.putString("app_timeout", task.getRequestInfo().splashAlreadyTimeout ? "1" : "0");
                    event.putLong("app_loading_time", task.getRequestInfo().splashMaxLimit);
                    task.getAdContext().getStatsSender().send(event);
                } else if (engine != null) {
                    engine.getStatsSender().send(event);
                }
            }
        });
    }

    public static void statFetchSlotError(final AdRequestTask task, final String errorStr) {
        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                // The error text is stored under e_code as a string, unlike most records here,
                // which put integer codes under that key.
                AdRecord event = createEvent("fetchad", "fet_slot", task);
                event.putString("e_code", errorStr);
                task.getAdContext().getStatsSender().send(event);
            }
        });
    }

    /**
     * Posts the record built by buildAdSendEvent. Building happens on the stats thread, so its
     * elapsed time is measured when the runnable runs, not when this method was called.
     */
    public static void statAdnSend(final AdRequestTask task, final AdnInfo adnInfo, final AdStatsCollector collector, final Map<String, String> action) {
        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                AdRecord event = buildAdSendEvent(task, adnInfo, collector, action);
                task.getAdContext().getStatsSender().send(event);
            }
        });
    }

    /**
     * Serialises each adapter with buildAdJson into one JSON array string. A null list yields an
     * empty array, "[]".
     */
    public static String buildAdInfoJson(List<AdnAdapter> adapterList, String action) {
        final JSONArray jsonArray = new JSONArray();
        if (adapterList != null) {
            for (AdnAdapter adapter : adapterList) {
                jsonArray.put(buildAdJson(adapter, action));
            }
        }

        return jsonArray.toString();
    }

    /**
     * Merges adn config fields and then product fields into one object. mergeJson overwrites, so
     * product values win on shared keys. The expected price is read back from the product JSON and
     * passed to addAdStatExtras, which may add further keys to the same object.
     */
    public static JSONObject buildAdJson(AdnAdapter adapter, String action) {
        JSONObject ret = new JSONObject();
        JSONObject commonJson = buildAdnInfoJson(adapter.getProduct());
        JSONObject adJson = buildAdProductJson(adapter, adapter.getProduct(), action);
        mergeJson(ret, commonJson);
        mergeJson(ret, adJson);
        // ad_forbidden is written after both merges, so neither source can replace it.
        try {
            ret.put("ad_forbidden", adapter.isForbidden() ? 1 : 0);//是否禁止
        } catch (JSONException e) {
            e.printStackTrace();
        }

        addAdStatExtras(adapter, action, AdnUtil.getExpectedPrice(adJson), ret);
        return ret;
    }

    /**
     * Builds the same merged object as buildAdJson but without an adapter or action.
     * buildSdkPriceMap therefore returns null and no sdk_price keys appear. ad_id is then written
     * again from the product's asset id.
     */
    public static JSONObject buildAdAssetJson(AdProduct product) {
        JSONObject ret = new JSONObject();
        JSONObject commonJson = buildAdnInfoJson(product);
        JSONObject adJson = buildAdProductJson(null, product, null);
        mergeJson(ret, commonJson);
        mergeJson(ret, adJson);
        try {
            ret.put("ad_id", product.getAssetId()); // 广告的 id
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Starts from the adn config object and adds product fields. Title and description pass
     * through transferredWaString first. A JSONException stops filling at the failing key, and the
     * fields written so far are still returned.
     */
    public static JSONObject buildAdProductJson(AdnAdapter adapter, AdProduct product, String action) {
        JSONObject jsonObject = buildAdnInfoJson(product);

        try {
            jsonObject.put("price", product.getPrice()); // 广告的价格
            jsonObject.put("ad_id", product.getAssetId()); // 广告的 id
            jsonObject.put("org_ad_id", product.getOrgAdId()); // 源广告的 id
            jsonObject.put("cache_session_id", product.getSessionId());
            jsonObject.put("resp_from", product.getRespFrom()); // 资产来源
            jsonObject.put("title", StringUtils.transferredWaString(product.getTitle())); // 广告的标题
            jsonObject.put("desc", StringUtils.transferredWaString(product.getDescription())); // 广告的描述
            jsonObject.put("ad_search_id", product.getAdSearchId());
            jsonObject.put("bid_priority", product.getBidPriority());
            jsonObject.put("dynamic_priority", product.getDynamicPriority());
            jsonObject.put("tsl_score", product.getTslInfo().score);
            jsonObject.put("rerank_cache", product.isRerankCache() ? 1 : 0); // 是否来自排序缓存
            jsonObject.put("rerank_from", product.getRerankFrom()); // 缓存来源
            jsonObject.put("rerank_sub_from", product.getRerankSubFrom()); // 缓存来源的子字段
            jsonObject.put("ad_account_id", product.getAdAccountId()); // 投放账户 ID
            jsonObject.put("ad_ind1", product.getAdInd1());
            jsonObject.put("ad_ind2", product.getAdInd2());
            jsonObject.put("ad_ind3", product.getAdInd3());
            jsonObject.put("a_p_disct", product.getAdPDisct()); // 广告打折
            jsonObject.put("iur_type", product.getIurType());
            jsonObject.put("cache_from", product.getCacheFrom()); // 缓存来源定义

            // Price keys are added only when an adapter and a non-empty action are given and
            // buildSdkPriceMap finds something to report. They are written last, so sdk_price and
            // sdk_price_from come only from that map.
            Map<String, String> priceMap = buildSdkPriceMap(adapter, action);
            if (priceMap != null && !priceMap.isEmpty()) {
                for (Map.Entry<String, String> entry : priceMap.entrySet()) {
                    jsonObject.put(entry.getKey(), entry.getValue());
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Collects the adn config fields of the product together with the product's own floor price
     * and its source. getDiscount is called with null here, as it is in addAdnInfoParams.
     */
    private static JSONObject buildAdnInfoJson(AdProduct product) {
        JSONObject jsonObject = new JSONObject();
        try {
            AdnInfo adnInfo = product.getAdnInfo();
            jsonObject.put("adn_id", adnInfo.getAdnId()); // 广告源 id
            jsonObject.put("placement_id", adnInfo.getPlacementId()); // 广告源 placement id
            jsonObject.put("rerank_priority", adnInfo.getPriority());
            jsonObject.put("s_p_disct", adnInfo.getDiscount(null)); // 广告源折扣
            jsonObject.put("floor_price", product.getFloorPrice()); // 广告的底价
            jsonObject.put("floor_price_from", product.getFloorPriceFrom()); // 广告的底价来源
            jsonObject.put("level_id", adnInfo.getAdnExtra());
            jsonObject.put("level_type", adnInfo.getPriorityLevel());
            jsonObject.put("use_dynamic_priority", adnInfo.isPreferredAdn() ? 1 : 0);
            jsonObject.put("max_cache_num", adnInfo.getCacheCount());
            jsonObject.put("pid_cnt", adnInfo.getAdCount());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * The action is ad_insurance_send when isBidType3OrDirect is true and ad_send otherwise. The
     * config event passes through the collector's trackAction before any fields are added. The
     * returned record still has to be sent by the caller.
     */
    public static AdRecord buildAdSendEvent(AdRequestTask task, AdnInfo adnInfo, AdStatsCollector statsCollector, Map<String, String> action) {
        AdRecord event = statsCollector.trackAction(createConfigEvent("fetchad", adnInfo.isBidType3OrDirect() ? "ad_insurance_send" : "ad_send", adnInfo, task));

        long taskStartTime = task.getCreatedUptime();

        // fetchTime is the gap from task creation to the collector's start time. It is reported as
        // slcost only when the task has a creation time and the gap is positive. For example,
        // created at 1000 with collector start 1200 gives slcost 200.
        long fetchTime = 0;
        if (taskStartTime > 0) {
            fetchTime = statsCollector.getStartTime() - taskStartTime;
        }

        int fillSlot = statsCollector.getFillSlotCount();
        String fillSlotSequence = statsCollector.getFillResult();
        // cost is the full time from task creation to now. With a creation time of 0 it equals the
        // raw uptime. For example, created at 1000 and built at 1500 gives cost 500.
        long takeTime = SystemClock.uptimeMillis() - taskStartTime;
        int cachePass = statsCollector.isCacheAutoEnabled() ? 1 : 0;

        if (fetchTime > 0) {
            event.putString("slcost", String.valueOf(fetchTime));
        }
        event.putString("af_sur", String.valueOf(fillSlot));
        event.putString("rerank_from", fillSlotSequence);
        event.putInt("ad_cnt", task.getRequestInfo().getRequestCount());
        event.putString("af_scae", String.valueOf(cachePass));
        event.putString("adn_sdk_ver", adnInfo.getRequestToken());
        event.putString("adn_sdk_plugin_ver", adnInfo.getSessionId());
        event.putLong("cost", takeTime);

        // The model score key is filled from the bid tag only for the insurance action chosen
        // above.
        if (adnInfo.isBidType3OrDirect()) {
           event.putString("ex_model_score", adnInfo.getBidTag());
        }

        // The caller's map is added after the fixed keys, so it can replace them. Media options,
        // click extras and user tags are added afterwards and are not affected by it.
        if (!CollectionUtil.isEmpty(action)) {
            event.putAll(action);
        }
        addMediaOpt(task, event);
        addClickExtras(task, event);

        addUserTagInfo(task, event);

        return event;
    }

    public static void statAdReceive(final AdRequestTask task, final AdStatsCollector statsCollector, final AdnAdapter adapter, final String adInfo) {
        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                // The null adapter check runs on the stats thread, so a null adapter is posted but
                // sends nothing.
                if (adapter == null) {
                    return;
                }
                final AdRecord event = WaStatsHelper.buildAdReceiveEvent(task, statsCollector, adapter, adInfo);
                // The record is built immediately, but sending is handed to
                // RequestFinisher.runAfterSend with the task and the record, and that call decides
                // when the send callback runs.
                RequestFinisher.runAfterSend(task, event, new Runnable() {
                    @Override
                    public void run() {
                        task.getAdContext().getStatsSender().send(event);
                    }
                });
            }
        });
    }

    /**
     * Every timing is relative to the collector's request time. cost counts from its start time,
     * rlcost from task creation, ms from the A/B test time and take from the total time. Each is
     * written only when positive and only when its base is set. For example, start 100, request
     * 350 and task creation 50 give cost 250 and rlcost 300.
     */
    public static AdRecord buildAdReceiveEvent(AdRequestTask task, AdStatsCollector statsCollector, AdnAdapter adapter, String adInfo) {
        AdRecord event = statsCollector.trackAction(createAdapterEvent(adapter, "fetchad",
                adapter.getAdnInfo().isBidType3OrDirect() ? "ad_insurance_receive" : "ad_receive"));

        long uptimeMillis = task.getCreatedUptime();

        long rlcost = 0;
        if (uptimeMillis > 0) {
            rlcost = statsCollector.getRequestTime() - uptimeMillis;
        }

        long cost = statsCollector.getRequestTime() - statsCollector.getStartTime();
        long ms = 0;
        if (statsCollector.getAbTestTime() > 0) {
            ms = statsCollector.getRequestTime() - statsCollector.getAbTestTime();
        }
        long take = 0;
        if (statsCollector.getTotalTime() > 0) {
            take = statsCollector.getRequestTime() - statsCollector.getTotalTime();
        }

        if (cost > 0) {
            event.putString("cost", String.valueOf(cost));
        }
        if (rlcost > 0) {
            event.putString("rlcost", String.valueOf(rlcost));
        }
        if (AdnUtil.isHcAdn(adapter.getAdnInfo().getAdnId())) { // 如果是慧创的adn
            // The charge price is truncated toward zero, so 12.9 is reported as 12. Zero and
            // negative prices are not reported.
            final double chargePrice = adapter.getProduct().getChargePrice();
            if (chargePrice > 0.0) {
                event.putString("hc_charge", String.valueOf((int) chargePrice));
            }
        }

        // fr, the A/B flag, is sent only together with a positive ms, so records without an A/B
        // timing have neither key.
        if (ms > 0) {
            event.putString("ms", String.valueOf(ms));
            event.putString("fr", String.valueOf(statsCollector.getAbFlag()));
        }
        if (take > 0) {
            event.putString("take", String.valueOf(take));
        }

        // size is the product's own size value, not a count of adapters as in statAdLoadResult.
        final int size = adapter.getProduct().getSize();
        final long videoDuration = adapter.getVideoDuration();

        event.putString("af_sur", String.valueOf(statsCollector.getFillSlotCount()));
        event.putInt("ad_cnt", task.getRequestInfo().getRequestCount());

        event.putString("size", String.valueOf(size));
        event.putString("ad_vid_dur", String.valueOf(videoDuration));
        event.putString("ad_info", adInfo);
        event.putInt("req_receive", 1);
        event.putInt("src", adapter.getProduct().isRerankCache() ? 1 : 0); // 来自排序缓存
        event.putInt("rerank_from", adapter.getProduct().getRerankFrom()); // 缓存来源
        event.putInt("rerank_sub_from", adapter.getProduct().getRerankSubFrom()); // 缓存来源的子字段
        event.putString("ad_download_type", adapter.isDownloadAd() ? "1" : "0");
        addMediaOptInfo(task, adapter, event);
        // The process record is formatted with this adapter's adn id text and placement id, so it
        // describes the receiving source rather than the task as a whole.
        event.putString("ad_process", task.formatEventRecord(new String[]{
                adapter.getAdnInfo().getAdnIdText(),
                adapter.getAdnInfo().getPlacementId()
        }));

        if (adapter.getAdnInfo().isBidType3OrDirect()) {
            event.putString("ex_model_score", adapter.getAdnInfo().getBidTag());
        }

        String rtaType = adapter.getProduct().getRtaType();
        if (StringUtils.isNotEmpty(rtaType)) {
            event.putString("rta_type", rtaType);
        }

        addClickExtras(task, event);
        addUserTagInfo(task, event);
        // addMHost with uploadAll false shortens long media URLs to 50 characters starting from
        // the host.
        addMHost(adapter.getProduct(), event, false);

        // The product's extra stats are written last and can replace any key set above, including
        // ad_info or size.
        Map<String, String> extraStats = adapter.getProduct().getExtraStats();
        if (extraStats != null && !extraStats.isEmpty()) {
            for (Map.Entry<String, String> entry : extraStats.entrySet()) {
                event.putString(entry.getKey(), entry.getValue());
            }
        }

        return event;
    }

    /**
     * adnInfo, adError and statsCollector are dereferenced without checks inside the runnable, so
     * all three must be non-null. The action switches to ad_insurance_error for isBidType3OrDirect
     * adns, like the send and receive actions.
     */
    public static void statAdError(final AdRequestTask task, final AdnInfo adnInfo, final AdError adError, final AdStatsCollector statsCollector) {
        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                String action = adnInfo.isBidType3OrDirect() ? "ad_insurance_error" : "ad_error";
                final AdRecord event = statsCollector.trackAction(createConfigEvent("fetchad", action, adnInfo, task));
                event.putInt("e_code", adError.getErrorCode());
                event.putInt("e_sub_code", adError.getErrorSubCode());
                event.putString("ex_b", StringUtils.transferredWaString(adError.getErrorMessage()));
                event.putInt("src", 0); // 来自排序缓存
                // The collector's request state is read when the runnable runs, so it reflects any
                // change made after this method was called.
                event.putInt("state", statsCollector.getRequestState());

                addMediaOpt(task, event);
                addClickExtras(task, event);

                // Sending is deferred through RequestFinisher.runAfterSend, the same way receive
                // records are handled.
                RequestFinisher.runAfterSend(task, event, new Runnable() {
                    @Override
                    public void run() {
                        task.getAdContext().getStatsSender().send(event);
                    }
                });
            }
        });
    }

    /**
     * A null handler sends nothing. Otherwise the handler's adn config is reported as a freq_adn
     * record.
     */
    public static void statAdnError(AdRequestTask task, AdnHandler handler, AdError error) {
        if (handler != null) {
            statFreqAdnError(task, handler.getAdnInfo(), error);
        }
    }

    public static void statFreqAdnError(final AdRequestTask task, final AdnInfo adnInfo, final AdError adError) {
        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                AdRecord event = createConfigEvent("frequently", "freq_adn", adnInfo, task);
                // The freq_adn record is built for any error but sent only when an error is
                // present. A null adError is posted, built and dropped.
                if (adError != null) {
                    event.putInt("e_code", adError.getErrorCode());
                    event.putInt("e_sub_code", adError.getErrorSubCode());
                    task.getAdContext().getStatsSender().send(event);
                }
            }
        });
    }

    public static void statAdEvent(final AdRequestTask task, final String action, final AdnAdapter adapter, final Map<String, String> extraInfo) {
        // cost1 is the time from task creation to this call. cost2 subtracts the last callback's
        // offset from creation, which leaves the time since the last callback. For example,
        // created 1000, last callback 1600 and called at 1900 give cost1 900 and cost2 300. Both
        // are fixed before posting.
        final long cost1 = SystemClock.uptimeMillis() - task.getCreatedUptime();
        final long cost2 = cost1 - (task.getLastCallbackTime() - task.getCreatedUptime());

        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                AdProduct product = adapter.getProduct();
                AdnInfo adnInfo = adapter.getAdnInfo();

                String statMsg = action +
                        ": [" + task.getSessionId() + "] [" + adnInfo.getAdnName() + "] [" + adnInfo.getPlacementId() + "]" +
                        " [cost1: " + cost1 + "] [cost2: " + cost2 + "]";
                LogUtil.v("Noah-Ad", task.getSlotKey(), statMsg);

                Map<String, String> adActionMap = null;

                // Only show, show_adn, click and ad_bid_result_outer build the detailed map. Other
                // actions leave it null, so their records carry the adapter-level fields plus the
                // extras added after this block.
                if ("ad_show".equals(action) || "ad_show_adn".equals(action)
                        || "ad_click".equals(action) || "ad_bid_result_outer".equals(action)) {
                    adActionMap = new HashMap<>();
                    adActionMap.put("ad_forbidden", adapter.isForbidden() ? "1" : "0");
                    adActionMap.put("a_title", StringUtils.transferredWaString(product.getTitle())); // 广告标题
                    adActionMap.put("cost", String.valueOf(cost2));
                    adActionMap.put("a_desc", StringUtils.transferredWaString(product.getDescription())); // 广告描述
                    adActionMap.put("a_cta_asty", String.valueOf(product.getCtaAsty()));
                    adActionMap.put("a_cover_asty", String.valueOf(product.getCoverAsty()));
                    adActionMap.put("a_apk_form", String.valueOf(product.getApkForm()));

                    int templateId = product.getTemplateId();
                    if (templateId > 0) {
                        adActionMap.put("a_template_id", String.valueOf(templateId));
                    }

                    // The render type is 0 when the SDK does not render the ad, 1 when it renders
                    // without a render mode and 2 when a render mode is set.
                    adActionMap.put("a_render_type", product.isRenderBySdk() ? (product.getRenderMode() == null ? "1" : "2") : "0"); // 广告渲染方式
                    adActionMap.put("src", product.isRerankCache() ? "1" : "0"); // 是否缓存
                    adActionMap.put("ad_show_time", String.valueOf(product.getShowTime()));
                    adActionMap.put("rerank_from", String.valueOf(product.getRerankFrom())); // 缓存的来源
                    adActionMap.put("rerank_sub_from", String.valueOf(product.getRerankSubFrom())); // 缓存的来源
                    adActionMap.put("cache_from", String.valueOf(product.getCacheFrom())); // 缓存的来源定义
                    adActionMap.put("adapter_status", adapter.isAdapterOk() ? "1" : "0");
                    ImageLoadCallback loadCallback = product.getImageCallback();
                    if (loadCallback != null) {
                        adActionMap.put("img_cost", String.valueOf(loadCallback.getCost()));
                        adActionMap.put("img_rsu", loadCallback.isSuccess() ? "1" : "0");
                    }

                    // The opportunity keys are written together, and only when the product carries
                    // price info. Their absence marks records without one.
                    PriceInfo priceInfo = product.getOpportunityInfo();
                    if (priceInfo != null) {
                        adActionMap.put("opportunity_cost", "1");
                        adActionMap.put("opportunity_value", String.valueOf(priceInfo.getPrice()));
                        adActionMap.put("opportunity_adn_id", String.valueOf(priceInfo.getSource()));
                        adActionMap.put("opportunity_pid", String.valueOf(priceInfo.getSourceName()));
                    }

                    if (product.getBusinessWidget() != null) {
                        adActionMap.put("bus_wdt", "1");
                    }

                    int skeletonStyle = product.getSkeletonStyle();
                    if (skeletonStyle != -1) {
                        adActionMap.put("n_ske_sty", String.valueOf(skeletonStyle));
                    }

                    // 是否为自定义视频
                    boolean isCustomVideo = adapter.getProduct().get(1130, 0).intValue() == 1;
                    // Both flags come from numbered product attributes whose defaults are 0 and
                    // false, so a product lacking them reports custom_v and player_type as "0".
                    boolean isGdtPlayerVideo = adapter.getProduct().get(1140, Boolean.FALSE).booleanValue();
                    adActionMap.put("custom_v", isCustomVideo ? "1" : "0");
                    adActionMap.put("player_type", isGdtPlayerVideo ? "1" : "0");
                    if (product.getOverlay() != null) {
                        adActionMap.put("overlay_show", "1");
                    }

                    // Maps the adapter's raw click area through putClickArea. A click type of -1
                    // is left out.
                    putClickArea(adActionMap, adapter.getClickArea());
                    int clickType = adapter.getClickType();
                    if (clickType != -1) {
                        adActionMap.put("click_type", String.valueOf(clickType));
                    }

                    ContentInfo contentInfo = product.getContentInfo();
                    if (contentInfo != null && contentInfo.model != null) {
                        adActionMap.put("ad_content_from_model", contentInfo.model.toString());
                    }

                    // ad_content_source is always written here and defaults to "0". buildBidInfo
                    // writes the same attribute only when it is non-zero.
                    int adContentSource = product.get(1112, 0).intValue();
                    adActionMap.put("ad_content_source", String.valueOf(adContentSource));

                    adActionMap.put("shield_adn_info", product.needHideCardAdvertiser() ? "1" : "0");

                    // The outer price attribute defaults to -1, so only positive values produce
                    // outer_price.
                    final int outerPrice = product.get(1078, -1).intValue();
                    if (outerPrice > 0) {
                        adActionMap.put("outer_price", String.valueOf(outerPrice));
                    }

                    // rdr命中index
                    final int rdrIdx = product.get(1121, -1).intValue();
                    // The index attribute defaults to -1, so any index from 0 upward is reported
                    // and a missing one is not.
                    if (rdrIdx > -1) {
                        adActionMap.put("rdr_idx", String.valueOf(rdrIdx));
                    }

                    // The coupon is reported only for adn ids 7 and 2 and only when it is
                    // non-empty. price and org_ad_price are filled only when the map does not
                    // already hold them, and extraInfo merged below can still replace them.
                    if (StringUtils.isNotEmpty(product.getAdnCoupon())) {
                        if (product.getAdnId() == 7 || product.getAdnId() == 2) {
                            adActionMap.put("adncoupon", product.getAdnCoupon());
                            if (!adActionMap.containsKey("price")) {
                                adActionMap.put("price", "" + product.getPrice());
                            }
                            if (!adActionMap.containsKey("org_ad_price")) {
                                adActionMap.put("org_ad_price", "" + product.getOrgAdPrice());
                            }
                        }
                    }

                    // The caller's extra info replaces any key written above. The budget, price
                    // map, download type, style, adn-specific and counter keys written after it
                    // take precedence over it.
                    if (extraInfo != null && !extraInfo.isEmpty()) {
                        adActionMap.putAll(extraInfo);
                    }

                    String ecBudget = product.getEcBudget();
                    if (StringUtils.isNotEmpty(ecBudget)) {
                        adActionMap.put("if_ecbudget", ecBudget);
                    }

                    // The same price map that buildAdProductJson uses. For an ad_click action it
                    // carries the second price only when the show result map records a click.
                    Map<String, String> priceMap = buildSdkPriceMap(adapter, action);
                    if (priceMap != null && !priceMap.isEmpty()) {
                        adActionMap.putAll(priceMap);
                    }

                    adActionMap.put("ad_download_type", adapter.isDownloadAd() ? "1" : "0");

                    if (adapter.getDynamicStyle() != null) {
                        adActionMap.put("is_repeat_style", "1");
                        adActionMap.put("repeat_style", adapter.getDynamicStyle());
                    }

                    // For adn id 1, ex_b holds the reward description string when the adapter's ad
                    // type is 4, and the component id otherwise.
                    if (adapter.getAdnInfo().getAdnId() == 1) {
                        adActionMap.put("ex_b", getComponentKey(adapter, task));
                        adActionMap.put("component_id", "" + adapter.getProduct().getComponentId());
                    }

                    if (adapter.getAdnInfo().isHuichuanPrime()) {
                        adActionMap.put("hc_account_id", adapter.getProduct().getAdAccountId());
                        adActionMap.put("dsp_id", adapter.getProduct().getDspId());
                        adActionMap.put("hc_ad_source_type", String.valueOf(adapter.getProduct().getAdSourceType()));
                    }

                    // The request count comes from the shared FetchAdCounter for this task, read
                    // when the runnable runs.
                    adActionMap.put("req_num", "" + FetchAdCounter.getInstance().getRequestCount(task));
                    adActionMap.put("ad_source_type", "" + product.getAdSourceType());

                    Map<String, String> extraStats = adapter.getProduct().getExtraStats();
                    if (extraStats != null && !extraStats.isEmpty()) {
                        adActionMap.putAll(extraStats);
                    }
                }

                // createUsAdEvent copies only entries with non-empty values, so keys whose value
                // is empty here do not reach the record.
                AdRecord event = createUsAdEvent(action, adapter, adActionMap, task);
                // Only show_adn and click records get the extended click area, interaction and
                // user tag details. For adn id 1 they also get open-app and interstitial details.
                // Plain ad_show records skip all of these.
                if ("ad_show_adn".equals(action) || "ad_click".equals(action)) {
                    addExtendClickAreaInfo(product, event, task, action);
                    addMediaOptInfo(task, adapter, event);
                    Boolean sliderShown = product.getIflowSliderControlEnable();
                    event.putString("iflow_slider_shown", sliderShown != null && sliderShown.booleanValue() ? "1" : "0");
                    Boolean shakeShown = product.getShakeShown();
                    event.putString("iflow_shake_shown", shakeShown != null && shakeShown.booleanValue() ? "1" : "0");
                    event.putInt("interaction_style", resolveInteractionStyle(product));
                    // Reads the just-written keys back from the record, so the log shows what will
                    // be sent, including click_type from the map above.
                    RunLog.d("Noah-Debug", "stat show/click, iflow_slider_shown: " + event.getString("iflow_slider_shown") + " , click_type: "
                            + event.getString("click_type") + " ,match_hor_scroll_id: " + event.getString("match_hor_scroll_id") + " shake:" + event.getString("iflow_shake_shown"));

                    addUserTagInfo(task, event);
                    if (adapter.getAdnInfo().getAdnId() == 1) {
                        addCallAppInfo(task, event);
                        addHcInterstitialInfo(action, product, task, event);
                    }
                }

                // Stat extras apply to every action, including those without the detailed map. In
                // that case the map is null and the expected price comes from
                // AdnUtil.getExpectedPrice of null.
                addAdStatExtras(adapter, action, AdnUtil.getExpectedPrice(adActionMap), event);
                addClickExtras(task, event);
                task.getAdContext().getStatsSender().send(event);
            }
        });
    }

    /**
     * Ad type 4 gets the underscore-joined reward string from getRewardTypeInfo, and any other
     * type gets the product's component id as text.
     */
    private static String getComponentKey(AdnAdapter adapter, AdRequestTask task) {
        return (adapter.getAdType() == 4 ? getRewardTypeInfo(adapter.getProduct(), task) : ("" + adapter.getProduct().getComponentId()));
    }

    /**
     * Any exception is logged and swallowed, so keys written before the failure stay on the record
     * and the rest are skipped.
     */
    private static void addHcInterstitialInfo(String action, AdProduct product, AdRequestTask task, AdRecord event){
        try {
            event.putString("screen_area_rotation", String.valueOf(task.getAdContext().getConfigProvider().getConfigIntOrDefault(task.getSlotKey(),"screen_area_rotation",0)));
            event.putString("sens", String.valueOf(product.get(1158,"")));
            event.putString("can_shake", String.valueOf(product.get(1159,Integer.valueOf(-1))));
        } catch (Exception e) {
            RunLog.e(TAG, "addHCInterstitialInfo error", e, new Object[0]);
        }
    }

    /**
     * Reads the open-app type and the stored switch for the slot. A failure in either is logged,
     * and the event is still sent by the caller.
     */
    private static void addCallAppInfo(AdRequestTask task, AdRecord event) {
        try {
            event.putString("hc_open_app_type", String.valueOf(AdnUtil.getOpenAppType(task.getSlotKey())));
            event.putString("hc_open_app_switch", SpStorage.getInstance().getOpenAppSwitch(task.getSlotKey()));
        } catch (Exception e) {
            RunLog.e(TAG, "addCallAppInfo error", e, new Object[0]);
        }
    }

    /**
     * Slot config switches are read with default 0, and the app flags come from the request info.
     * The whole method runs inside one try block, so an exception stops the remaining keys without
     * stopping the send.
     */
    private static void addExtendClickAreaInfo(final AdProduct product, AdRecord event, AdRequestTask task, String action) {
        try {
            event.putString("sdk_slid_click", String.valueOf(task.getAdContext().getConfigProvider().getConfigInt(task.getSlotKey(), "sdk_open_slide_touch", 0)));
            event.putString("sdk_extend_click", String.valueOf(task.getAdContext().getConfigProvider().getConfigInt(task.getSlotKey(), "noah_extareaclick_switch", 0)));
            event.putString("app_slid_click", task.getRequestInfo().appEnableSlidClick ? "1" : "0");
            event.putString("app_extend_click", task.getRequestInfo().appEnableExtendClick ? "1" : "0");
            event.putString("app_personalized", task.getRequestInfo().appEnablePersonalized ? "1" : "0");
            event.putString("open_slide_service", product.openSdkSlideTouch() ? "1" : "0");
            event.putString("current_slide_service", product.isCurrentSlide() ? "1" : "0");
            // slide_service_click_type is only meaningful on clicks, so show_adn records do not
            // carry it.
            if ("ad_click".equals(action)) {
                event.putInt("slide_service_click_type", product.getSlideClickType());
            }
            IAdTurnPage adTurnPage = AdEngine.getInstance().getAdTurnPage();
            if (adTurnPage != null) {
                // This call passes true for the slide flag, whereas the t_count key in
                // createUsAdEvent passes the product's own openSdkSlideTouch value.
                event.putString("app_support_turn_page", adTurnPage.getSupportTurnPage(product.getAdnInfo().getAdnId(), product.getCreateType(), true));
            }
            Pair extendArea = product.getExtendArea();
            // Without an extended area the product reports area 0, height 0 and source type 1.
            // With one, the pair's first value is used for area and height, and its second value
            // for the source type.
            if (extendArea == null) {
                event.putString("extend_area", "0");
                event.putString("exta_height", "0");
                event.putString("extend_area_from_type", "1");
            } else {
                event.putString("extend_area", String.valueOf(extendArea.first));
                event.putString("exta_height", String.valueOf(extendArea.first));
                event.putString("extend_area_from_type", String.valueOf(extendArea.second));
            }

            addContentIndustryInfo(event, product);
        } catch (Exception e) {
            RunLog.e(TAG, "addExtendClickAreaInfo error", e, new Object[0]);
        }
    }

    /**
     * Nothing is added when the request carries no app params. Otherwise both user keys are copied
     * as stored, including values that are absent from the map.
     */
    private static void addUserTagInfo(AdRequestTask task, AdRecord event) {
        if (task.getRequestInfo().appParams != null) {
            event.putString("user_tag", task.getRequestInfo().appParams.get("user_tag"));
            event.putString("user_level", task.getRequestInfo().appParams.get("user_level"));
        }
    }

    /**
     * Joins six parts with underscores: the slot's reward action config (default "2,5,7"), the
     * incentive template id, the two reward params, the slot's click reward type config and the
     * component id. For example, template T, params A and B, type 1 and component 9 with the
     * default config give "2,5,7_T_A_B_1_9". An exception yields an empty string.
     */
    private static String getRewardTypeInfo(AdProduct product, AdRequestTask task) {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(task.getAdContext().getConfigProvider().getConfigString(task.getSlotKey(), "noah_hc_rewardaction", "2,5,7")).append("_")
                    .append(product.getIncentiveTemplateId()).append("_")
                    .append(product.getRewardParam1()).append("_")
                    .append(product.getRewardParam2()).append("_")
                    .append(task.getAdContext().getConfigProvider().getConfigInt(task.getSlotKey(), "noah_hc_clickrwtype", AdConfigProvider.Defaults.DEFAULT_CLICK_REWARD_TYPE)).append("_")
                    .append(product.getComponentId());
            return stringBuilder.toString();
        } catch (Exception e) {
            RunLog.e(TAG, "addRewardTypeInfo error", e, new Object[0]);
        }
        return "";
    }

    private static void addContentIndustryInfo(AdRecord adRecord, AdProduct product) {
        // 内容品类
        ContentInfo contentInfo = product.getContentInfo();
        // Without content info neither key is written. Null industry fields are sent as empty
        // strings.
        if (contentInfo != null) {
            adRecord.putString("ad_content_industry", contentInfo.industry == null ? "" : contentInfo.industry);
            adRecord.putString("ad_content_ind1", contentInfo.ind1 == null ? "" : contentInfo.ind1 + "");
        }
    }

    public static void statAdDestroy(final AdnAdapter adapter, final Map<String, String> action) {
        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                // The record is built from the adapter alone. The task used for media options, the
                // process record and the sender is the adapter's own request task, so it must be
                // set.
                AdRecord event = createAdapterEvent(adapter, "usead", "ad_destroy");
                // Caller keys are added before media options and the process record, so they
                // cannot replace those two.
                if (action != null && !action.isEmpty()) {
                    event.putAll(action);
                }
                addMediaOpt(adapter.getRequestTask(), event);
                event.putString("ad_process", adapter.getRequestTask().formatEventRecord());
                adapter.getRequestTask().getAdContext().getStatsSender().send(event);
            }
        });
    }

    /**
     * Returns sdk_price and sdk_price_from for one action. It returns null when the adapter or
     * action is missing, when the slot config hc_stat_url_sdk_price (default 1) is not 1, when the
     * product has no show result map, or when the action is not one this method handles. The show
     * and click flags count only when stored as Booleans.
     */
    private static Map<String, String> buildSdkPriceMap(AdnAdapter adapter, String action) {
        if (adapter == null || StringUtils.isEmpty(action)) {
            return null;
        }
        AdRequestTask task = adapter.getRequestTask();
        AdProduct adProduct = adapter.getProduct();

        boolean enable = task.getAdContext().getConfigProvider().getConfigInt(task.getSlotKey(), "hc_stat_url_sdk_price", 1) == 1;
        if (!enable) {
            return null;
        }

        Map<String, Object> showResultMap = adProduct.getShowResultMap();
        if (showResultMap == null || showResultMap.isEmpty()) {
            return null;
        }

        boolean show = false;
        if (showResultMap.get("show") instanceof Boolean) {
            show = (Boolean) showResultMap.get("show");
        }
        boolean click = false;
        if (showResultMap.get("click") instanceof Boolean) {
            click = (Boolean) showResultMap.get("click");
        }
        final String encryptSecondHighestPrice = adProduct.getEncryptSecondHighestPrice();
        // 已知事件未满足条件时上报 -1，未知事件不上报
        String sdkPrice = "-1";
        // For show actions the second price is reported only when an encrypted second-highest
        // price exists and show is true. ad_loaded accepts show or click, and ad_click needs
        // click. The receive and performance actions report "1" or "0" for show-or-click instead
        // of a price. When a price condition fails the value stays "-1".
        switch (action) {
            case "ad_show":
            case "ad_show_adn":
                if (StringUtils.isNotEmpty(encryptSecondHighestPrice)) {

                    if (show) {
                        sdkPrice = String.valueOf(adProduct.getSecondPrice());
                    }
                }
                break;
            case "ad_receive":
            case "ad_bid_performance":
            case "ad_insurance_receive":
                sdkPrice = show || click ? "1" : "0";
                break;
            case "ad_loaded":
                if (StringUtils.isNotEmpty(encryptSecondHighestPrice)) {

                    if (show || click) {
                        sdkPrice = String.valueOf(adProduct.getSecondPrice());
                    }
                }
                break;
            case "ad_click":
                if (StringUtils.isNotEmpty(encryptSecondHighestPrice)) {
                    if (click) {
                        sdkPrice = String.valueOf(adProduct.getSecondPrice());
                    }
                }
                break;
            default:
                // A null price marks an action this method does not handle, and the emptiness
                // check below turns it into a null return.
                sdkPrice = null;
                break;
        }

        if (StringUtils.isNotEmpty(sdkPrice)) {
            Map<String, String> map = new HashMap<>();
            map.put("sdk_price", sdkPrice);
            // The source is a bit sum: show adds 1 and click adds 2. Show and click together give
            // 3, click alone gives 2 and neither gives 0.
            int sdkPriceFrom = (show ? 1 : 0) + (click ? 2 : 0);
            map.put("sdk_price_from", String.valueOf(sdkPriceFrom));

            // Title, or description when the title is empty, appears only in the logcat lines
            // below and is not part of the returned map.
            String info = StringUtils.isNotEmpty(adapter.getProduct().getTitle())
                    ? adapter.getProduct().getTitle() :
                    adapter.getProduct().getDescription();
            Log.i("replaceSdkPriceStat", action + " 是否包含sdk_price:" + showResultMap + " secondPrice:" + adapter.getProduct().getSecondPrice() + " title:" + info);
            Log.i("replaceSdkPriceStat", "sdk_price:" + sdkPrice + " sdk_price_from:" + sdkPriceFrom);

            return map;
        }

        return null;
    }

    /**
     * Adds the extra stats from AdnUtil for this adapter, action and expected price to either a
     * JSONObject or an AdRecord. Any other target type is ignored. An exception stops the
     * remaining entries, and those already written stay.
     */
    private static void addAdStatExtras(AdnAdapter adapter, String action, double expectedPrice, Object object) {
        Map<String, String> statMap = AdnUtil.getExtraStats(adapter, action, expectedPrice);
        if (statMap == null || statMap.isEmpty()) {
            return;
        }

        try {
            for (Map.Entry<String, String> entry : statMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (object instanceof JSONObject) {
                    ((JSONObject) object).put(key, value);
                } else if (object instanceof AdRecord) {
                    ((AdRecord) object).putString(key, value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the raw click area to a code. If the mapping gives -1, the raw value is used unless it
     * is also -1, in which case no key is written. For example, a raw 5 that maps to -1 is
     * reported as 5.
     */
    private static void putClickArea(Map<String, String> dest, int src) {
        int clickAreaCode = AdnUtil.getClickAreaCode(src);
        if (clickAreaCode != -1) {
            dest.put("click_area", String.valueOf(clickAreaCode));
        } else if (src != -1) {
            dest.put("click_area", String.valueOf(src));
        }
    }

    /**
     * Starts from the full adapter record and copies only the non-empty entries of the action map,
     * so caller entries replace adapter fields with the same key.
     */
    public static AdRecord createUsAdEvent(String action, AdnAdapter adapter, Map<String, String> adActionMap, AdRequestTask task) {
        AdRecord event = createAdapterEvent(adapter, "usead", action);
        if (adActionMap != null) {
            for (Map.Entry<String, String> entry : adActionMap.entrySet()) {
                if (StringUtils.isNotEmpty(entry.getValue())) {
                    event.putString(entry.getKey(), entry.getValue());
                }
            }
        }

        // t_count is written only when the engine has a turn-page provider. The provider receives
        // the adn id, creative type and the product's slide-touch flag.
        IAdTurnPage adTurnPage = AdEngine.getInstance().getAdTurnPage();
        if (adTurnPage != null) {
            event.putString("t_count", adTurnPage.getSupportTurnPage(adapter.getAdnInfo().getAdnId(), adapter.getProduct().getCreateType(), adapter.getProduct().openSdkSlideTouch()));
        }

        // The process records are added only with a task. The adapter record itself does not need
        // one, because createAdapterEvent takes the task from the adapter.
        if (task != null) {
            event.putString("ad_process", task.formatEventRecord(new String[]{
                    adapter.getAdnInfo().getAdnIdText(),
                    adapter.getAdnInfo().getPlacementId()
            }));
            event.putString("ad_process_outer", OuterProcessRecord.getFormattedEvents());
        }

        return event;
    }

    public static void statVideoEvent(final AdRequestTask task, final int scene, final Map<String, String> info) {
        // The null check runs before posting, so a null task never reaches the stats thread.
        if (task == null) {
            return;
        }

        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                AdRecord event = createEvent("video", "ad_event", task);
                event.putInt("event_id", scene);
                if (info != null) {
                    // Info entries are added after event_id, so an info entry with that key would
                    // replace the scene value.
                    event.putAll(info);
                }
                task.getAdContext().getStatsSender().send(event);
            }
        });
    }

    /**
     * Builds the reward map and forwards it through statVideoEvent under the given scene code.
     * ex_b holds the extra array as JSON text only when one is given. Any exception while building
     * is logged and nothing is sent.
     */
    public static void statReward(int sceneCode, String sysCode, AdRequestTask task, int rewardType, JSONArray extra, String rewardSuccessId, int cacheRewardType) {
        try {
            Map<String, String> stat = new HashMap<>();
            if (extra != null) {
                stat.put("ex_b", extra.toString());
            }
            stat.put("code", sysCode);
            stat.put(StatsKeys.KEY_REWARD_SUCCESS_ID, rewardSuccessId);
            stat.put(StatsKeys.KEY_REWARD_TYPE, String.valueOf(rewardType));
            stat.put(StatsKeys.KEY_CACHE_REWARD_TYPE, String.valueOf(cacheRewardType));
            statVideoEvent(task, sceneCode, stat);
        } catch (Exception e) {
            e.printStackTrace();
            RunLog.e(TAG, "stat: ", e, new Object[0]);
        }
    }

    public static void statNoReward(final int sceneCode, String sysCode, AdRequestTask task, int rewardType, Map<String, Object> rewardExtra) {
        try {
            // The run log dereferences the task before statVideoEvent's own null check. A null
            // task therefore throws, is caught below, and nothing is sent.
            RunLog.i("Noah-Reward", "[%s][%s][%s][code:%s][rewardType:%s][extra %s]", task.getSlotKey(), task.getSessionId(), TAG, sysCode, Integer.valueOf(rewardType), rewardExtra);
            Map<String, String> stat = new HashMap<>();
            stat.put("code", sysCode);
            // Only the system code is sent. The reward type and extras appear in the run log
            // alone.
            statVideoEvent(task, sceneCode, stat);
        } catch (Exception e) {
            e.printStackTrace();
            RunLog.e(TAG, "statNoReward: ", e, new Object[0]);
        }
    }

    /**
     * An AdError passed as ext puts its error code under scene and its message under ex_b. Any
     * other ext value, including null, adds nothing.
     */
    public static void statVideoEventWithExt(final AdRequestTask task, final AdnAdapter adapter, final int scene, final Object ext) {
        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                AdRecord event = createAdapterEventWithId("video", "ad_event", adapter, scene, task);
                if (ext instanceof AdError) {
                    AdError error = (AdError) ext;
                    int code = error.getErrorCode();
                    String message = error.getErrorMessage();
                    event.putInt("scene", code);
                    event.putString("ex_b", message);
                }
                // uploadAll true keeps the full media URL with no 50-character cut.
                addMHost(adapter.getProduct(), event, true);
                task.getAdContext().getStatsSender().send(event);
            }
        });
    }

    /**
     * Uses the video URL for video products and the cover URL otherwise, or nothing when neither
     * exists. When the global switch upload_video_url_enable (default 1) is 1 and the URL points
     * to video, m_host gets the URL itself. Otherwise it gets only the host.
     */
    private static void addMHost(AdProduct product, AdRecord event, boolean uploadAll) {
        String videoUrl = product.getVideoUrl();
        String url;
        if (product.isVideo()) {
            url = videoUrl;
        } else {
            Image cover = product.getCover();
            if (cover != null) {
                url = cover.getUrl();
            } else {
                url = "";
            }
        }
        if (StringUtils.isNotEmpty(url)) {
            try {
                final String host = UrlHelper.getHost(url);

                final boolean uploadAllUrl = NoahAdContext.getAdContext().getConfigProvider().getConfigGlobalInt("upload_video_url_enable", 1) == 1;
                // A URL counts as video when the product is a video, when any video URL is set, or
                // when the chosen URL ends in ".mp4". A non-video product whose cover ends in
                // ".mp4" is therefore sent in full.
                final boolean upload = uploadAllUrl && (product.isVideo() || StringUtils.isNotEmpty(videoUrl)
                        || url.endsWith(".mp4"));

                if (upload) {
                    // 过长的地址从 host 开始截取 50 个字符
                    if (url.length() > 50 && !uploadAll) {
                        // The cut starts at the host's position and keeps at most 50 characters.
                        // For example, an 80-character URL with the host at index 8 keeps
                        // characters 8 to 57.
                        int startIndex = url.indexOf(host);
                        int endIndex = Math.min(url.length(), startIndex + 50);
                        if (endIndex <= url.length()) {
                            url = url.substring(startIndex, endIndex);
                        } else {
                            url = host;
                        }
                    }
                } else {
                    url = host;
                }
                event.putString("m_host", url);
            } catch (Exception e) {
                // Any failure while parsing the host or cutting the URL is logged as a warning,
                // and the record is sent without m_host.
                AdnLog.warn(TAG, "m_host", e);
            }
        }
    }

    /**
     * Event id 3 also adds reward info through addRewardInfo. All other ids carry only the adapter
     * fields, the id and the process record.
     */
    public static AdRecord createAdapterEventWithId(String category, String action, AdnAdapter adapter, int eventId, AdRequestTask task) {
        AdRecord event = createAdapterEvent(adapter, category, action);
        event.putInt("event_id", eventId);
        if (task != null) {
            event.putString("ad_process", task.formatEventRecord(new String[]{
                    adapter.getAdnInfo().getAdnIdText(),
                    adapter.getAdnInfo().getPlacementId()
            }));
        }
        if (eventId == 3) {
            addRewardInfo(adapter, event);
        }
        return event;
    }

    /**
     * Adn id 18 gets only the reward type. Adn id 1 also gets the component id and the product's
     * extra stats. Any other adn gets nothing.
     */
    private static void addRewardInfo(AdnAdapter adapter, AdRecord event) {
        if (adapter.getAdnInfo().getAdnId() == 18) {
            event.putInt(StatsKeys.KEY_REWARD_TYPE, adapter.getProduct().getRewardType());
        } else if (adapter.getAdnInfo().getAdnId() == 1) {
            event.putInt(StatsKeys.KEY_REWARD_TYPE, adapter.getProduct().getRewardType());
            event.putInt("component_id", adapter.getProduct().getComponentId());
            Map<String, String> extraStats = adapter.getProduct().getExtraStats();
            if (extraStats != null && !extraStats.isEmpty()) {
                event.putAll(extraStats);
            }
        }
    }

    public static void statSraEvent(final AdRequestTask task) {
        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                AdRecord event = createEvent("fetchad", "s_r_a", task);
                event.putString("ad_process", task.formatEventRecord());
                task.getAdContext().getStatsSender().send(event);
            }
        });
    }

    /**
     * Built without a task or adapter, so none of the common fields appear, and it is sent through
     * the global context's sender.
     */
    public static void statPluginDownload(final String pluginName, final int errorCode, final String more, final String scene) {
        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                AdRecord event = new AdRecord("plugin", "p_dld");
                event.putString("model", pluginName);
                event.putInt("e_code", errorCode);
                event.putString("more", more);
                event.putString("scene", scene);
                NoahAdContext.getAdContext().getStatsSender().send(event);
            }
        });
    }

    /**
     * Skipped when the splash request already succeeded synchronously and the slot config
     * disable_sync_cache_splash_bid_stat (default 1) is 1. Either condition being false lets the
     * report through.
     */
    public static void statFetchBidPerformance(AdRequestTask task, List<AdnAdapter> winners, List<AdnAdapter> allAdapters, BidResultCollector.BidResult bidResult) {
        if (task.getRequestInfo().splashSyncSuceess
                && task.getAdContext().getConfigProvider().getConfigInt(task.getSlotKey(), "disable_sync_cache_splash_bid_stat", 1) == 1) {
            RunLog.i("Noah-Ad", "splashSync intercept statFetchBidPerformance");
            return;
        }
        doStatFetchBidPerformance(task, winners, allAdapters, bidResult);
    }

    public static void doStatFetchBidPerformance(final AdRequestTask task, final List<AdnAdapter> winners, List<AdnAdapter> allAdapters, BidResultCollector.BidResult bidResult) {
        // bid_info is built on the caller's thread before posting, so it reflects the adapters'
        // state at the moment of the call. The winners list itself is read again for its size
        // inside the runnable.
        final String bidInfo = buildBidInfo(winners, allAdapters, bidResult);
        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                AdRecord event = createEvent("fetchad", "ad_bid_performance", task);
                event.putString("bid_info", bidInfo);
                Map<String, String> bidInfoMap = task.getBidInfoMap();
                if (!CollectionUtil.isEmpty(bidInfoMap)) {
                    event.putString("bid_info_adv_info", bidInfoMap.get("bid_info_adv_info"));
                }
                event.putInt("win_size", winners.size());
                addMediaOptInfo(task, null, event);
                addChannelInfo(event, task);
                addClickExtras(task, event);
                addUserTagInfo(task, event);
                task.getAdContext().getStatsSender().send(event);
            }
        });
    }

    /**
     * Produces one JSON entry per adapter in allAdapters. Each entry holds the buildAdJson fields,
     * per-adn cost times, rank info and the bid outcome with a loss reason. A debug array is also
     * logged when SDK logging is enabled. The last winner in the list sets the priority, price and
     * score thresholds that losers are compared against.
     */
    private static String buildBidInfo(List<AdnAdapter> winners, List<AdnAdapter> allAdapters, BidResultCollector.BidResult bidResult) {
        List<AdnAdapter> repeatAdapters = bidResult.repeatAdapters;
        List<AdnAdapter> removedAdapters = bidResult.removedAdapters;
        List<AdnAdapter> discardedAdapters = bidResult.discardedAdapters;
        Map<AdnAdapter, Integer> limitedAdapters = bidResult.limitedAdapters;
        List<AdnAdapter> duplicateAdapters = bidResult.duplicateAdapters;
        // With no winners, the priority threshold is Integer.MAX_VALUE, so the bid priority reason
        // never fires. Price and score fall back to -100, so the score reason needs a score below
        // -100.
        double lastBidPriority = winners.isEmpty() ? 2.147483647E9 : winners.get(winners.size() - 1).getProduct().getBidPriority();
        double lastPrice = winners.isEmpty() ? -100.0 : winners.get(winners.size() - 1).getPrice();
        double lastScore = winners.isEmpty() ? -100.0 : winners.get(winners.size() - 1).getProduct().getTslInfo().score;
        JSONArray bidInfoArray = new JSONArray();
        JSONArray debugArray = new JSONArray();
        Map<String, String> lossExtras = new HashMap<>();
        for (AdnAdapter adapter : allAdapters) {
            double bidPriority = adapter.getProduct().getBidPriority();
            double floorPrice = adapter.getProduct().getFloorPrice();
            double price = adapter.getPrice();
            double score = adapter.getProduct().getTslInfo().score;
            // Membership tests use the lists' contains, so an adapter counts as a winner only if
            // that same entry appears in winners.
            boolean isLoss = !winners.contains(adapter);
            boolean isRepeat = !CollectionUtil.isEmpty(repeatAdapters) && repeatAdapters.contains(adapter);
            boolean isDiscarded = discardedAdapters != null && discardedAdapters.contains(adapter);
            boolean isDuplicate = !CollectionUtil.isEmpty(duplicateAdapters) && duplicateAdapters.contains(adapter);
            boolean isLimited = limitedAdapters != null && limitedAdapters.containsKey(adapter);
            boolean isRemoved = !CollectionUtil.isEmpty(removedAdapters) && removedAdapters.contains(adapter);
            // lossExtras is reused across iterations and cleared here, so policy keys from one
            // adapter never leak into the next.
            lossExtras.clear();
            JSONObject debugInfo = null;
            String lossSubReason = null;
            String lossReason;
            // 未胜出原因
            if (isLoss) {
                // Loss reasons are checked in a fixed priority: duplicate 6, removed 5, repeat 4
                // (with a sub reason), limited 8, discarded 9, below floor 1, bid priority above
                // the last winner's 2, score below the last winner's 7. A price above the last
                // winner's uses the adapter's own reason, and anything else is 3. For example,
                // price 5, floor 3, equal priority and score, and last winner price 8 gives 3.
                if (isDuplicate) {
                    lossReason = "6";
                } else if (isRemoved) {
                    lossReason = "5";
                } else if (isRepeat) {
                    lossSubReason = String.valueOf(adapter.getLossReason());
                    lossReason = "4";
                } else if (isLimited) {
                    lossReason = "8";
                } else if (isDiscarded) {
                    lossReason = "9";
                } else if (price < floorPrice) {
                    lossReason = "1";
                } else if (bidPriority > lastBidPriority) {
                    lossReason = "2";
                } else if (lastScore > score) {
                    lossReason = "7";
                } else if (!(price <= lastPrice)) {
                    // A loser priced above the last winner takes the adapter's own reason when its
                    // type is positive, and "unknown" otherwise. For type 11 a reason of three or
                    // more dash-separated parts, such as "r-p-q", yields policy p and rule_id q.
                    if (adapter.getLossReasonType() > 0) {
                        lossReason = String.valueOf(adapter.getLossReason());
                        if (adapter.getLossReasonType() == 11 && StringUtils.isNotEmpty(lossReason)) {
                            String[] parts = lossReason.split("-");
                            if (parts.length > 2) {
                                lossExtras.put("policy", parts[1]);
                                lossExtras.put("rule_id", parts[2]);
                            }
                        }
                        RunLog.d("RepeatAdManager", "getBidLossReason:" + lossReason + "," + adapter.getProduct().getTitle());
                    } else {
                        lossReason = "unknown";
                    }
                } else {
                    lossReason = "3";
                }
            } else {
                // Winners always report "unknown" as their loss reason, together with is_win 1.
                lossReason = "unknown";
            }
            // Debug entries are collected only when SDK logging is enabled. Otherwise debugInfo
            // stays null and each iteration ends right after the bid entry is added.
            if (SdkDebugEnvoy.getInstance().isLogEnable()) {
                debugInfo = new JSONObject();
            }
            JSONObject adInfo = buildAdJson(adapter, "ad_bid_performance");
            // Cost times come from the adapter's own request task monitor, keyed by its adn id and
            // placement id, and replace any matching buildAdJson keys.
            mergeJson(adInfo, adapter.getRequestTask().getCtMonitor().getAdnCostTimeInfo(adapter.getAdnInfo().getAdnId(), adapter.getAdnInfo().getPlacementId()));
            Map<String, String> rankInfo = BidRankStats.buildRankInfo(allAdapters, adapter);
            if (!CollectionUtil.isEmpty(rankInfo)) {
                mergeJson(adInfo, new JSONObject(rankInfo));
            }
            try {
                if (adapter.isRepeatRemoved()) {
                    adInfo.put("repeat_remove", "1");
                }
                adInfo.put("final_sort", String.valueOf(adapter.getFinalSort()));
                adInfo.put("is_win", !isLoss ? 1 : 0);
                adInfo.put("loss_reason", lossReason);
                if (!TextUtils.isEmpty(lossSubReason)) {
                    adInfo.put("loss_sub_reason", lossSubReason);
                }
                adInfo.put("ad_type", adapter.getProduct().getIurType());
                adInfo.put("is_repeat", isRepeat ? 1 : 0);
                adInfo.put("game_win_rate", adapter.getProduct().getGameWinRate());
                adInfo.put("game_score_var", adapter.getProduct().getGameScoreVar());
                adInfo.put("block_rule_id", bidResult.getBlockRuleId(adapter));
                int adContentSource = adapter.getProduct().get(1112, 0).intValue();
                if (adContentSource != 0) {
                    adInfo.put("ad_content_source", adContentSource);
                }
                // Title and description from buildAdJson are removed from every bid entry, so
                // bid_info never carries ad text.
                adInfo.remove("title");
                adInfo.remove("desc");
                // Loss extras, then the adn-specific keys, then the product's extra stats are
                // written last in that order, each able to replace earlier keys.
                for (Map.Entry<String, String> entry : lossExtras.entrySet()) {
                    adInfo.put(entry.getKey(), entry.getValue());
                }
                if (adapter.getAdnInfo().isHuichuanPrime()) {
                    adInfo.put("hc_account_id", adapter.getProduct().getAdAccountId());
                    adInfo.put("dsp_id", adapter.getProduct().getDspId());
                    adInfo.put("hc_ad_source_type", String.valueOf(adapter.getProduct().getAdSourceType()));
                }
                Map<String, String> extraStats = adapter.getProduct().getExtraStats();
                if (extraStats != null && !extraStats.isEmpty()) {
                    for (Map.Entry<String, String> entry : extraStats.entrySet()) {
                        adInfo.put(entry.getKey(), entry.getValue());
                    }
                }
                // The entry is added only after all of its keys are set. A JSONException above
                // skips this adapter's entry and the loop goes on to the next.
                bidInfoArray.put(adInfo);
                if (debugInfo == null) {
                    continue;
                }
                debugInfo.put("is_win", !isLoss ? 1 : 0);
                debugInfo.put("loss_reason", lossReason);
                debugInfo.put("adn_id", adapter.getAdnInfo().getAdnId());
                debugInfo.put("pid", adapter.getAdnInfo().getPlacementId());
                debugInfo.put("price", adapter.getProduct().getPrice());
                debugInfo.put("cache_from", adapter.getProduct().getCacheFrom());
                debugInfo.put("tsl_score", adapter.getProduct().getTslInfo().score);
                debugInfo.put("ad_type", adapter.getProduct().getIurType());
                debugInfo.put("resp_from", adapter.getProduct().getRespFrom());
                debugInfo.put("game_win_rate", adapter.getProduct().getGameWinRate());
                debugInfo.put("game_score_var", adapter.getProduct().getGameScoreVar());
                debugInfo.put("is_repeat", isRepeat ? 1 : 0);
                debugInfo.put("is_duplicate", isDuplicate ? 1 : 0);
                debugInfo.put("ad_download_type", adapter.isDownloadAd() ? "1" : "0");
                debugInfo.put("final_sort", String.valueOf(adapter.getFinalSort()));
                debugArray.put(debugInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (debugArray.length() > 0) {
            RunLog.i("Noah-Ad", debugArray.toString());
        }
        return bidInfoArray.toString();
    }

    public static void statDemandSend(final AdRequestTask task, final AdnInfo adnInfo, final int demandCount, final AdStatsCollector statsCollector) {
        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                // The collector's params are merged after trackAction and before demand_cnt, so
                // the count always comes from the argument.
                AdRecord event = statsCollector.trackAction(createConfigEvent("fetchad", "demand_send", adnInfo, task));
                if (statsCollector.getParams() != null) {
                    event.putAll(statsCollector.getParams());
                }
                event.putString("demand_cnt", String.valueOf(demandCount));
                task.getAdContext().getStatsSender().send(event);
            }
        });
    }

    public static void statDemandReceive(final AdRequestTask task, final AdnInfo adnInfo, final int demandCount,
                                         final int size, List<AdProduct> products, final AdStatsCollector statsCollector) {
        // Asset JSON for the products is built on the caller's thread before posting, so later
        // changes to the products do not affect ad_info.
        final JSONArray adInfoArray = new JSONArray();
        if (products != null && !products.isEmpty()) {
            for (AdProduct product : products) {
                adInfoArray.put(buildAdAssetJson(product));
            }
        }
        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                AdRecord event = statsCollector.trackAction(createConfigEvent("fetchad", "demand_receive", adnInfo, task));
                if (statsCollector.getParams() != null) {
                    event.putAll(statsCollector.getParams());
                }
                event.putInt("req_receive", 1);
                event.putString("demand_cnt", String.valueOf(demandCount));
                event.putString("size", String.valueOf(size));
                // ad_info is written only when at least one product was given. size comes from the
                // argument, not from the product count.
                if (adInfoArray.length() > 0) {
                    event.putString("ad_info", adInfoArray.toString());
                }
                task.getAdContext().getStatsSender().send(event);
            }
        });
    }

    public static void statDemandError(final AdRequestTask task, final AdnInfo adnInfo, final AdError adError, final AdStatsCollector statsCollector) {
        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                AdRecord event = statsCollector.trackAction(createConfigEvent("fetchad", "demand_error", adnInfo, task));
                // Error fields are written before the collector's params, so params carrying
                // e_code, e_sub_code or ex_b would replace them. Unlike statAdError, the message
                // is sent without transferredWaString.
                if (adError != null) {
                    event.putInt("e_code", adError.getErrorCode());
                    event.putInt("e_sub_code", adError.getErrorSubCode());
                    event.putString("ex_b", adError.getErrorMessage());
                }
                if (statsCollector.getParams() != null) {
                    event.putAll(statsCollector.getParams());
                }
                task.getAdContext().getStatsSender().send(event);
            }
        });
    }

    public static void statDemandRemove(final int reason, final int size) {
        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                // A bare record with no task fields. The reason is sent under fr as a string.
                AdRecord event = new AdRecord("fetchad", "demand_remove");
                event.putInt("size", size);
                event.putString("fr", String.valueOf(reason));
                NoahAdContext.getAdContext().getStatsSender().send(event);
            }
        });
    }

    public static void statRetryAdSend(final AdRequestTask task, final AdnInfo adnInfo) {
        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                // Only the config event with task and adn fields is sent. No extra keys are added.
                AdRecord event = createConfigEvent("fetchad", "retry_ad_send", adnInfo, task);
                task.getAdContext().getStatsSender().send(event);
            }
        });
    }

    public static void statRetryAdReceive(final AdRequestTask task, final AdnInfo adnInfo) {
        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                AdRecord event = createConfigEvent("fetchad", "retry_ad_receive", adnInfo, task);
                task.getAdContext().getStatsSender().send(event);
            }
        });
    }

    public static void statDemandReuse(final AdRequestTask task, final AdnInfo adnInfo, final int size,
                                       final int take, final int cost) {
        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                // The three counts are put as integers on top of the config event, replacing any
                // same-named keys set by createConfigEvent.
                AdRecord event = createConfigEvent("fetchad", "demand_reuse", adnInfo, task);
                event.putInt("size", size);
                event.putInt("take", take);
                event.putInt("cost", cost);
                task.getAdContext().getStatsSender().send(event);
            }
        });
    }

    public static void statExtArea(final AdRequestTask task, final AdnAdapter adapter, final int errorCode) {
        // A null adapter returns before posting. This check and the same one in the next four
        // methods keep createAdapterEvent from running without an adapter.
        if (adapter == null) {
            return;
        }
        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                // The adapter record supplies the task and adn fields, and only the error code is
                // added. The task argument is used only for its sender.
                AdRecord event = createAdapterEvent(adapter, "fetchad", "ext_areat");
                event.putInt("e_code", errorCode);
                task.getAdContext().getStatsSender().send(event);
            }
        });
    }

    public static void statRtaComplete(final AdRequestTask task, final AdnAdapter adapter) {
        if (adapter == null) {
            return;
        }
        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                // Sent with only the adapter fields under the tb_rta category.
                AdRecord event = createAdapterEvent(adapter, "tb_rta", "rta_complete");
                task.getAdContext().getStatsSender().send(event);
            }
        });
    }

    public static void statRtaReward(final AdRequestTask task, final AdnAdapter adapter) {
        if (adapter == null) {
            return;
        }
        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                // Same record as rta_complete with a different action name.
                AdRecord event = createAdapterEvent(adapter, "tb_rta", "rta_reward");
                task.getAdContext().getStatsSender().send(event);
            }
        });
    }

    public static void statShowError(final AdRequestTask task, final AdnAdapter adapter) {
        if (adapter == null) {
            return;
        }
        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                AdRecord event = createAdapterEvent(adapter, "fetchad", "show_er");
                // Adds the process record for this adapter's adn and placement, matching the
                // receive and use-ad records.
                event.putString("ad_process", task.formatEventRecord(new String[]{
                        adapter.getAdnInfo().getAdnIdText(),
                        adapter.getAdnInfo().getPlacementId()
                }));
                task.getAdContext().getStatsSender().send(event);
            }
        });
    }

    public static void statSplashReward(final AdRequestTask task, final AdnAdapter adapter, final int successNum, final int iconsNum) {
        if (adapter == null) {
            return;
        }
        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                // Both counts are put as integers taken from the caller's arguments.
                AdRecord event = createAdapterEvent(adapter, "splash", "splash_reward");
                event.putInt("splash_reward_suc_num", successNum);
                event.putInt("splash_reward_icons_num", iconsNum);
                task.getAdContext().getStatsSender().send(event);
            }
        });
    }

    /**
     * The record is bound to the task, and the common task fields are filled at once. Every
     * task-level event in this class starts here or in createConfigEvent.
     */
    public static AdRecord createEvent(String category, String action, AdRequestTask task) {
        AdRecord event = new AdRecord(category, action, task);
        addCommonParams(event, task);
        return event;
    }

    public static AdRecord createAdapterEvent(AdnAdapter adapter, String category, String action) {
        // Slot key comes from the product and session id from the adapter. addAdParams then fills
        // the common, adn and product fields from the adapter's own request task.
        return addAdParams(new AdRecord(category, action, adapter.getProduct().getSlotKey(), adapter.getSessionId()), adapter);
    }

    public static AdRecord createConfigEvent(String category, String action, AdnInfo adnInfo, AdRequestTask task) {
        // Builds the record from the task's slot and session, adds the common and adn config
        // fields, and writes a process record tagged with this adn id text and placement id.
        AdRecord event = new AdRecord(category, action, task.getSlotKey(), task.getSessionId());
        addCommonParams(event, task);
        addAdnInfoParams(event, adnInfo);
        event.putString("ad_process", task.formatEventRecord(new String[]{adnInfo.getAdnIdText(), adnInfo.getPlacementId()}));
        return event;
    }

    /**************************************************************************
     *
     * 拼装 WA 固定的参数
     *
     **************************************************************************/

    public static void addCommonParams(AdRecord event, AdRequestTask task) {
        // Every field here comes from the task, its request info or its context's config provider.
        // The scene, scene name, kv pair and channel fields are added only when present.
        // addChannelInfo reads the record's action, so the action must be set before this runs.
        event.putString("app_key", task.getAppKey());
        event.putString("sdk_api_ver", task.getSdkApiVersion());
        event.putString("sdk_dmp_label", task.getAdContext().getConfigProvider().getDmpLabel());
        AdScene scene = task.getRequestInfo().scene;
        if (scene != null) {
            event.putString("app_scene", scene.getKey());
        }
        addChannelInfo(event, task);
        String sceneName = task.getRequestInfo().sceneName;
        if (StringUtils.isNotEmpty(sceneName)) {
            event.putString("app_scene_name", sceneName);
        }
        // Three kinds of kv pairs are attached when available: mediation pairs for the slot,
        // global pairs, and realtime pairs for the slot.
        String mediationKvPairs = task.getAdContext().getConfigProvider().getMediationKvPairs(task.getSlotKey());
        if (StringUtils.isNotEmpty(mediationKvPairs)) {
            event.putString("mediation_kv_pairs", mediationKvPairs);
        }
        JSONObject kvPairs = task.getAdContext().getConfigProvider().getKvPairs();
        if (kvPairs != null) {
            event.putString("kv_pairs", kvPairs.toString());
        }
        JSONObject realtimeKvPairs = task.getAdContext().getConfigProvider().getRealtimeKvPairs(task.getSlotKey());
        if (realtimeKvPairs != null) {
            event.putString("realtime_kv_pairs", realtimeKvPairs.toString());
        }
    }

    /**
     * Copies the adn config onto the record. insurance_load is 1 whenever the insurance load type
     * is non-zero, and the numeric config values become strings or integers as shown.
     */
    private static void addAdnInfoParams(AdRecord event, AdnInfo adn) {
        event.putInt("adn_id", adn.getAdnId());
        event.putInt("adn_node_type", adn.getPriorityLevel());
        event.putInt("priority", adn.getAdnPriority());
        event.putInt("ad_type", adn.getAdType());
        event.putInt("adn_bid_type", adn.getBidType());
        event.putString("placement_id", adn.getPlacementId());
        event.putString("adn_app_key", adn.getAdnAppKey());
        event.putInt("pid_cnt", adn.getAdCount());
        event.putInt("max_cache_num", adn.getCacheCount());
        event.putString("exp_ids", adn.getExpIds());
        event.putString("mediation_server_ip", adn.getMediationServerIp());
        event.putInt("insurance_load", adn.getInsuranceLoadType() != 0 ? 1 : 0);
        event.putInt("insurance_load_type", adn.getInsuranceLoadType());
        event.putString("traffic_ids", adn.getTrafficIds());
        event.putString("level_id", adn.getAdnExtra());
        event.putInt("price_and_ad", adn.isPriceAndAd() ? 1 : 0);
        event.putInt("support_rerank_cache", adn.isSupportRerankCache() ? 1 : 0);
        event.putInt("use_dynamic_priority", adn.isPreferredAdn() ? 1 : 0);
        event.putString("floor_price", String.valueOf(adn.getFloorPrice()));
        event.putString("s_p_disct", String.valueOf(adn.getDiscount(null)));
        event.putString("insurance_load_rate", String.valueOf(adn.getInsuranceLoadRate()));
        event.putString("insurance_load_index", String.valueOf(adn.getInsuranceLoadIndex()));
        event.putString("rerank_priority", String.valueOf(adn.getPriority()));
    }

    /**
     * Layers the common and adn config fields, then the ad product fields. Optional fields, such
     * as rta type, scale type, downgrade types, style id, raise-up type and adn request id, are
     * written only when set. Returns the same record so createAdapterEvent can return it directly.
     */
    private static AdRecord addAdParams(AdRecord event, AdnAdapter adnAdapter) {
        AdRequestTask task = adnAdapter.getRequestTask();
        AdnInfo adn = adnAdapter.getAdnInfo();
        AdProduct product = adnAdapter.getProduct();

        addCommonParams(event, task);
        addAdnInfoParams(event, adn);

        event.putString("ad_id", product.getAssetId()); // 广告的 id
        event.putString("org_ad_id", product.getOrgAdId()); // 源广告的 id
        event.putString("pangolin_cid", product.getPangolinCid());
        event.putString("cache_session_id", product.getSessionId());
        event.putInt("ad_from", adnAdapter.getAdFrom());
        event.putInt("is_video", adnAdapter.isVideo() ? 1 : 0);

        event.putString("price", String.valueOf(product.getPrice())); // 广告的价格
        event.putString("org_ad_price", String.valueOf(product.getOrgAdPrice())); // 原始广告的价格
        event.putInt("iur_type", product.getIurType());
        event.putInt("cache_from", product.getCacheFrom()); // 缓存来源定义
        event.putInt("resp_from", product.getRespFrom()); // 资产来源
        event.putString("receive_time", product.getReceiveTime());
        addComponentParams(event, product);

        event.putString("search_id", product.getSearchId());
        event.putInt("creative_type", product.getCreateType());
        event.putString("ad_search_id", product.getAdSearchId());

        event.putString("bid_priority", String.valueOf(product.getBidPriority()));
        event.putString("dynamic_priority", String.valueOf(product.getDynamicPriority()));
        event.putString("tsl_score", String.valueOf(product.getTslInfo().score));
        event.putString("tsl_lambda", String.valueOf(product.getTslInfo().lambda));
        event.putString("tsl_bn", String.valueOf(product.getTslInfo().bn));

        event.putString("ad_account_id", product.getAdAccountId()); // 投放账户 ID
        event.putInt("ad_ind1", product.getAdInd1());

        final String rtaType = product.getRtaType();
        if (StringUtils.isNotEmpty(rtaType)) {
            event.putString("rta_type", rtaType);
        }

        event.putInt("ad_ind2", product.getAdInd2());
        event.putInt("ad_ind3", product.getAdInd3());

        // Scale type is written only when positive, so zero and negative values leave the key out.
        if (product.getScaleType() > 0) {
            event.putInt("scale_type", product.getScaleType());
        }

        event.putString("a_p_disct", String.valueOf(product.getAdPDisct()));

        String downgradeTypes = task.getDowngradeTypes();
        if (downgradeTypes != null) {
            event.putString("downgrade_types", downgradeTypes);
        }

        if (StringUtils.isNotEmpty(product.getHcStyleId())) {
            event.putString("hc_style_id", product.getHcStyleId());
        }

        // The raise-up type is an Integer and is written only when non-null.
        Integer hcRaiseUpType = adnAdapter.getProduct().getHcRaiseUpType();
        if (hcRaiseUpType != null) {
            event.putInt("hc_raise_up_type", hcRaiseUpType);
        }

        String adnRequestId = product.getAdnRequestId();
        if (StringUtils.isNotEmpty(adnRequestId)) {
            event.putString("adn_request_id", adnRequestId);
        }
        addChannelInfo(event, adnAdapter.getRequestTask());
        return event;
    }

    private static void addComponentParams(AdRecord event, AdProduct product) {
        // Component fields are added only for adn id 1. Other adns' records carry neither key.
        if (product.getAdnId() == 1) {
            event.putInt("component_id", product.getComponentId());
            event.putString("incentive_template_id", product.getIncentiveTemplateId());
        }
    }

    public static void addMediaOpt(AdRequestTask task, AdRecord event) {
        // Same as addMediaOptInfo with no adapter, so the product's media option map is left out.
        addMediaOptInfo(task, null, event);
    }

    /**
     * 按请求位置补充 ch_req_pos
     */
    private static void addChannelInfo(AdRecord event, AdRequestTask task) {
        // A negative position means none and nothing is added. Actions in AD_ACTIONS get the
        // position as is. Actions in DEMAND_ACTIONS get it plus one when the task has an extra
        // position. Others get nothing. For example, position 2 with an extra position gives
        // demand_send 3 and ad_send 2.
        int requestPos = ChannelUtil.getRequestPos(task);
        if (requestPos < 0) {
            return;
        }
        if (AD_ACTIONS.contains(event.getAction())) {
            event.putInt("ch_req_pos", requestPos);
        } else if (DEMAND_ACTIONS.contains(event.getAction())) {
            int realPos = ChannelUtil.hasExtraPos(task) ? requestPos + 1 : requestPos;
            event.putInt("ch_req_pos", realPos);
        }
    }

    private static void addMediaOptInfo(AdRequestTask task, AdnAdapter adapter, AdRecord event) {
        // Merges, in order, the adapter's media option map, mini-game traffic info, request
        // headers, external common params and the request's extra stats info. Later sources
        // replace earlier keys. media_opt is written only when the result is non-empty.
        JSONObject extra = new JSONObject();

        if (adapter != null) {
            Map<String, String> mediaOptMap = adapter.getProduct().getMediaOptMap();
            if (mediaOptMap != null && !mediaOptMap.isEmpty()) {
                mergeJson(extra, new JSONObject(mediaOptMap));
            }
        }

        // 小游戏流量
        if (task.getRequestInfo().trafficType == 2) {
            final String trafficInfo = task.getRequestInfo().trafficInfo;
            if (StringUtils.isEmpty(trafficInfo)) {
                // For traffic type 2 with empty traffic info, the method returns without writing
                // media_opt, so keys merged from the adapter are not sent either.
                return;
            }
            try {
                // The traffic JSON is reshaped: ad_type is removed, source is set to minigame, and
                // app_id is renamed to appid. A missing app_id becomes an empty appid. A parse
                // failure skips only this source.
                JSONObject original = new JSONObject(trafficInfo);
                original.remove("ad_type");
                original.put("source", "minigame");
                String appId = original.optString("app_id");
                original.remove("app_id");
                original.put("appid", appId);
                mergeJson(extra, original);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Map<String, String> extraInfo = task.getRequestHeaders();
        if (extraInfo != null && !extraInfo.isEmpty()) {
            mergeJson(extra, new JSONObject(extraInfo));
        }

        IAdStatCommonParamProvider provider = AdEngine.getInstance().getAdStatCommonParamProvider();
        if (provider != null) {
            Map<String, String> params = provider.getStatCommonParams();
            if (!CollectionUtil.isEmpty(params)) {
                mergeJson(extra, new JSONObject(params));
            }
        }

        Map<String, String> requestInfoExtra = task.getRequestInfo().extraRequestInfoForStats;
        if (requestInfoExtra != null && !requestInfoExtra.isEmpty()) {
            mergeJson(extra, new JSONObject(requestInfoExtra));
        }

        if (extra.length() > 0) {
            event.putString("media_opt", extra.toString());
        }
    }

    public static void mergeJson(JSONObject dest, JSONObject src) {
        // Shallow copy of every top-level key of src into dest, replacing existing keys. Nested
        // objects are shared, not copied.
        Iterator<String> iterator = src.keys();
        while (iterator.hasNext()) {
            final String key = iterator.next();
            try {
                dest.put(key, src.opt(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static void statSdkWatch(final ISdkWatcher sdkWatcher, final String scene, final Map<String, String> params) {
        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                // The watcher's entry time is sent as size, its render time as more and its exit
                // time as cost, each only when positive. They are written after params, so they
                // replace same-named caller keys.
                long entryCost = sdkWatcher.getEntryTime();
                long entryLoading = sdkWatcher.getRenderTime();
                long cost = sdkWatcher.getExitTime();
                AdRecord record = new AdRecord("fetchad", "sdk_watch");
                record.putString("session_id", sdkWatcher.getWatchId());
                record.putString("pub", sdkWatcher.getSlotKey());
                record.putString("scene", scene);
                if (params != null) {
                    record.putAll(params);
                }
                if (entryCost > 0) {
                    record.putLong("size", entryCost);
                }
                if (entryLoading > 0) {
                    record.putLong("more", entryLoading);
                }
                if (cost > 0) {
                    record.putLong("cost", cost);
                }

                NoahAdContext.getAdContext().getStatsSender().send(record);
            }
        });
    }

    public static void statDlApkInfoNull(final AdRequestTask task, final int adnId) {
        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                // Besides the common task fields, only the adn id is added, under adn_id.
                AdRecord record = createEvent("usead", "get_dl_apk_info_null", task);
                record.putInt("adn_id", adnId);
                task.getAdContext().getStatsSender().send(record);
            }
        });
    }

    public static void statProbReceive(final AdRequestTask task, final JSONObject result, final String mediaKvPairs, final JSONObject realtimeKvPairs) {
        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                AdRecord record = new AdRecord("mediation", "prob_receive");
                if (result != null) {
                    // kv_pairs holds the feedback_log object of the result, if there is one.
                    JSONObject feedbackLog = result.optJSONObject("feedback_log");
                    if (feedbackLog != null) {
                        record.putString("kv_pairs", feedbackLog.toString());
                    }
                }
                if (mediaKvPairs != null) {
                    record.putString("mediation_kv_pairs", mediaKvPairs);
                }

                // realtime_kv_pairs is first set from the argument, then replaced by the slot's
                // current realtime pairs whenever the config provider returns them.
                if (realtimeKvPairs != null) {
                    record.putString("realtime_kv_pairs", realtimeKvPairs.toString());
                }

                JSONObject slotKv = task.getAdContext().getConfigProvider().getRealtimeKvPairs(task.getSlotKey());
                if (slotKv != null) {
                    record.putString("realtime_kv_pairs", slotKv.toString());
                }
                task.getAdContext().getStatsSender().send(record);
            }
        });
    }

    public static void statProbReport(final AdRequestTask task, final JSONObject result, final String mediaKvPairs, final JSONObject realtimeKvPairs) {
        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                // Same construction as statProbReceive under the prob_report action, including the
                // slot's realtime pairs replacing the argument.
                AdRecord record = new AdRecord("mediation", "prob_report");
                if (result != null) {
                    JSONObject feedbackLog = result.optJSONObject("feedback_log");
                    if (feedbackLog != null) {
                        record.putString("kv_pairs", feedbackLog.toString());
                    }
                }
                if (mediaKvPairs != null) {
                    record.putString("mediation_kv_pairs", mediaKvPairs);
                }

                if (realtimeKvPairs != null) {
                    record.putString("realtime_kv_pairs", realtimeKvPairs.toString());
                }

                JSONObject slotKv = task.getAdContext().getConfigProvider().getRealtimeKvPairs(task.getSlotKey());
                if (slotKv != null) {
                    record.putString("realtime_kv_pairs", slotKv.toString());
                }
                task.getAdContext().getStatsSender().send(record);
            }
        });
    }

    public static void statDlTaskCreate(final AdEngine engine, final AdnDlTask dlTask) {
        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                // Download task records are flat maps sent through the engine's sender: app name
                // and placement id only.
                Map<String, String> stat = new HashMap<>();
                stat.put("addl_app_name", dlTask.name);
                stat.put("placement_id", dlTask.placementId);
                engine.getStatsSender().sendEvent("mediation", "and_dl_task_create", stat);
            }
        });
    }

    public static void statDlTaskSuccess(final AdEngine engine, final AdnDlTask dlTask) {
        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                Map<String, String> stat = new HashMap<>();
                stat.put("addl_app_name", dlTask.name);
                stat.put("placement_id", dlTask.placementId);
                engine.getStatsSender().sendEvent("mediation", "and_dl_task_suc", stat);
            }
        });
    }

    public static void statDlTaskFail(final AdEngine engine, final AdnDlTask dlTask) {
        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                Map<String, String> stat = new HashMap<>();
                stat.put("addl_app_name", dlTask.name);
                stat.put("placement_id", dlTask.placementId);
                engine.getStatsSender().sendEvent("mediation", "and_dl_task_fai", stat);
            }
        });
    }

    /**
     * Same shape as the task records, but the name and placement id come directly from the
     * arguments.
     */
    public static void statDlTaskInstall(final AdEngine engine, final String pid, final String appName) {
        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                Map<String, String> stat = new HashMap<>();
                stat.put("addl_app_name", appName);
                stat.put("placement_id", pid);
                engine.getStatsSender().sendEvent("mediation", "and_dl_task_install", stat);
            }
        });
    }

    public static void statDlTaskInstallSuccess(final AdEngine engine, final String pid, final String appName) {
        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                Map<String, String> stat = new HashMap<>();
                stat.put("addl_app_name", appName);
                stat.put("placement_id", pid);
                engine.getStatsSender().sendEvent("mediation", "and_dl_task_install_suc", stat);
            }
        });
    }

    public static void statDlTaskLaunch(final AdEngine engine, final String pid, final String appName) {
        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                Map<String, String> stat = new HashMap<>();
                stat.put("addl_app_name", appName);
                stat.put("placement_id", pid);
                engine.getStatsSender().sendEvent("mediation", "and_dl_task_launch", stat);
            }
        });
    }

    /**
     * 开始下载
     */
    public static void statAppDownloadStart(Map<String, String> params) {
        // Sent at once with the app_dl base fields and utdid added by sendAppDownloadStat.
        sendAppDownloadStat("app_download_start", params);
    }

    public static void statAppDownloadPause(Map<String, String> params) {
        sendAppDownloadStat("app_download_pause", params);
    }

    public static void statAppDownloadResume(Map<String, String> params) {
        sendAppDownloadStat("app_download_resume", params);
    }

    public static void statAppDownloadEnd(String packageName, String errorInfo, final File downloadFile, Map<String, String> params, boolean isSuccess) {
        // params is copied, so it must be non-null, and the caller's map is left unchanged. Result
        // and error info are written as strings, with an empty error info when none is given.
        final HashMap<String, String> destParams = new HashMap<>(params);
        destParams.put("download_result", isSuccess ? "1" : "0");
        destParams.put("download_error_info", StringUtils.isEmpty(errorInfo) ? "" : errorInfo);

        // With a known package name, or without a file to inspect, the record is sent at once.
        // Otherwise the package name is parsed from the downloaded archive on a background thread
        // first.
        if (StringUtils.isNotEmpty(packageName) || downloadFile == null) {
            destParams.put("package_name", StringUtils.isEmpty(packageName) ? "" : packageName);
            sendAppDownloadStat("app_download_end", destParams);
        } else {
            // 没有包名时从安装包中解析
            ThreadManager.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        PackageInfo packageInfo = AdEngine.getApplicationContext().getPackageManager().getPackageArchiveInfo(
                                downloadFile.getAbsolutePath(), 64);
                        // When parsing fails or returns nothing, package_name stays absent, and
                        // the record is still sent after the try block.
                        if (packageInfo != null) {
                            Log.w("dlStatTag", "download finish; parse pkg name is ok; pkgInfo.packageName = " + packageInfo.packageName);
                            destParams.put("package_name", packageInfo.packageName);
                        }
                    } catch (Exception ignore) {
                    }
                    sendAppDownloadStat("app_download_end", destParams);
                }
            });

        }
    }

    public static void statAppCall(String code, String schemeUrl, Map<String, String> params, int result) {
        // Delegates with ex_b -1 and no message.
        statAppCallDetail(code, schemeUrl, params, result, -1, null);
    }

    public static void statAppCallDetail(String code, String schemeUrl, Map<String, String> params, int result, int ex_b, String message) {
        // Only code "100" is resolved from the scheme URL: a scheme starting with hap gives 4, one
        // containing market gives 2, and an action parameter equal to the mini-app value gives 3.
        // Any other supported URL gives 1. An unsupported one returns without sending anything. An
        // empty scheme gives 1. Any other code is sent unchanged as the call type.
        String callType = code;
        if ("100".equals(code)) {
            String scheme = UrlHelper.getScheme(schemeUrl);
            if (!StringUtils.isEmpty(scheme)) {
                if (scheme.toLowerCase().startsWith("hap")) {
                    callType = "4";
                } else if (scheme.toLowerCase().contains("market")) {
                    callType = "2";
                } else {
                    String action = URLUtil.getParamFromUrl(schemeUrl, "action");
                    if (StringUtils.equals(action, "wechat_mini_app")) {
                        callType = "3";
                    } else if (!AdnUtil.isNotSupportedUrl(schemeUrl)) {
                        callType = "1";
                    } else {
                        return;
                    }
                }
            } else {
                callType = "1";
            }
        }

        // Result 0 means success with empty error info. Result 1 gives error info "1", and any
        // other non-zero result gives "2".
        boolean callResult = result == 0;
        String errorInfo = "";
        if (!callResult) {
            if (result == 1) {
                errorInfo = "1";
            } else {
                errorInfo = "2";
            }
        }

        String appId = extractAppIdFromUrl(schemeUrl);

        // App info is queried only after a successful call of type 2 whose URL has a dotted id
        // parameter.
        boolean needQueryAppInfo = callResult && "2".equals(callType);
        needQueryAppInfo = needQueryAppInfo && StringUtils.isNotEmpty(appId);

        // more is written into the caller's own map, which is also the map later passed to the app
        // info query.
        params.put("more", needQueryAppInfo ? "1" : "0");


        HashMap<String, String> statParams = new HashMap<>(params);
        statParams.put("scheme_url", StringUtils.isEmpty(schemeUrl) ? "" : schemeUrl);
        statParams.put("call_result", callResult ? "1" : "0");
        statParams.put("call_type", StringUtils.isEmpty(callType) ? "" : callType);
        statParams.put("call_error_info", errorInfo);
        statParams.put("call_link_type", "1");
        statParams.put("ex_b", String.valueOf(ex_b));
        statParams.put("ex_code", String.valueOf(result));
        statParams.put("message", StringUtils.isEmpty(message) ? "" : message);

        sendAppDownloadStat("app_call", statParams);
        if (needQueryAppInfo) {
            // A found app is reported as app_install_finish with the package name returned by the
            // query.
            AppInfoUtil.queryAppInfo(appId, params, new AppInfoUtil.InfoCallback() {
                @Override
                public void onResult(String pkg, Map<String, String> params, boolean found) {
                    if (found) {
                        statAppInstallFinish(pkg, params);
                    }
                }
            });
        }
    }

    public static void statAppInstallStart(String packageName, Map<String, String> params) {
        // Copies params, adds the package name, then sends install start. The same copy goes to
        // the app info query, and a found app triggers an immediate install finish record.
        HashMap<String, String> statParams = new HashMap<>(params);
        statParams.put("package_name", StringUtils.isEmpty(packageName) ? "" : packageName);

        sendAppDownloadStat("app_install_start", statParams);
        AppInfoUtil.queryAppInfo(packageName, statParams, new AppInfoUtil.InfoCallback() {
            @Override
            public void onResult(String pkg, Map<String, String> params, boolean found) {
                if (found) {
                    statAppInstallFinish(pkg, params);
                }
            }
        });
    }

    /**
     * Replaces all stored parameters and then sets the package name last, so it wins over any
     * package_name in params.
     */
    private static void saveInstallParams(String packageName, Map<String, String> params) {
        installParams.clear();
        installParams.putAll(params);
        installParams.put("package_name", packageName);
    }

    public static void statAppInstallInvoke(int code, String packageName, Map<String, String> params) {
        // The parameters are saved before sending so the later result call can reuse them.
        saveInstallParams(packageName, params);

        HashMap<String, String> statParams = new HashMap<>(params);
        putOrEmpty(statParams, "package_name", packageName);
        putOrEmpty(statParams, "more", String.valueOf(code));
        sendAppDownloadStat("app_install_invoke", statParams);
    }

    public static void statAppInstallInvokeRes(int code) {
        // Copies and clears the saved parameters. A result without a preceding invoke sends only
        // more and the base fields.
        HashMap<String, String> statParams = new HashMap<>(installParams);
        installParams.clear();
        putOrEmpty(statParams, "more", String.valueOf(code));
        sendAppDownloadStat("app_install_invoke_res", statParams);
    }

    private static void putOrEmpty(Map<String, String> map, String key, String value) {
        // Null and empty values both become "", so the key is always present.
        map.put(key, StringUtils.isEmpty(value) ? "" : value);
    }

    public static void statAppInstallFinishWithTime(Map<String, String> params) {
        // Does nothing without a package name in params. Otherwise it queries app info and
        // dispatches a finish record directly.
        String packageName = params.get("package_name");
        if (StringUtils.isEmpty(packageName)) {
            return;
        }
        HashMap<String, String> statParams = new HashMap<>(params);
        statParams.put("event", "app_install_finish");

        AppInfoUtil.queryAppInfo(packageName, statParams, new AppInfoUtil.InfoCallback() {
            @Override
            public void onResult(String pkg, Map<String, String> params, boolean found) {
                if (found) {
                    HashMap<String, String> finishParams = new HashMap<>(params);
                    // Dispatched without sendAppDownloadStat, so the only fields are those in
                    // params, the event name and this fresh time. No base fields or utdid are
                    // added.
                    finishParams.put("time", String.valueOf(System.currentTimeMillis()));
                    dispatchStat("app_install_finish", finishParams);
                }
            }
        });
    }

    private static String extractAppIdFromUrl(String schemeUrl) {
        if (StringUtils.isEmpty(schemeUrl)) {
            return null;
        }
        // The id parameter counts only when it contains a dot that is neither first nor last.
        // "a.b" is returned, while ".ab", "ab." and "ab" give null.
        String appId = URLUtil.getParamFromUrl(schemeUrl, "id");
        if (StringUtils.isNotEmpty(appId)) {
            int index = appId.indexOf('.');
            if (index > 0 && index < appId.length() - 1) {
                return appId;
            }
        }
        return null;
    }

    public static void statAppInstallFinish(String packageName, Map<String, String> params) {
        // Copies params and adds the package name, or "" when none is given.
        HashMap<String, String> statParams = new HashMap<>(params);
        statParams.put("package_name", StringUtils.isEmpty(packageName) ? "" : packageName);
        sendAppDownloadStat("app_install_finish", statParams);
    }

    private static HashMap<String, String> buildBaseStatMap(String event) {
        // Fixed base fields for every app_dl record, with time set to the current wall-clock
        // milliseconds at build time.
        HashMap<String, String> params = new HashMap<>();
        params.put("event", event);
        params.put("event_source", "0");
        params.put("scenario_id", "2");
        params.put("os_id", "1");
        params.put("time", String.valueOf(System.currentTimeMillis()));

        return params;
    }

    private static void sendAppDownloadStat(String event, Map<String, String> params) {
        HashMap<String, String> statParams = buildBaseStatMap(event);
        // Caller params replace the base fields, including event and time. utdid is written last
        // and replaces any caller value.
        statParams.putAll(params);
        statParams.put("utdid", NoahAdContext.getAdContext().getCommonParamByKey("utdid"));
        dispatchStat(event, statParams);
    }

    private static void dispatchStat(String event, Map<String, String> params) {
        // Each record goes both to the stats sender under app_dl and to the app lifecycle
        // uploader, with the same map.
        Log.d("dlStatTag", "noah customStat, arg1 = " + event + ", " + params);
        NoahAdContext.getAdContext().getStatsSender().sendEvent("app_dl", event, params);
        AppLifecycleStatsUploader.uploadAppLifecycle(params);
    }

    /**
     * statDlTaskClick sends the ordinal, so the order is part of the reported values: pause 0,
     * download 1, install 2, jump 3. Reordering or inserting constants changes what is reported.
     */
    public enum ClickAction {
        CLICK_ACTION_PAUSE,
        CLICK_ACTION_DOWNLOAD,
        CLICK_ACTION_INSTALL,
        CLICK_ACTION_JUMP
    }

    public static void statHcRvFailUrl(final AdEngine engine, final String error, final String pub, final String adId, final String subType) {
        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("error", error);
                params.put("pub", pub);
                params.put("ad_id", adId);
                params.put("sub_type", subType);
                // This variant marks the URL with a fixed placeholder, while statHcRvFailNoUrl
                // sends the same action with no url key.
                params.put("url", "hcadclick");

                engine.getStatsSender().sendEvent("usead", "hc_rv_v4_fail", params);
            }
        });
    }

    public static void statHcRvFailNoUrl(final AdEngine engine, final String error, final String pub, final String adId, final String subType) {
        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("error", error);
                params.put("pub", pub);
                params.put("ad_id", adId);
                params.put("sub_type", subType);
                engine.getStatsSender().sendEvent("usead", "hc_rv_v4_fail", params);
            }
        });
    }

    /**
     * Sends the same fail action with the URL and ad id given, and without pub or sub_type.
     */
    public static void statHcRvFailWithSubType(final AdEngine engine, final String error, final String url, final String adId) {
        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("error", error);
                params.put("url", url);
                params.put("ad_id", adId);

                engine.getStatsSender().sendEvent("usead", "hc_rv_v4_fail", params);
            }
        });
    }

    public static void statHcRvSuccess(final AdEngine engine, final String url, final String adId) {
        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("url", url);
                params.put("ad_id", adId);

                engine.getStatsSender().sendEvent("usead", "hc_rv_v4_suc", params);
            }
        });
    }

    public static void fillNegativeRule(Map<String, String> params) {
        // Adds the rule_id and policy of the matching negative feedback rule to params in place.
        // It returns without change when there is no filter, no adn id, no slot id or no position
        // id, or when the filter's policy is enabled for that adn.
        NegativeFeedbackFilter negativeFilter = ServiceManager.getSdkProService().getNegativeManager();
        if (negativeFilter == null) {
            return;
        }

        String aDNId = params.get("adn_id");
        if (StringUtils.isEmpty(aDNId)) {
            return;
        }

        // 兜底规则
        if (negativeFilter.isPolicyEnabled(StringUtils.parseInt(aDNId, 0))) {
            return;
        }

        String slotId = params.get("slot_id");
        if (StringUtils.isEmpty(slotId)) {
            return;
        }

        String posId = params.get("pos_id");
        if (StringUtils.isEmpty(posId)) {
            return;
        }

        String blockType = params.get("block_type");
        boolean isFeedbackMode = "2".equals(blockType);
        // Block type "2" always looks up strategy key 4. Otherwise the position id is parsed, with
        // a fallback of 1 when it does not parse.
        int posIdInt = isFeedbackMode ? 4 : StringUtils.parseInt(posId, 1);
        Map<Integer, RuleStrategy> rule = negativeFilter.getStrategiesForEngine(slotId, NoahAdContext.getAdContext());
        if (rule == null || rule.isEmpty()) {
            return;
        }

        RuleStrategy ruleStrategy = rule.get(posIdInt);
        // A position with no strategy leaves params unchanged.
        if (ruleStrategy != null) {
            params.put("rule_id", String.valueOf(ruleStrategy.ruleId));
            params.put("policy", String.valueOf(ruleStrategy.policyId));
        }
    }

    public static Map<String, String> buildStatMap(AdRequestTask task) {
        // An empty category and action mean addChannelInfo adds no position, so the map holds only
        // the common fields and media options.
        AdRecord event = new AdRecord("", "", task);
        addCommonParams(event, task);
        addMediaOpt(task, event);
        return event.toMap();
    }

    public static void statSdkStartAct(final AdEngine engine, final Map<String, String> params) {
        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                engine.getStatsSender().sendEvent("usead", "sdk_start_act", params);
            }
        });
    }

    public static void statRtaBean(final NoahRTABean noahRTABean) {
        if (noahRTABean == null) {
            return;
        }
        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                AdRecord event = new AdRecord("tb_rta", "req_rta");
                // The RTA id list is serialised with the bundled fastjson. The other bean fields
                // are copied as strings, except the update time, which is stored as a long.
                event.putString("rta_id_list", JSON.toJSONString(noahRTABean.getRtaIdList()));
                event.putString("type", noahRTABean.getType());
                event.putString("price", noahRTABean.getPrice());
                event.putLong("update_time", noahRTABean.getUpdateTime());
                event.putString("is_first_open", noahRTABean.isFirstOpen() ? "1" : "0");
                event.putString("offline_type", noahRTABean.getOfflineType());
                event.putString("offline_price", noahRTABean.getOfflinePrice());
                NoahAdContext.getAdContext().getStatsSender().send(event);
            }
        });
    }

    public static void statRtaTagResult(final NoahRTATagResult noahRTATagResult) {
        if (noahRTATagResult == null) {
            return;
        }
        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                // Uses the same tb_rta/req_rta action as statRtaBean, so the two kinds of record
                // differ only in the keys they carry.
                AdRecord event = new AdRecord("tb_rta", "req_rta");
                event.putString("scene", noahRTATagResult.scene);
                event.putString("category", noahRTATagResult.category);
                event.putString("type", noahRTATagResult.type);
                event.putString("price", noahRTATagResult.price);
                event.putString("source", noahRTATagResult.source);
                event.putString("target", noahRTATagResult.target);
                event.putString("show_order", noahRTATagResult.showOrder);
                event.putString("target_block", noahRTATagResult.targetBlockReason);
                NoahAdContext.getAdContext().getStatsSender().send(event);
            }
        });
    }

    public static void statUseAdEvent(final String pub, final String action, final Map<String, String> extraParams) {
        // A null map returns before posting. Otherwise the whole map becomes media_opt.
        if (extraParams == null) {
            return;
        }
        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                AdRecord event = new AdRecord("usead", action);
                JSONObject usead = new JSONObject(extraParams);
                // A string ad_pos holding a JSON array is replaced by the parsed array, so it
                // nests as an array instead of quoted text. A parse failure is logged, and the
                // string is kept.
                String adPos = usead.optString("ad_pos");
                if (StringUtils.isNotEmpty(adPos)) {
                    try {
                        JSONArray adPosArray = new JSONArray(adPos);
                        usead.put("ad_pos", adPosArray);
                    } catch (JSONException e) {
                        AdnLog.error(TAG, "", e);
                    }
                }
                event.putString("media_opt", usead.toString());
                NoahAdContext.getAdContext().getStatsSender().send(event);
            }
        });
    }

    public static void statDlTaskClick(final AdEngine engine, final AdnDlTask dlTask, final ClickAction action) {
        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                Map<String, String> stat = new HashMap<>();
                stat.put("addl_app_name", dlTask.name);
                // The click action is sent as its ordinal, so it depends on the declaration order
                // of ClickAction.
                stat.put("addl_item_clk_action", String.valueOf(action.ordinal()));
                engine.getStatsSender().sendEvent("mediation", "and_dl_task_click", stat);
            }
        });
    }

    public static void statHcFbReq(final AdRequestTask task, final AdnInfo adnInfo, final int type, final String urlNodeId) {
        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                AdRecord adRecord = createConfigEvent("usead", "hc_fb_req", adnInfo, task);
                adRecord.putString("type", String.valueOf(type));
                // schema_appcode is written only when a URL node id is given.
                if (StringUtils.isNotEmpty(urlNodeId)) {
                    adRecord.putString("schema_appcode", urlNodeId);
                }
                task.getAdContext().getStatsSender().send(adRecord);
            }
        });
    }

    public static void statHcFbRes(final AdRequestTask task, final AdnInfo adnInfo, final int type, final boolean isSuccess, final int code, final String url) {
        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                AdRecord adRecord = createConfigEvent("usead", "hc_fb_res", adnInfo, task);
                adRecord.putString("type", String.valueOf(type));
                // The success flag becomes "1" or "0". The URL is added only when non-empty.
                adRecord.putString("result", isSuccess ? "1" : "0");
                adRecord.putString("code", String.valueOf(code));
                if (StringUtils.isNotEmpty(url)) {
                    adRecord.putString("url", url);
                }
                task.getAdContext().getStatsSender().send(adRecord);
            }
        });
    }

    /**
     * 对外缓存方法监控
     */
    public static void statExCacheMonitor(final String event, final int cacheType, final String slotKey, final String appKey, final String sessionId, final JSONArray jsonArray, final int cacheCount) {
        // An empty or null array returns before posting. A negative cache count is left out of the
        // record.
        if (jsonArray == null || jsonArray.length() == 0) {
            return;
        }

        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                AdRecord adRecord = new AdRecord("fetchad", "ex_cache_monitor");
                adRecord.putString("pub", slotKey);
                adRecord.putString("app_key", appKey);
                adRecord.putInt("cache_type", cacheType);
                adRecord.putString("event", event);
                if (StringUtils.isNotEmpty(sessionId)) {
                    adRecord.putString("session_id", sessionId);
                }
                if (cacheCount >= 0) {
                    adRecord.putInt("cache_count", cacheCount);
                }

                try {
                    // Any throwable while converting the list is printed, and the record is still
                    // sent without ad_list.
                    adRecord.putString("ad_list", jsonArray.toString());
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                NoahAdContext.getAdContext().getStatsSender().send(adRecord);
            }
        });
    }

    /**
     * 竞价结果数据监控
     */
    public static void statBidInfoMonitor(final int recentWin, final int highest) {
        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                // A bare record with the two bid monitor counts as integers.
                AdRecord adRecord = new AdRecord("fetchad", "bid_info_monitor");
                adRecord.putInt("init_recent_win", recentWin);
                adRecord.putInt("init_highest", highest);
                NoahAdContext.getAdContext().getStatsSender().send(adRecord);
            }
        });
    }

    public static void statSdkInited(final boolean firstTime) {
        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                AdRecord adRecord;

                // init_type is "1" for a first-time init and "0" otherwise.
                adRecord = new AdRecord("usead", "sdk_inited");
                adRecord.putString("init_type", firstTime ? "1" : "0");
                NoahAdContext.getAdContext().getStatsSender().send(adRecord);
            }
        });
    }

    /**
     * adn 初始化的监控
     */
    public static void statAdnInitMonitor(final int adnId, final String appVersionName,
                                          final String appName, final String appVersion,
                                          final String appStartTime) {
        ThreadManager.postDelayed(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                // Runs six seconds after the call instead of right away, and reports the adn id
                // and app details exactly as given.
                AdRecord event = new AdRecord("fetchad", "adn_init_monitor");
                event.putInt("adn_id", adnId);
                event.putString("at_apy", appVersionName);
                event.putString("at_apn", appName);
                event.putString("at_avn", appVersion);
                event.putString("at_ast", appStartTime);
                NoahAdContext.getAdContext().getStatsSender().send(event);
            }
        }, 6000L);
    }

    public static void statWinReuseMonitor(final AdRequestTask task, final JSONArray delCacheList, final JSONArray waitCacheList, final Map<String, String> fetchAdInfo) {
        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                AdRecord adRecord = createEvent("fetchad", "win_reuse_monitor", task);
                // Null cache lists are sent as empty strings. The fetch info map, added last, can
                // replace either list key.
                adRecord.putString("delete_cache_ad_list", delCacheList == null ? "" : delCacheList.toString()); // 淘汰的缓存列表
                adRecord.putString("waiting_cache_ad_list", waitCacheList != null ? waitCacheList.toString() : "");
                if (!CollectionUtil.isEmpty(fetchAdInfo)) {
                    adRecord.putAll(fetchAdInfo);
                }
                NoahAdContext.getAdContext().getStatsSender().send(adRecord);
            }
        });
    }

    public static void statRunCompute(final AdRequestTask task, final String modelName, final String version, final boolean success, final String inputs, final String outputs, final String predInfo, final String modelCost, final long timeCost) {
        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                // Success adds the model cost when present, and failure marks only the type.
                // Inputs and outputs are attached only when the global config
                // run_compute_stat_in_output (default 0) is 1. The record goes to the model stats
                // sender.
                AdRecord event = createEvent("model", "run_compute", task);
                if (success) {
                    event.putString("type", "success");
                    if (StringUtils.isNotEmpty(modelCost)) {
                        event.putString("model_cost", modelCost);
                    }
                } else {
                    event.putString("type", "error");
                }

                if (NoahAdContext.getAdContext().getConfigProvider().getConfigGlobalInt("run_compute_stat_in_output", 0) == 1) {
                    if (StringUtils.isNotEmpty(inputs)) {
                        event.putString("input", inputs);
                    }
                    if (StringUtils.isNotEmpty(outputs)) {
                        event.putString("output", outputs);
                    }
                }
                event.putString("model_name", modelName);
                event.putLong("time_cost", timeCost);
                if (StringUtils.isNotEmpty(predInfo)) {
                    event.putString("model_pred_info", predInfo);
                }
                event.putString("version_name", version);
                NoahAdContext.getAdContext().getModelStatsSender().send(event);
            }
        });
    }

    public static void statRunComputeStart(final AdRequestTask task, final String modelName, final String version) {
        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                // The start record uses the same run_compute action with type "start", so start
                // and finish records are told apart by type.
                AdRecord event = createEvent("model", "run_compute", task);
                event.putString("type", "start");
                event.putString("model_name", modelName);
                event.putString("version_name", version);
                NoahAdContext.getAdContext().getModelStatsSender().send(event);
            }
        });
    }

    public static void saveAppSubscribe(final AdEngine engine, final int result) {
        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                // The result is sent as a decimal string through the engine's sender.
                Map<String, String> stat = new HashMap<>();
                stat.put("result", String.valueOf(result));
                engine.getStatsSender().sendEvent("mediation", "save_app_subscribe", stat);
            }
        });
    }

    public static void statFetchAppSubscribe(final AdEngine engine, final int result) {
        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                Map<String, String> stat = new HashMap<>();
                stat.put("result", String.valueOf(result));
                engine.getStatsSender().sendEvent("mediation", "fetch_app_subscribe", stat);
            }
        });
    }

    public static void statFetchAppSubscribeRet(final AdEngine engine, final int result, final int errorCode) {
        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                // Result and error code are both sent as decimal strings.
                Map<String, String> stat = new HashMap<>();
                stat.put("result", String.valueOf(result));
                stat.put("e_code", String.valueOf(errorCode));
                engine.getStatsSender().sendEvent("mediation", "fetch_app_subscribe_ret", stat);
            }
        });
    }

    public static void statUploadAppSubscribeRet(final AdEngine engine, final int result, final int errorCode) {
        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                Map<String, String> stat = new HashMap<>();
                stat.put("result", String.valueOf(result));
                stat.put("e_code", String.valueOf(errorCode));
                engine.getStatsSender().sendEvent("mediation", "upload_app_subscribe_ret", stat);
            }
        });
    }

    public static void statDownloadAppSubscribe(final AdEngine engine, final String url, final long reason, final String exb) {
        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                Map<String, String> stat = new HashMap<>();
                // Null or empty URL and error text are sent as empty strings. The reason is sent
                // under reason, and the error text under e_code.
                String noNullUrl = StringUtils.isEmpty(url) ? "" : url;
                stat.put("url", noNullUrl);
                stat.put("reason", String.valueOf(reason));
                String noNullExb = StringUtils.isEmpty(exb) ? "" : exb;
                stat.put("e_code", noNullExb);
                engine.getStatsSender().sendEvent("mediation", "download_app_subscribe", stat);
            }
        });
    }

    // 统计开始下载
    public static void statModelDownloadStart(final String modelName, final String url) {
        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                // Marks the start of a model download with the model name and URL as given.
                AdRecord event = new AdRecord("model", "download");
                event.putString("type", "start");
                event.putString("model_name", modelName);
                event.putString("url", url);
                NoahAdContext.getAdContext().getStatsSender().send(event);
            }
        });
    }

    public static void statModelDownload(final DownloadResult result, final Map<String, String> info) {
        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                AdRecord event = new AdRecord("model", "download");
                // Type 1 reports success and type 2 cancel. Any other type reports an error with
                // code, reason and the caller's info. Name, time cost and URL are added for every
                // type.
                if (result.type == 1) {
                    event.putString("type", "success");
                } else if (result.type == 2) {
                    event.putString("type", "cancel");
                } else {
                    event.putString("type", "error");
                    event.putInt("e_code", result.errorCode);
                    event.putString("reason", result.reason);
                    if (!CollectionUtil.isEmpty(info)) {
                        event.putAll(info);
                    }
                }
                event.putString("model_name", result.modelName);
                event.putLong("time_cost", result.timeCost);
                event.putString("url", result.url);
                NoahAdContext.getAdContext().getStatsSender().send(event);
            }
        });
    }

    public static void statModelPredict(final AdRequestTask task, final String modelName, final String version, final String predResult, final String predInfo, final String modelCost) {
        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                // Model cost and prediction result are sent as given. The prediction info is added
                // only when non-empty.
                AdRecord event = createEvent("model", "model_predict", task);
                event.putString("model_name", modelName);
                event.putString("pred_result", predResult);
                if (StringUtils.isNotEmpty(predInfo)) {
                    event.putString("model_pred_info", predInfo);
                }
                event.putString("model_cost", modelCost);
                event.putString("version_name", version);
                NoahAdContext.getAdContext().getStatsSender().send(event);
            }
        });
    }


    public static void statApplyEngine(final String modelName, final int code, final String message) {
        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                // The code is sent as an integer result. The message is added only when non-empty.
                AdRecord event = new AdRecord("model", "apply_engine");
                event.putString("model_name", modelName);
                event.putInt("result", code);
                if (StringUtils.isNotEmpty(message)) {
                    event.putString("message", message);
                }
                NoahAdContext.getAdContext().getStatsSender().send(event);
            }
        });
    }

    public static void statAdDestroyMonitor(final AdRequestTask task, final boolean isDestroyed, final boolean enableReuse, final boolean isInReuse) {
        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                // The three flags are sent as "1" or "0" on the task's common fields, through the
                // global sender.
                AdRecord event = createEvent("fetchad", "ad_destroy_monitor", task);
                event.putString("is_destroyed", isDestroyed ? "1" : "0");
                event.putString("is_reuse_enable", enableReuse ? "1" : "0");
                event.putString("is_in_reuse_cache", isInReuse ? "1" : "0");
                NoahAdContext.getAdContext().getStatsSender().send(event);
            }
        });
    }

    private static void addClickExtras(final AdRequestTask task, AdRecord event) {
        // Adds nothing unless AutoTestLogger enables auto-test for this record.
        if (!AutoTestLogger.isAutoTestEnabled(event)) {
            return;
        }

        // The clicked element is added only on click records, and only when stored as a String.
        if ("ad_click".equals(event.getAction())) {
            Object adClickElement = task.getRequestInfo().externalContextInfo.get("ad_click_element");
            if (adClickElement instanceof String) {
                event.putString("ad_click_element", (String) adClickElement);
            }
        }

        Object autoTestId = task.getRequestInfo().externalContextInfo.get("ad_auto_test_id");
        if (autoTestId != null) {
            String autoTestIdStr = (String) autoTestId;
            if (StringUtils.isNotEmpty(autoTestIdStr)) {
                event.putString("ad_auto_test_id", autoTestIdStr);
            }

        }
    }

    /**
     * Builds a config event from the adapter's adn and request task, adds the escaped title and
     * the player flag, and sends it through the global sender.
     */
    public static void statVideoPlayerType(final AdnAdapter adnAdapter, final boolean hasGdtPlayer) {
        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                AdRecord event = createConfigEvent("video", "video_player_type", adnAdapter.getAdnInfo(), adnAdapter.getRequestTask());
                event.putString("a_title", StringUtils.transferredWaString(adnAdapter.getProduct().getTitle()));
                event.putString("player_type", hasGdtPlayer ? "1" : "0");
                NoahAdContext.getAdContext().getStatsSender().send(event);
            }
        });
    }

    public static void statAppendCost(final long cost) {
        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                // A bare tech record carrying only the time cost.
                AdRecord event = new AdRecord("tech", "append_cost");
                event.putLong("time_cost", cost);
                NoahAdContext.getAdContext().getStatsSender().send(event);
            }
        });
    }

    /**
     * Shake wins over slider and slider over the special type. The styles report 2, 1 and 3, and 0
     * covers a null product or none of them. For example, shake and slider both shown give 2.
     */
    private static int resolveInteractionStyle(AdProduct product) {
        if (product == null) {
            return 0;
        }
        Boolean shakeShown = product.getShakeShown();
        if (shakeShown != null && shakeShown.booleanValue()) {
            return 2;
        }
        Boolean iflowSliderControlEnable = product.getIflowSliderControlEnable();
        if (iflowSliderControlEnable != null && iflowSliderControlEnable.booleanValue()) {
            return 1;
        }
        Boolean specialType = product.isSpecialType();
        if (specialType != null && specialType.booleanValue()) {
            return 3;
        }
        return 0;
    }

    /**
     * Component results of an ad send triggered by the engine; the same event as the subscribe dummy.
     */
    public static void statAdSendTrigger(AdRequestTask task, boolean isCache) {
        statAdFetchAppSubscribeDummy(task, isCache);
    }

    /**
     * One fetch finished: state 1 on success, 0 otherwise, with no adapters or error of its own.
     */
    public static void reportFetchResult(AdRequestTask task, boolean success) {
        statAdFetchResult(task, success ? 1 : 0, null, null);
    }

    public static void statAdFetchAppSubscribeDummy(final AdRequestTask task, final boolean isCache) {
        // Does nothing unless the task has extra JSON. The adn data map is taken on the caller's
        // thread, and an empty map means nothing is posted.
        if (!task.hasExtraJson()) {
            return;
        }

        final JSONArray plugins = buildComponentResults(task.takeAdnDataMap());
        if (plugins == null) {
            return;
        }

        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                // A demand request reports 2, a cache request 1 and any other request 0. The
                // demand flag takes precedence over isCache.
                int adnLoadType = task.isDemandAdnRequest() ? 2 : isCache ? 1 : 0;
                AdRecord adRecord = new AdRecord("sdk_components", "ad_send_trigger", task);
                addCommonParams(adRecord, task);
                adRecord.putString("plugins", plugins.toString());
                String sceneName = task.getRequestInfo().sceneName;
                if (StringUtils.isNotEmpty(sceneName)) {
                    adRecord.putString("app_scene_name", sceneName);
                }
                adRecord.putString("adn_request_type", String.valueOf(adnLoadType));
                RunLog.d("Noah-BizComp",
                        "statBizCompAdnFilterInfo, slot: " + task.getSlotKey()
                                + ", session id: " + task.getSessionId()
                                + ", load ad type: " + task.getAdSceneType()
                                + ", app_scene_name: " + task.getRequestInfo().sceneName
                                + " , content: " + String.valueOf(plugins));
                NoahAdContext.getAdContext().getStatsSender().send(adRecord);
            }
        });
    }

    /**
     * [{
     * "component": 组件名,
     * "result": 组件的结果记录
     * }]
     */
    private static JSONArray buildComponentResults(Map<String, JSONArray> componentLogs) {
        // An empty or null map returns null, and the caller then sends nothing. Each entry becomes
        // an object with its component name, plus a result array only when that array is
        // non-empty.
        if (CollectionUtil.isEmpty(componentLogs)) {
            return null;
        }

        JSONArray componentResults = new JSONArray();
        for (Map.Entry<String, JSONArray> entry : componentLogs.entrySet()) {
            try {
                JSONObject componentResult = new JSONObject();
                // The object is added to the array before its fields are set, so a failure leaves
                // a partial entry in the output rather than dropping it.
                componentResults.put(componentResult);
                componentResult.put("component", entry.getKey());
                JSONArray resultList = entry.getValue();
                if (resultList != null && resultList.length() > 0) {
                    componentResult.put("result", resultList);
                }
            } catch (Throwable throwable) {
                RunLog.e("Noah-BizComp", "build stat info error", throwable, new Object[0]);
            }
        }

        return componentResults;
    }
}
