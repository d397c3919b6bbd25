/*
 * Keeps per-slot statistics for real-time splash ads in memory and on disk, and turns them into
 * rule-engine features. The request, load and show callbacks handle only tasks whose caller type
 * is 5 and that are not demand scenes. Each one updates a RESplashInfoStorageModel in the shared
 * map keyed by slot key, then serializes that model to a file named after the slot key.
 * loadSplashData reads those files back once per process, deleting stale, empty or unparseable
 * files and merging the rest into any models the callbacks have already created. getSplashInfo
 * derives averages and fill rates from entries no older than seven days, and queryAdValue
 * publishes them as a JSON object.
 */
package com.elravo.sdk.ruleengine.data;

import android.text.TextUtils;

import com.elravo.baseutil.CollectionUtil;
import com.elravo.baseutil.FileUtils;
import com.elravo.baseutil.StringUtils;
import com.elravo.external.fastjson.JSON;
import com.elravo.external.fastjson.serializer.SerializerFeature;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.engine.AdEngine;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.ruleengine.RuleEngineConfig;
import com.elravo.sdk.service.NoahAdContext;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 开屏特征值规则引擎数据收集整理类
 */
public class RESplashRuleManager {

    /**
     * Prefix added to every message, all of which are logged under the fixed "Noah-RuleEngine"
     * tag.
     */
    private final static String TAG = "re_splash";

    //每个slotKey保存最近几天数据
    private static final int DATA_EXPIRE_DAYS = 7;
    /**
     * Set once in the constructor. Each slot's model lives in a file whose name is the slot key,
     * so loadSplashData reads the key back from the file name.
     */
    private final String storageDir;
    /**
     * Maps a slot key to its model, shared by the callbacks and the loader. loadSplashData uses
     * putIfAbsent so it keeps a model a callback already created instead of overwriting it. The
     * model's lists are replaced by new lists rather than edited in place. The one exception is
     * the fill flag, which onAdLoaded sets on an existing entry.
     */
    private final Map<String, RESplashInfoStorageModel> storageModels = new ConcurrentHashMap<String, RESplashInfoStorageModel>(4);
    /**
     * Built with the interval from RuleEngineConfig; trimStorage can change that interval later
     * through setMinWriteInterval.
     */
    private final RuleEngineFileWriter fileStorage;
    /**
     * Turns true the first time loadSplashData gets past the config switch and never turns back,
     * even when no files are found, so later calls do not read the disk again.
     */
    private final AtomicBoolean loaded = new AtomicBoolean(false);

    /**
     * Runs once through SingletonHolder. The AdEngine application context must already be
     * available at that point, because storageDir is built from its files directory.
     */
    private RESplashRuleManager() {
        fileStorage = new RuleEngineFileWriter(RuleEngineConfig.getWriteInterval());
        storageDir = AdEngine.getApplicationContext().getFilesDir().getPath() + "/noah_ads/rule_engine/splash_v";
        // Creates the directory up front so that later writes have a parent directory.
        if (!FileUtils.isFileExist(storageDir)) {
            FileUtils.makeDirs(storageDir);
        }
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialisation
     * guarantees it is built only once.
     */
    private static class SingletonHolder {
        private static final RESplashRuleManager instance = new RESplashRuleManager();
    }

    public static RESplashRuleManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Loads at startup only when RuleEngineConfig allows it; otherwise loading waits for a direct
     * call to loadSplashData.
     */
    public void loadIfEnabled() {
        if (RuleEngineConfig.isLoadOnStartEnabled()) {
            loadSplashData();
        }
    }

    /**
     * 多次调用，只会有一次去解析文件存储在RESplashInfoStorageModel
     */
    public void loadSplashData() {
        // The global switch is checked before the compareAndSet, so calls made while the switch is
        // off do not use up the one-time load.
        if (!isLoadDataEnabled()) {
            RunLog.d("Noah-RuleEngine", TAG + " ,start load splash data, switch is off");
            return;
        }

        // Only the caller that wins the compareAndSet reads files. Every other caller logs and
        // returns at once, even while the winner is still reading.
        if (loaded.compareAndSet(false, true)) {
            File[] files = getStorageFiles();
            // An empty or missing directory still leaves loaded set to true.
            if (files == null || files.length == 0) {
                RunLog.d("Noah-RuleEngine", TAG + " ,load splash data finish, no file");
                return;
            }
            // The cutoff is the current time minus seven calendar days. For example, at noon on
            // the 10th, files last modified before noon on the 3rd are deleted.
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DATE, -DATA_EXPIRE_DAYS);
            long earliestValidTime = cal.getTimeInMillis();

            for (File file : files) {
                // Age is judged by the file's modification time, not by the entries inside it. Old
                // entries in a kept file are trimmed later by the filter methods.
                if (file.lastModified() < earliestValidTime) {
                    //超过有效期的直接删除
                    RunLog.d("Noah-RuleEngine", TAG + " ,load splash data, expired file: " + file.getName() + " , delete");
                    FileUtils.deleteFile(file);
                } else {
                    String slotKey = file.getName();
                    String content = FileUtils.readFile(file, "utf-8");
                    if (StringUtils.isEmpty(content)) {
                        RunLog.d("Noah-RuleEngine", TAG + " ,load splash data, empty file: " + file.getName() + " , delete");
                        FileUtils.deleteFile(file);
                    } else {
                        try {
                            // A parse failure throws and lands in the catch below, which deletes
                            // the file.
                            RESplashInfoStorageModel storageModel = JSON.parseObject(content, RESplashInfoStorageModel.class);
                            // A callback may have created a live model for this slot before
                            // loading reached it. In that case putIfAbsent keeps the live model
                            // and returns it, and the file's data is merged into it. A null parse
                            // result makes ConcurrentHashMap throw here, and the catch then
                            // deletes the file.
                            RESplashInfoStorageModel liveModel = storageModels.putIfAbsent(slotKey, storageModel);
                            if (liveModel != null && storageModel != null) {
                                mergeLoadedModel(liveModel, storageModel);
                            }
                            RunLog.d("Noah-RuleEngine", TAG + " ,load splash data success, slotKey: " + slotKey);
                        } catch (Throwable e) {
                            //反序列化异常，直接删除该文件
                            RunLog.e("Noah-RuleEngine", TAG + " ,load splash data error, slotKey: " + slotKey);
                            FileUtils.deleteFile(file);
                        }
                    }
                }
            }
            RunLog.d("Noah-RuleEngine", TAG + " ,load splash data success, count: " + storageModels.size());
        } else {
            RunLog.d("Noah-RuleEngine", TAG + " ,load splash data finish, has loaded");
        }
    }

    private void mergeLoadedModel(RESplashInfoStorageModel liveModel, RESplashInfoStorageModel loadedModel) {
        // Live entries are newer, so they stay in front of the loaded ones. Loaded entries not older
        // than the oldest live one were saved from the live model and are not taken twice.
        if (!CollectionUtil.isEmpty(loadedModel.fillInfoList)) {
            // Starts a fresh list holding the live entries, then assigns it to liveModel at the
            // end.
            List<RESplashInfoStorageModel.InnerFillInfo> fillInfoList = new ArrayList<RESplashInfoStorageModel.InnerFillInfo>();
            if (liveModel.fillInfoList != null) {
                fillInfoList.addAll(liveModel.fillInfoList);
            }
            // The last live entry is the oldest, because lists are newest-first. For example, live
            // times 500, 400 and loaded times 450, 380, 300 give 500, 400, 380, 300; 450 is
            // skipped because it is not older than 400. With no live entries the bound is
            // Long.MAX_VALUE, so every loaded entry is taken.
            long oldestLive = fillInfoList.isEmpty() ? Long.MAX_VALUE : fillInfoList.get(fillInfoList.size() - 1).requestTime;
            for (RESplashInfoStorageModel.InnerFillInfo fillInfo : loadedModel.fillInfoList) {
                if (fillInfo.requestTime < oldestLive) {
                    fillInfoList.add(fillInfo);
                }
            }
            liveModel.fillInfoList = fillInfoList;
        }
        if (!CollectionUtil.isEmpty(loadedModel.showInfoList)) {
            List<RESplashInfoStorageModel.InnerShowInfo> showInfoList = new ArrayList<RESplashInfoStorageModel.InnerShowInfo>();
            if (liveModel.showInfoList != null) {
                showInfoList.addAll(liveModel.showInfoList);
            }
            // Same merge for shows, with showTime as the bound.
            long oldestLive = showInfoList.isEmpty() ? Long.MAX_VALUE : showInfoList.get(showInfoList.size() - 1).showTime;
            for (RESplashInfoStorageModel.InnerShowInfo showInfo : loadedModel.showInfoList) {
                if (showInfo.showTime < oldestLive) {
                    showInfoList.add(showInfo);
                }
            }
            liveModel.showInfoList = showInfoList;
        }
        // Keeps the later request time, so a stale file never moves lastReqTime backwards.
        liveModel.lastReqTime = Math.max(liveModel.lastReqTime, loadedModel.lastReqTime);
    }

    private File[] getStorageFiles() {
        File dir = new File(storageDir);
        // Returning null here is treated by loadSplashData the same as finding no files.
        if (!dir.isDirectory()) {
            return null;
        }
        return FileUtils.getFileList(storageDir);
    }

    public void onAdAppRequest(AdRequestTask requestTask) {
        String slotKey = requestTask.getSlotKey();
        if (!isRuleEnabled(slotKey)) {
            RunLog.d("Noah-RuleEngine", TAG + " ,on ad request, switch is off, slotKey: " + slotKey);
            return;
        }

        if (requestTask.getAdCallerType() != 5) {
            //开屏以外的流量就略过
            RunLog.d("Noah-RuleEngine", TAG + " ,on ad request, is not splash task, do nothing, slotKey: " + slotKey);
            return;
        }
        if (requestTask.isDemandScene()) {
            //预加载的流量就略过
            RunLog.d("Noah-RuleEngine", TAG + " ,on ad request, is preload task, do nothing, slotKey: " + slotKey);
            return;
        }
        // Each real-time splash request adds one fill entry. That entry is what onAdLoaded later
        // finds by session id.
        RunLog.d("Noah-RuleEngine", TAG + " ,on ad request, is realtime task, slotKey: " + slotKey);
        RESplashInfoStorageModel storageModel = storageModels.get(slotKey);
        // The slot's model is created on first use. A request that arrives before loading leaves a
        // live model that loading later merges into.
        if (storageModel == null) {
            storageModel = new RESplashInfoStorageModel();
            storageModels.put(slotKey, storageModel);
        }
        // Set before the entry is built, so the model and the new entry carry the same timestamp.
        storageModel.lastReqTime = System.currentTimeMillis();
        // Drops entries older than seven days on every request. The filter returns null for a null
        // or empty list, which is handled below.
        List<RESplashInfoStorageModel.InnerFillInfo> fillInfoList = filterRecentFillInfo(storageModel.fillInfoList);
        if (fillInfoList == null) {
            fillInfoList = new ArrayList<RESplashInfoStorageModel.InnerFillInfo>();
        }

        RESplashInfoStorageModel.InnerFillInfo fillInfo = new RESplashInfoStorageModel.InnerFillInfo();
        fillInfo.requestTime = storageModel.lastReqTime;
        fillInfo.sessionId = requestTask.getSessionId();
        // Inserting at index 0 keeps the list newest-first, which mergeLoadedModel, onAdLoaded and
        // getSplashInfo all rely on.
        fillInfoList.add(0, fillInfo);
        storageModel.fillInfoList = fillInfoList;
        // Show entries are trimmed here as well, so a slot that keeps getting requests but no
        // shows still sheds old show data.
        storageModel.showInfoList = filterRecentShowInfo(storageModel.showInfoList);
        // Serializes the whole model after every change, using the writer described above.
        saveSlotModel(slotKey);
    }

    public void onAdLoaded(AdRequestTask requestTask, List<AdnAdapter> loadedAdapterList) {
        String slotKey = requestTask.getSlotKey();
        if (!isRuleEnabled(requestTask.getSlotKey())) {
            RunLog.d("Noah-RuleEngine", TAG + " ,on ad loaded, switch is off, slotKey: " + slotKey);
            return;
        }

        if (requestTask.getAdCallerType() != 5) {
            //开屏以外的流量就略过
            RunLog.d("Noah-RuleEngine", TAG + " ,on ad loaded, is not splash task, do nothing, slotKey: " + slotKey);
            return;
        }

        if (requestTask.isDemandScene()) {
            RunLog.d("Noah-RuleEngine", TAG + " ,on ad loaded, is preload task, do nothing, slotKey: " + slotKey);
            //预加载的流量就略过
            return;
        }
        // A null or empty adapter list is logged as size 0 and later recorded as no fill.
        RunLog.d("Noah-RuleEngine", TAG + " ,on ad loaded, is realtime task, size: " + (loadedAdapterList == null ? 0 : loadedAdapterList.size()) + " , slotKey: " + slotKey);
        RESplashInfoStorageModel storageModel = storageModels.get(slotKey);
        if (storageModel == null) {
            storageModel = new RESplashInfoStorageModel();
            storageModels.put(slotKey, storageModel);
        }

        // Unlike the request and show paths, this path does not trim old entries.
        List<RESplashInfoStorageModel.InnerFillInfo> fillInfoList = storageModel.fillInfoList;
        if (!CollectionUtil.isEmpty(fillInfoList)) {
            RESplashInfoStorageModel.InnerFillInfo sameFillInfo = null;
            // The search runs newest-first and stops at the first matching session id, so only the
            // latest request with that id is marked. If no entry matches, nothing is recorded, but
            // the model is still saved.
            for (RESplashInfoStorageModel.InnerFillInfo fillInfo : fillInfoList) {
                if (TextUtils.equals(fillInfo.sessionId, requestTask.getSessionId())) {
                    sameFillInfo = fillInfo;
                    break;
                }
            }
            if (sameFillInfo != null) {
                // Filled means at least one adapter loaded.
                sameFillInfo.fill = !CollectionUtil.isEmpty(loadedAdapterList);
            }
        }
        saveSlotModel(slotKey);
    }

    /**
     * 展示的时候记录一条 收益数据
     */
    public void onAdShow(AdnAdapter adapter) {
        // The slot key, caller type and demand flag all come from the adapter's own task.
        String slotKey = adapter.getAdTask().getSlotKey();
        if (!isRuleEnabled(slotKey)) {
            RunLog.d("Noah-RuleEngine", TAG + " ,on ad show, switch is off, slotKey: " + slotKey);
            return;
        }
        if (adapter.getAdTask().getAdCallerType() != 5) {
            RunLog.d("Noah-RuleEngine", TAG + " ,on ad show, is not splash task, do nothing, slotKey: " + slotKey);
            //开屏以外的流量就略过
            return;
        }

        if (adapter.getAdTask().isDemandScene()) {
            RunLog.d("Noah-RuleEngine", TAG + " ,on ad show, is preload task, do nothing, slotKey: " + slotKey);
            //预加载的流量就略过
            return;
        }
        RunLog.d("Noah-RuleEngine", TAG + " ,on ad show, is realtime task, slotKey: " + slotKey);
        RESplashInfoStorageModel storageModel = storageModels.get(slotKey);
        if (storageModel == null) {
            storageModel = new RESplashInfoStorageModel();
            storageModels.put(slotKey, storageModel);
        }
        List<RESplashInfoStorageModel.InnerShowInfo> showInfoList = filterRecentShowInfo(storageModel.showInfoList);
        if (showInfoList == null) {
            showInfoList = new ArrayList<RESplashInfoStorageModel.InnerShowInfo>();
        }

        RESplashInfoStorageModel.InnerShowInfo showInfo = new RESplashInfoStorageModel.InnerShowInfo();
        // Show entries store a time and the adapter's price but no session id, so they are not
        // linked to fill entries.
        showInfo.showTime = System.currentTimeMillis();
        showInfo.ecpm = adapter.getPrice();
        // Newest-first, which the index checks in getSplashInfo depend on.
        showInfoList.add(0, showInfo);
        storageModel.showInfoList = showInfoList;
        saveSlotModel(slotKey);
    }

    /**
     * Returns null when the rule is off for the slot or nothing has been recorded for it. The
     * stats fields hold what queryAdValue's keys describe.
     */
    public RuleEngineStats getSplashInfo(String slotKey) {
        // Checked before the timer starts, so a disabled slot skips the cost log.
        if (!isRuleEnabled(slotKey)) {
            RunLog.d("Noah-RuleEngine", TAG + " ,get splash info, switch is off, slotKey: " + slotKey);
            return null;
        }
        // Used only by the cost log in the finally block, which runs on every return path,
        // including the null return.
        long start = System.currentTimeMillis();
        try {
            RESplashInfoStorageModel storageModel = storageModels.get(slotKey);
            if (storageModel == null) {
                return null;
            }
            RuleEngineStats slotInfo = new RuleEngineStats();
            // Copied as-is; lastReqTime is never filtered by age.
            slotInfo.lastReqTime = storageModel.lastReqTime;


            Calendar threeDaysAgo = Calendar.getInstance();
            threeDaysAgo.add(Calendar.DATE, -3);
            // Same clock time three calendar days ago, not local midnight.
            long start3d = threeDaysAgo.getTimeInMillis();

            Calendar today = Calendar.getInstance();
            today.set(Calendar.HOUR_OF_DAY, 00);
            today.set(Calendar.MINUTE, 00);
            today.set(Calendar.SECOND, 00);
            today.set(Calendar.MILLISECOND, 00);
            // Local midnight today. Entries with a requestTime strictly after it count as today's
            // requests.
            long todayStart = today.getTimeInMillis();

            // Only shows from the last seven days feed the averages below.
            List<RESplashInfoStorageModel.InnerShowInfo> showInfoList = filterRecentShowInfo(storageModel.showInfoList);
            //没有展示数据就默认置0
            if (CollectionUtil.isEmpty(showInfoList)) {
                slotInfo.showEcpmAvg7d = 0f;
                slotInfo.latest3ShowEcpmAvg3d = 0;
                slotInfo.latestShowEcpm3d = 0;
                slotInfo.showEcpmAvg3d = 0;
            } else {
                // Example, newest first, with ecpm values 30, 20, 10, 50 where only the first
                // three fall inside 3 days: latestShowEcpm3d = 30, latest3ShowEcpmAvg3d =
                // (30+20+10)/3 = 20, showEcpmAvg3d = 60/3 = 20, showEcpmAvg7d = 110/4 = 27.5.
                double ecpmSum7d = 0, ecpmSum3d = 0, ecpmSumLatest3 = 0;
                //showTime的降序
                int len = showInfoList.size();
                int count = 0;
                for (int i = 0; i < len; i++) {
                    RESplashInfoStorageModel.InnerShowInfo showInfo = showInfoList.get(i);
                    ecpmSum7d += showInfo.ecpm;
                    if (showInfo.showTime >= start3d) {
                        // Only the newest show counts here, and only if it is within 3 days.
                        // Otherwise latestShowEcpm3d stays at its default.
                        if (i == 0) {
                            slotInfo.latestShowEcpm3d = showInfo.ecpm;
                        }
                        if (i < 3) {
                            ecpmSumLatest3 += showInfo.ecpm;
                        }
                        ecpmSum3d += showInfo.ecpm;
                        count++;
                    }
                }
                //7天展示ecpm平均值
                slotInfo.showEcpmAvg7d = ecpmSum7d / showInfoList.size();
                // count is the number of shows within three days. Dividing by min(count, 3)
                // averages only as many recent shows as exist; for example, two shows of 40 and 20
                // give 30.
                if (count > 0) {
                    slotInfo.latest3ShowEcpmAvg3d = ecpmSumLatest3 / Math.min(count, 3);
                    //3天展示ecpm平均值
                    slotInfo.showEcpmAvg3d = ecpmSum3d / count;
                } else {
                    // No show within three days, so all three 3-day fields are set to 0
                    // explicitly.
                    slotInfo.latestShowEcpm3d = 0;
                    slotInfo.latest3ShowEcpmAvg3d = 0;
                    slotInfo.showEcpmAvg3d = 0;
                }
            }
            List<RESplashInfoStorageModel.InnerFillInfo> fillInfoList = filterRecentFillInfo(storageModel.fillInfoList);
            if (!CollectionUtil.isEmpty(fillInfoList)) {
                int fillCount7d = 0, requestCount3d = 0, fillCount3d = 0;
                // The list is newest-first, so the first three entries after todayStart are the
                // three latest requests in that window.
                int lastRequestCount = 0;//今天的请求计数
                // Starts true and flips only when one of the first three entries after todayStart
                // is filled. Because the list is newest-first, those are today's three latest
                // requests.
                boolean isReqFail = true;
                for (RESplashInfoStorageModel.InnerFillInfo fillInfo : fillInfoList) {
                    if (fillInfo.fill) {
                        fillCount7d++;
                    }
                    if (fillInfo.requestTime > todayStart) {
                        lastRequestCount++;
                        // With no request after todayStart, isReqFail stays true and todayLast3NotFill
                        // becomes 1.
                        if (lastRequestCount <= 3 && isReqFail) {
                            if (fillInfo.fill) {
                                isReqFail = false;//最近3次请求中有一次fill就不算失败
                            }
                        }
                    }

                    // Uses a strict greater-than, while the show loop uses greater-or-equal, so a
                    // fill entry exactly at start3d is not counted.
                    if (fillInfo.requestTime > start3d) {
                        requestCount3d++;
                        if (fillInfo.fill) {
                            fillCount3d++;
                        }
                    }
                }
                //7天fill率
                slotInfo.fillRate7d = (double) fillCount7d / fillInfoList.size();
                //3天fill率
                if (requestCount3d > 0) {
                    // For example, 10 entries in the week with 6 filled give fillRate7d 0.6, and 4
                    // of them within three days with 1 filled give fillRate3d 0.25.
                    slotInfo.fillRate3d = (double) fillCount3d / requestCount3d;
                } else {
                    slotInfo.fillRate3d = 0;
                }
                //今天最近3次请求都未fill则为1
                slotInfo.todayLast3NotFill  = isReqFail ? 1 : 0;
            } else {
                // With no fill entries, todayLast3NotFill is 0. This differs from the loop case
                // with no request today, which yields 1.
                slotInfo.fillRate7d = 0f;
                slotInfo.fillRate3d = 0f;
                slotInfo.todayLast3NotFill = 0;
            }
            return slotInfo;
        } finally {
            long end = System.currentTimeMillis();
            RunLog.d("Noah-RuleEngine", "get splash info cost: " + (end - start));
        }
    }

    /**
     * Returns a new list of entries no older than seven days before now, in the same order. Null
     * or empty input gives null, while input whose entries have all expired gives an empty list,
     * so callers must handle both.
     */
    private List<RESplashInfoStorageModel.InnerFillInfo> filterRecentFillInfo(List<RESplashInfoStorageModel.InnerFillInfo> fillInfoList) {
        if (CollectionUtil.isEmpty(fillInfoList)) {
            return null;
        }
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -DATA_EXPIRE_DAYS);
        long earliestValidTime = cal.getTimeInMillis();

        List<RESplashInfoStorageModel.InnerFillInfo> recentFillInfoList = new ArrayList<RESplashInfoStorageModel.InnerFillInfo>();
        for (RESplashInfoStorageModel.InnerFillInfo fillInfo : fillInfoList) {
            if (fillInfo.requestTime >= earliestValidTime) {
                recentFillInfoList.add(fillInfo);
            }
        }
        return recentFillInfoList;
    }

    /**
     * Same seven-day cutoff and return rules, applied to show entries.
     */
    private List<RESplashInfoStorageModel.InnerShowInfo> filterRecentShowInfo(List<RESplashInfoStorageModel.InnerShowInfo> showInfoList) {
        if (CollectionUtil.isEmpty(showInfoList)) {
            return null;
        }
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -DATA_EXPIRE_DAYS);
        long earliestValidTime = cal.getTimeInMillis();

        List<RESplashInfoStorageModel.InnerShowInfo> recentFillInfoList = new ArrayList<RESplashInfoStorageModel.InnerShowInfo>();
        for (RESplashInfoStorageModel.InnerShowInfo showInfo : showInfoList) {
            if (showInfo.showTime >= earliestValidTime) {
                recentFillInfoList.add(showInfo);
            }
        }
        return recentFillInfoList;
    }

    private boolean isRuleEnabled(String slotKey) {
        // Per-slot switch from the slot config. A missing value defaults to 0, which means off.
        return NoahAdContext.getAdContext().getConfig().getSlotConfigInt(slotKey, "splash_value_rule_enable", 0) == 1;
    }

    private boolean isLoadDataEnabled() {
        // Global switch that defaults to 1, which means loading is on unless the config turns it
        // off.
        return NoahAdContext.getAdContext().getConfig().getGlobalConfigInt("splash_value_rule_load_data", 1) == 1;
    }

    private void saveSlotModel(String slotKey) {
        RESplashInfoStorageModel storageModel = storageModels.get(slotKey);
        File file = new File(storageDir, slotKey);
        // DisableCircularReferenceDetect makes fastjson write repeated objects in full instead of
        // as $ref markers, so the file parses back into plain lists.
        fileStorage.tryWriteFile(file, JSON.toJSONString(storageModel, SerializerFeature.DisableCircularReferenceDetect));
    }

    protected Object queryAdValue(String slotKey, JSONObject params, Object def) {
        // An empty slot key returns def without touching the statistics.
        if (StringUtils.isEmpty(slotKey)) {
            RunLog.e("Noah-RuleEngine", TAG + " ,query splash ad value failed, slotKey is empty");
            return def;
        }
        try {
            // Returns null when the rule is off or the slot has no data. Android's JSONObject.put
            // drops a key whose value is null, so the caller then gets an empty object rather than
            // def.
            RuleEngineStats slotInfo = getSplashInfo(slotKey);
            JSONObject jsonObject = new JSONObject();
            // Whole seconds since the last real-time request, using integer division; for example,
            // 5,400 ms ago gives 5.
            jsonObject.put("last_req_time_to_now", slotInfo != null ? (System.currentTimeMillis() - slotInfo.lastReqTime) / 1000 : null);
            jsonObject.put("today_last_3_not_fill", slotInfo != null ? slotInfo.todayLast3NotFill : null);
            jsonObject.put("3d_latest_show_ecpm", slotInfo != null ? slotInfo.latestShowEcpm3d : null);
            jsonObject.put("3d_latest_3_show_ecpm_avg", slotInfo != null ? slotInfo.latest3ShowEcpmAvg3d : null);
            jsonObject.put("3d_show_ecpm_avg", slotInfo != null ? slotInfo.showEcpmAvg3d : null);
            jsonObject.put("7d_show_ecpm_avg", slotInfo != null ? slotInfo.showEcpmAvg7d : null);
            jsonObject.put("3d_fill_rate", slotInfo != null ? slotInfo.fillRate3d : null);
            jsonObject.put("7d_fill_rate", slotInfo != null ? slotInfo.fillRate7d : null);
            return jsonObject;
        } catch (Throwable e) {
            // Any failure while building the object falls through to def below.
            RunLog.e("Noah-RuleEngine", TAG + " ,query splash ad value failed, slotKey: " + slotKey, e);
        }
        return def;
    }

    void trimStorage(int minWriteInterval) {
        // Only passes the new interval to the writer; neither storageModels nor any file is
        // touched.
        fileStorage.setMinWriteInterval(minWriteInterval);
    }
}
