/*
 * Collects per-slot ad event records (shows, clicks, bids, insurance sends) and answers
 * rule-engine queries that count them or compute price sums, averages, maxima and medians over a
 * recent time window. Event callbacks check the global RuleEngineSwitch and a per-slot save flag,
 * then post the work to ThreadManager. Show and click records live newest-first in two in-memory
 * lists that are mirrored to two files, while bid and insurance records are loaded lazily per slot
 * from their stores and appended in time order. init has to run first, because it sets the file
 * paths and writers and schedules loadFromDisk. queryData and getData check a per-slot query flag
 * before they read this state, and every change to the show or click list happens under that
 * list's own monitor.
 */
package com.elravo.sdk.ruleengine.data;

import android.text.TextUtils;

import com.elravo.baseutil.CollectionUtil;
import com.elravo.baseutil.FileUtils;
import com.elravo.baseutil.StringUtils;
import com.elravo.baseutil.ThreadManager;
import com.elravo.external.fastjson.JSON;
import com.elravo.external.fastjson.serializer.SerializerFeature;
import com.elravo.logger.NHLogger;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.cache.CacheEntry;
import com.elravo.sdk.business.cache.CacheManager;
import com.elravo.sdk.business.cache.InsuranceSendInfo;
import com.elravo.sdk.business.config.server.AdConfigProvider;
import com.elravo.sdk.business.engine.AdEngine;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.business.ruleengine.RuleEngineDataProvider;
import com.elravo.sdk.ruleengine.RuleEngineConfig;
import com.elravo.sdk.ruleengine.RuleEngineSlotResolver;
import com.elravo.sdk.ruleengine.config.RuleEngineSwitch;
import com.elravo.sdk.service.NoahAdContext;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Besides getData from RuleEngineDataProvider, queries come in through queryData and events
 * through the onAd* and onInsuranceSend callbacks, all on the single instance returned by
 * getInstance.
 */
public class RuleEngineSdkDataManager implements RuleEngineDataProvider {
    private static final String TAG = "RuleEngineSdkDataManager";

    private static final String CLICK_TYPE = "click";               // 点击数据
    private static final String SHOW_TYPE = "show";                 // 曝光数据
    private static final String PRICE_SUM_TYPE = "price_sum";       // 上报价格的和
    private static final String PRICE_AVG_TYPE = "price_avg";       // 上报价格的平均值
    private static final String PRICE_MAX_TYPE = "price_max";       // 上报价格的最大值
    private static final String PRICE_MED_TYPE = "price_med";       // 上报价格的中位数
    private static final String BID_PRICE_MAX_TYPE = "bid_price_max"; // 竞价价格的最大值
    private static final String BID_PRICE_AVG_TYPE = "bid_price_avg"; // 竞价价格的平均值
    private static final String BID_PRICE_MED_TYPE = "bid_price_med"; // 竞价价格中位数
    private static final String CACHE_TYPE = "cache";               // 缓存数据
    private static final String CACHE_PRICE_AVG_TYPE = "cache_price_avg";// 缓存结果的平均值
    private static final String CACHE_PRICE_MED_TYPE = "cache_price_med";// 缓存结果的中位数
    private static final String INS_REQ_TYPE = "ins_req";               // 请求次数
    /**
     * The only type getData serves; it is forwarded to RESplashRuleManager.queryAdValue rather
     * than computed here.
     */
    private static final String SADV_ADK_QUERY_TYPE = "sadv_adk_query";

    /**
     * Holds the value of RuleEngineConfig.getPersistMinInterval(), which is handed to both file
     * writers; the config observer refreshes it and also passes it to
     * RESplashRuleManager.trimStorage.
     */
    private int persistIntervalMin;                                 // 持久化间隔
    /**
     * The newest record sits at index 0 because handleListData inserts at the front. The query
     * walks stop at the first out-of-range match and removeExpired trims from the tail, and both
     * rely on this order.
     */
    private final List<RuleEngineSdkData> showList = new ArrayList<>(); // 展示数据
    private final List<RuleEngineSdkData> clickList = new ArrayList<>();// 点击数据
    /**
     * Set only in init, to files named c and s under the noah_ads/rule_engine folder of the app
     * files directory.
     */
    private String clickFilePath;
    private String showFilePath;
    /**
     * Stays null until init; persistByType skips writing while its writer is null.
     */
    private RuleEngineFileWriter showCache;
    private RuleEngineFileWriter clickCache;
    /**
     * Per-slot bid records, filled lazily by getBidDataList from RuleEngineBidDataStore and kept
     * in ascending time order by appending; map access is guarded by the instance monitor.
     */
    private final Map<String, List<RuleEngineSdkData>> bidDataCache = new HashMap<>();
    /**
     * Per-slot insurance-send records, filled and guarded the same way as bidDataCache but loaded
     * from RuleEngineInsDataStore.
     */
    private final Map<String, List<RuleEngineInsData>> insDataCache = new HashMap<>();

    private RuleEngineSdkDataManager() {

    }

    /**
     * The holder class delays construction until getInstance first runs, and JVM class
     * initialization guarantees the instance is built once.
     */
    private static class SingletonHolder {
        private static final RuleEngineSdkDataManager INSTANCE = new RuleEngineSdkDataManager();
    }

    public void init() {
        try {
            AdConfigProvider configProvider = NoahAdContext.getAdContext().getConfigProvider();
            // The observer fires for the rule_data_persist_min_interval key but reads the interval
            // back through RuleEngineConfig; it ignores newValue.
            configProvider.addConfigObserver(new AdConfigProvider.ConfigChangeObserver("rule_data_persist_min_interval") {
                @Override
                public void onConfigChanged(String newValue, Object switchConfig) {
                    int newIntervalMin = RuleEngineConfig.getPersistMinInterval();
                    // Only a real change pushes the new interval to both writers and trims the
                    // splash storage.
                    if (persistIntervalMin != newIntervalMin) {
                        persistIntervalMin = newIntervalMin;
                        if (showCache != null) {
                            showCache.setMinWriteInterval(persistIntervalMin);
                        }
                        if (clickCache != null) {
                            clickCache.setMinWriteInterval(persistIntervalMin);
                        }

                        RESplashRuleManager.getInstance().trimStorage(persistIntervalMin);
                    }
                }
            });
            AdEngine adEngine = NoahAdContext.getAdContext();
            String filesPath = adEngine.getApplicationContext().getFilesDir().getPath() + "/noah_ads/rule_engine";
            clickFilePath = filesPath + File.separator + "c";
            showFilePath = filesPath + File.separator + "s";
            // The interval is read before the writers are built, so both writers start with the
            // current config value.
            persistIntervalMin = RuleEngineConfig.getPersistMinInterval();
            showCache = new RuleEngineFileWriter(persistIntervalMin);
            clickCache = new RuleEngineFileWriter(persistIntervalMin);
            // Loading runs off the calling thread. Events handled before it finishes stay at the
            // front of the lists, because loadFromDisk appends the older disk records behind them.
            ThreadManager.post(3, new Runnable() {
                @Override
                public void run() {
                    loadFromDisk();
                }
            });
        } catch (Throwable e) {
            // Any failure is reported and swallowed, so init never throws; fields assigned before
            // the failing step keep their values.
            NHLogger.sendException(e);
        }
    }

    public static RuleEngineSdkDataManager getInstance() {
        return RuleEngineSdkDataManager.SingletonHolder.INSTANCE;
    }

    /**
     * 获取数据
     *
     * @param slotResolver 广告位解析器
     * @param type         查询类型
     * @param jsonObject   数据
     * @param defaultValue 默认值
     * @return jsonObject中数据不符合要求，则返回defaultValue；若广告位禁用时，返回defaultValue
     */
    public Object queryData(RuleEngineSlotResolver slotResolver, String type, JSONObject jsonObject, Object defaultValue) {
        if (!RuleEngineSwitch.getInstance().isEnable()) {
            RunLog.d("Noah-Rule", TAG + " , 规则引擎开关状态 为 关 ");
            return defaultValue;
        }

        // The resolved slot key must pass rule_data_query_slot_enable; an empty key always fails.
        String realSlotKey = slotResolver.resolveSlotKey(jsonObject);
        if (!isQuerySlotEnabled(realSlotKey)) {
            RunLog.d("Noah-RuleEngine", TAG + " ,query bid data failed, slot is disable: " + realSlotKey);
            return defaultValue;
        }
        // Each statistic returns its own 0 when there is no data or the time range is invalid.
        // defaultValue comes back only for a disabled switch or slot, or for an unknown type.
        switch (type) {
            case PRICE_SUM_TYPE:
            case PRICE_AVG_TYPE:
            case PRICE_MAX_TYPE:
            case PRICE_MED_TYPE:
                return queryPriceStats(slotResolver, jsonObject, type);
            case CACHE_TYPE:
            case CACHE_PRICE_AVG_TYPE:
            case CACHE_PRICE_MED_TYPE:
                return queryCachePriceStats(slotResolver, jsonObject, type);
            case BID_PRICE_AVG_TYPE:
            case BID_PRICE_MAX_TYPE:
            case BID_PRICE_MED_TYPE:
                return queryBidPriceStats(slotResolver, jsonObject, type);
            case SHOW_TYPE:
                return queryShowCount(slotResolver, jsonObject);
            case CLICK_TYPE:
                return queryClickCount(slotResolver, jsonObject);
            case INS_REQ_TYPE:
                return queryInsCount(slotResolver, jsonObject);
            default:
                RunLog.e("Noah-RuleEngine", TAG + " ,not support query type: " + type);
        }

        return defaultValue;
    }

    private int queryClickCount(RuleEngineSlotResolver slotResolver, JSONObject jsonObject) {
        return queryCountByType(slotResolver, CLICK_TYPE, jsonObject);
    }

    private int queryShowCount(RuleEngineSlotResolver slotResolver, JSONObject jsonObject) {
        return queryCountByType(slotResolver, SHOW_TYPE, jsonObject);
    }

    /**
     * Counts show or click records that match the optional adn_id, pid and resolved slot key
     * within the last time minutes; any other type gets a null list and yields 0.
     */
    private int queryCountByType(RuleEngineSlotResolver slotResolver, String type, JSONObject jsonObject) {
        final List<RuleEngineSdkData> list;
        if (TextUtils.equals(type, CLICK_TYPE)) {
            list = clickList;
        } else if (TextUtils.equals(type, SHOW_TYPE)) {
            list = showList;
        } else {
            list = null;
        }

        if (CollectionUtil.isEmpty(list)) {
            return 0;
        }
        // expireSec holds milliseconds; for example, time 5 gives 300000.
        int expireSec = parseTimeRangeMillis(jsonObject);
        if (expireSec <= 0) {
            RunLog.d("Noah-RuleEngine", TAG + " ,query data failed, time is invalid: " + expireSec);
            return 0;
        }
        String realSlotId = slotResolver.resolveSlotKey(jsonObject);
        String adnId = jsonObject.optString("adn_id");
        String pid = jsonObject.optString("pid");
        int len = 0;
        long currentTime = System.currentTimeMillis();
        final List<RuleEngineSdkData> cacheList;
        // Takes a snapshot under the list's lock, so the walk is unaffected by concurrent inserts
        // or trims from handleListData.
        synchronized (list) {
            cacheList = new ArrayList<>(list);
        }
        Iterator<RuleEngineSdkData> iterator = cacheList.iterator();
        while (iterator.hasNext()) {
            RuleEngineSdkData sdkData = iterator.next();
            if (sdkData == null) {
                continue;
            }
            // An empty filter value matches every record.
            if (StringUtils.isNotEmpty(adnId)) {
                if (!TextUtils.equals(sdkData.adnId, adnId)) {
                    continue;
                }
            }
            // realSlotId不为空, data中的slotId不匹配需跳过
            if (StringUtils.isNotEmpty(realSlotId)) {
                if (!TextUtils.equals(sdkData.slotId, realSlotId)) {
                    continue;
                }
            }
            if (StringUtils.isNotEmpty(pid)) {
                if (!TextUtils.equals(sdkData.pid, pid)) {
                    continue;
                }
            }
            // The list is newest-first, so the first matching record older than the range ends the
            // walk. For example, with time 5, a match aged 360000 ms stops counting; records that
            // fail a filter are skipped before the age test and never end the walk.
            if (currentTime - sdkData.timestamp > expireSec) {
                break;
            } else {
                len++;
            }
        }

        return len;
    }

    /**
     * Price statistics are taken from show records only, with the same filters, snapshot and
     * newest-first early stop as queryCountByType.
     */
    private double queryPriceStats(RuleEngineSlotResolver slotResolver, JSONObject jsonObject, String type) {
        if (CollectionUtil.isEmpty(showList)) {
            return 0;
        }
        int expireSec = parseTimeRangeMillis(jsonObject);
        if (expireSec <= 0) {
            RunLog.w("Noah-RuleEngine", TAG + " ,query data failed, time is invalid: " + expireSec);
            return 0;
        }
        String realSlotId = slotResolver.resolveSlotKey(jsonObject);
        String adnId = jsonObject.optString("adn_id");
        String pid = jsonObject.optString("pid");
        // 最大值
        double maxPrice = 0;
        // 总和
        double sumPrice = 0;
        // maxPrice starts at 0, so the maximum is 0 when nothing matches and never drops below 0.
        int len = 0;
        long currentTimeMillis = System.currentTimeMillis();
        final List<RuleEngineSdkData> listCopy;
        synchronized (showList) {
            listCopy = new ArrayList<>(showList);
        }
        Iterator<RuleEngineSdkData> iterator = listCopy.iterator();
        List<Double> priceList = new ArrayList<>();
        while (iterator.hasNext()) {
            RuleEngineSdkData sdkData = iterator.next();
            if (sdkData == null) {
                continue;
            }
            if (StringUtils.isNotEmpty(adnId)) {
                if (!TextUtils.equals(sdkData.adnId, adnId)) {
                    continue;
                }
            }

            if (StringUtils.isNotEmpty(pid)) {
                if (!TextUtils.equals(sdkData.pid, pid)) {
                    continue;
                }
            }

            if (StringUtils.isNotEmpty(realSlotId)) {
                if (!TextUtils.equals(sdkData.slotId, realSlotId)) {
                    continue;
                }
            }

            // 数据是有序的，如果当前数据过期，则后面的数据也都过期
            if (currentTimeMillis - sdkData.timestamp > expireSec) {
                break;
            } else {
                len++;
                sumPrice = sumPrice + sdkData.price;
                maxPrice = Math.max(maxPrice, sdkData.price);
                priceList.add(sdkData.price);
            }
        }

        // Example: matching prices 1.0, 3.0 and 2.0 give a sum of 6.0, an average of 2.0 and a
        // maximum of 3.0; the median comes from RuleEngineConfig.getMedian over the same prices.
        switch (type) {
            case PRICE_AVG_TYPE:
                return len > 0 ? sumPrice / len : 0;
            case PRICE_SUM_TYPE:
                return sumPrice;
            case PRICE_MAX_TYPE:
                return maxPrice;
            case PRICE_MED_TYPE:
                return RuleEngineConfig.getMedian(priceList);
            default:
        }
        return 0;
    }


    /**
     * @param jsonObject 包含time字段（分钟），缺省或无效时返回0
     * @return 查询时间范围（毫秒）
     */
    private int parseTimeRangeMillis(JSONObject jsonObject) {
        // A missing time falls back to -1, and zero or negative minutes all return 0, which every
        // caller treats as an invalid range.
        int configTimeMin = jsonObject.optInt("time", -1);
        if (configTimeMin <= 0) {
            return 0;
        }
        // The product is computed in int, so any time above 35791 minutes wraps around instead of
        // growing.
        return configTimeMin * 60 * 1000;// 透传过来的是分钟，这里需要转成毫秒
    }


    /**
     * Bid records for the slot come from getBidDataList, which loads them from the store on first
     * use. They are appended in time order, so this walk runs from the end and stops at the first
     * matching record older than the range.
     */
    private double queryBidPriceStats(RuleEngineSlotResolver slotResolver, JSONObject jsonObject, String type) {
        String realSlotId = slotResolver.resolveSlotKey(jsonObject);
        List<RuleEngineSdkData> list = getBidDataList(realSlotId);
        if (CollectionUtil.isEmpty(list)) {
            return 0;
        }
        int expireSec = parseTimeRangeMillis(jsonObject);
        if (expireSec <= 0) {
            RunLog.w("Noah-RuleEngine", TAG + " ,query bid data failed, time is invalid: " + expireSec);
            return 0;
        }

        String adnId = jsonObject.optString("adn_id");
        String pid = jsonObject.optString("pid");

        // 最大值
        double maxPrice = 0;
        // 总和
        double sumPrice = 0;
        int len = 0;
        long currentTime = System.currentTimeMillis();
        // Works on a copy so that the indexed walk keeps a fixed size.
        List<RuleEngineSdkData> listCopy = new ArrayList<>(list);

        List<Double> priceList = new ArrayList<>();
        //倒叙遍历: 因为集合按时间升序
        for (int idx = listCopy.size() - 1; idx >= 0; idx--) {
            RuleEngineSdkData sdkData = listCopy.get(idx);
            if (sdkData == null) {
                continue;
            }
            if (StringUtils.isNotEmpty(adnId)) {
                if (!TextUtils.equals(sdkData.adnId, adnId)) {
                    continue;
                }
            }

            if (StringUtils.isNotEmpty(pid)) {
                if (!TextUtils.equals(sdkData.pid, pid)) {
                    continue;
                }
            }

            // realSlotId不为空, data中的slotId不匹配需跳过
            if (StringUtils.isNotEmpty(realSlotId)) {
                if (!TextUtils.equals(sdkData.slotId, realSlotId)) {
                    continue;
                }
            }

            // 数据过期了，后面的数据也就过期了，均不需要
            if (currentTime - sdkData.timestamp > expireSec) {
                break;
            } else {

                len++;
                sumPrice = sumPrice + sdkData.price;
                maxPrice = Math.max(maxPrice, sdkData.price);
                priceList.add(sdkData.price);
            }
        }
        // Average, max and median follow the same arithmetic as queryPriceStats; no sum is offered
        // for bids.
        switch (type) {
            case BID_PRICE_AVG_TYPE:
                return len > 0 ? sumPrice / len : 0;
            case BID_PRICE_MAX_TYPE:
                return maxPrice;
            case BID_PRICE_MED_TYPE:
                return RuleEngineConfig.getMedian(priceList);
            default:
        }
        return 0;
    }

    /**
     * Reads the entries CacheManager currently holds for the resolved slot with no time window, so
     * any time value in the query is ignored here.
     */
    private double queryCachePriceStats(RuleEngineSlotResolver slotResolver, JSONObject jsonObject, String type) {
        String realSlotId = slotResolver.resolveSlotKey(jsonObject);
        List<CacheEntry> list = CacheManager.getInstance().getEntriesBySlot(realSlotId);
        if (CollectionUtil.isEmpty(list)) {
            return 0;
        }
        String adnId = jsonObject.optString("adn_id");
        String pid = jsonObject.optString("pid");

        // 总和
        double sumPrice = 0;
        int len = 0;
        List<Double> priceList = new ArrayList<>();
        for (CacheEntry entry : list) {
            if (entry == null) {
                continue;
            }
            if (StringUtils.isNotEmpty(adnId)) {
                if (!TextUtils.equals(entry.getAdnId(), adnId)) {
                    continue;
                }
            }

            if (StringUtils.isNotEmpty(pid)) {
                if (!TextUtils.equals(entry.getPid(), pid)) {
                    continue;
                }
            }

            // realSlotId不为空, data中的slotId不匹配需跳过
            if (StringUtils.isNotEmpty(realSlotId)) {
                if (!TextUtils.equals(entry.getSlotKey(), realSlotId)) {
                    continue;
                }
            }

            len++;
            sumPrice = sumPrice + entry.getPrice();
            priceList.add(entry.getPrice());
        }

        switch (type) {
            case CACHE_PRICE_AVG_TYPE:
                return len > 0 ? sumPrice / len : 0;
            case CACHE_PRICE_MED_TYPE:
                return RuleEngineConfig.getMedian(priceList);
            // The count is returned as a double; for example, four matching entries give 4.0.
            case CACHE_TYPE:
                return len;
            default:
        }
        return 0;
    }

    /**
     * Sums the count field of matching insurance-send records instead of counting the records; for
     * example, two records with counts 2 and 3 within the range give 5.
     */
    private double queryInsCount(RuleEngineSlotResolver slotResolver, JSONObject jsonObject) {
        String realSlotId = slotResolver.resolveSlotKey(jsonObject);
        List<RuleEngineInsData> list = getInsDataList(realSlotId);
        if (CollectionUtil.isEmpty(list)) {
            return 0;
        }
        int expireSec = parseTimeRangeMillis(jsonObject);
        if (expireSec <= 0) {
            RunLog.w("Noah-RuleEngine", TAG + " ,query ins req failed, time is invalid: " + expireSec);
            return 0;
        }

        String adnId = jsonObject.optString("adn_id");
        String pid = jsonObject.optString("pid");

        // 总和
        int sumCount = 0;
        long currentTime = System.currentTimeMillis();
        List<RuleEngineInsData> listCopy = new ArrayList<>(list);

        //倒叙遍历: 因为集合按时间升序
        for (int idx = listCopy.size() - 1; idx >= 0; idx--) {
            RuleEngineInsData sdkData = listCopy.get(idx);
            if (sdkData == null) {
                continue;
            }
            if (StringUtils.isNotEmpty(adnId)) {
                // The record's adnId goes through String.valueOf before the text comparison with
                // the query's adn_id.
                if (!TextUtils.equals(String.valueOf(sdkData.adnId), adnId)) {
                    continue;
                }
            }

            if (StringUtils.isNotEmpty(pid)) {
                if (!TextUtils.equals(sdkData.pid, pid)) {
                    continue;
                }
            }

            // realSlotId不为空, data中的slotId不匹配需跳过
            if (StringUtils.isNotEmpty(realSlotId)) {
                if (!TextUtils.equals(sdkData.slotId, realSlotId)) {
                    continue;
                }
            }

            // 数据过期了，后面的数据也就过期了，均不需要
            if (currentTime - sdkData.timestamp > expireSec) {
                break;
            } else {
                sumCount = sumCount + sdkData.count;
            }
        }
        return sumCount;
    }


    // ==============  持久化操作 =======================

    /**
     * 从指定位置文件加载数据，并清理过期数据
     */
    private void loadFromDisk() {
        //加载开屏广告缓存的数据
        try {
            // The splash data has its own try, so a failure there does not stop the show and click
            // loading.
            RESplashRuleManager.getInstance().loadSplashData();
        } catch(Throwable t) {
            RunLog.e("Noah-RuleEngine", TAG + " ,load splash data error", t);
        }

        try {
            String jsonText = FileUtils.readFile(showFilePath, "utf-8");
            if (StringUtils.isNotEmpty(jsonText)) {
                List<RuleEngineSdkData> data = JSON.parseArray(jsonText, RuleEngineSdkData.class);
                if (data != null) {
                    // Lines loaded from disk go behind whatever this list already holds.
                    synchronized (showList) {
                        // Appending keeps the list newest-first, since anything already in memory
                        // arrived after the file was written.
                        showList.addAll(data);
                    }
                }
            }
            RunLog.d("Noah-RuleEngine", TAG + " ,loadData success, show count: " + showList.size());
            // The trim and the rewrite happen under the lock, so the file reflects the merged and
            // trimmed list.
            synchronized (showList) {
                // 处理完成、清过期
                removeExpired(showList);
                persistByType(SHOW_TYPE);
            }
        } catch (Throwable e) {
            // Any read, parse or write failure deletes the show file; records already added to
            // showList stay in memory.
            FileUtils.deleteFile(showFilePath);
        }

        try {
            // Same steps for clicks, in a separate try so that a bad show file does not block
            // them.
            String jsonText = FileUtils.readFile(clickFilePath, "utf-8");
            if (StringUtils.isNotEmpty(jsonText)) {
                List<RuleEngineSdkData> data = JSON.parseArray(jsonText, RuleEngineSdkData.class);
                if (data != null) {
                    synchronized (clickList) {
                        clickList.addAll(data);
                    }
                }
            }
            RunLog.d("Noah-RuleEngine", TAG + " ,loadData success, click count: " + clickList.size());
            synchronized (clickList) {
                // 处理完成、清过期
                removeExpired(clickList);
                persistByType(CLICK_TYPE);
            }
        } catch (Throwable e) {
            // Deletes only the click file; the show data loaded above is untouched.
            FileUtils.deleteFile(clickFilePath);
        }

        RunLog.d("Noah-RuleEngine", TAG + " ,loadData success, click count: " + clickList.size()
                + " , show count: " + showList.size());

    }

    /**
     * Serializes the whole current show or click list and hands it to the matching writer; callers
     * hold the list's lock, so it cannot change during serialization. Any other type writes
     * nothing.
     */
    private void persistByType(String type) {
        String filePath;
        List<RuleEngineSdkData> data;
        RuleEngineFileWriter fileWriter;
        if (TextUtils.equals(type, CLICK_TYPE)) {
            filePath = clickFilePath;
            data = clickList;
            fileWriter = clickCache;
        } else if (TextUtils.equals(type, SHOW_TYPE)) {
            filePath = showFilePath;
            data = showList;
            fileWriter = showCache;
        } else {
            return;
        }

        File file = new File(filePath);
        if (fileWriter != null) {
            // DisableCircularReferenceDetect makes fastjson write repeated objects in full instead
            // of as $ref references.
            fileWriter.tryWriteFile(file, JSON.toJSONString(data, SerializerFeature.DisableCircularReferenceDetect));
        }
    }

    /**
     * 移除过期的数据
     *
     * @param list 数据列表
     */
    private void removeExpired(List<RuleEngineSdkData> list) {
        // Walks from the tail, where the oldest show and click records sit, removing null or
        // expired entries and stopping at the first fresh one; entries nearer the front are never
        // inspected.
        if (CollectionUtil.isEmpty(list)) {
            return;
        }
        int expireMs = RuleEngineConfig.getDataExpireTime();
        RunLog.d("Noah-RuleEngine", TAG + " ,remove expired before, count: " + list.size() + " ,expired time: " + expireMs);
        long current = System.currentTimeMillis();
        for (int i = list.size(); i > 0; i--) {
            RuleEngineSdkData data = list.get(i - 1);
            // An entry exactly expireMs old counts as expired. Example: with expireMs 1000 and
            // tail ages 1500, 1000 and 400, the first two are removed and the walk stops at 400.
            if (data == null || current - data.timestamp >= expireMs) {
                list.remove(i - 1);
            } else {
                break;
            }
        }
        RunLog.d("Noah-RuleEngine", TAG + " ,remove expired after, count: " + list.size());
    }


    // ================== 事件回调===============================

    /**
     * app请求前
     */
    public void onAdAppRequest(AdRequestTask adRequestTask) {
        // 先判断开关、广告位的开关，有一个没开就不需要保存
        if (!RuleEngineSwitch.getInstance().isEnable() || !isSaveSlotEnabled(adRequestTask.getSlotKey())) {
            RunLog.d("Noah-RuleEngine", TAG + " ,ad app request, collect data is disable");
            return;
        }
        ThreadManager.post(1, new Runnable() {
            @Override
            public void run() {
                RESplashRuleManager.getInstance().onAdAppRequest(adRequestTask);
            }
        });
    }

    /**
     * 一次广告请求结束后，adTask 为空时从 adapterList 的第一个广告源中获取
     */
    public void onAdLoaded(final AdRequestTask adTask, final List<AdnAdapter> adapterList) {
        if (!RuleEngineSwitch.getInstance().isEnable()) {
            RunLog.d("Noah-RuleEngine", TAG + " ,ad loaded, switch is disable");
            return;
        }
        AdRequestTask task = adTask;
        // When adTask is null, the task of the first adapter is used; an empty adapter list, a
        // null first adapter or a null task ends the call.
        if (task == null) {
            if (CollectionUtil.isEmpty(adapterList)) {
                RunLog.d("Noah-RuleEngine", TAG + " ,ad loaded, adTask is null and adapterList is null");
                return;
            }
            AdnAdapter firstAdapter = adapterList.get(0);
            if (firstAdapter != null) {
                task = firstAdapter.getAdTask();
            }
        }
        if (task == null) {
            RunLog.d("Noah-RuleEngine", TAG + " ,ad loaded, adTask is null");
            return;
        }
        final AdRequestTask finalTask = task;
        // 先判断开关、广告位的开关，有一个没开就不需要保存
        if (StringUtils.isEmpty(finalTask.getSlotKey()) || !isSaveSlotEnabled(finalTask.getSlotKey())) {
            RunLog.d("Noah-RuleEngine", TAG + " ,ad loaded, slotKey is empty or collect data is disable: " + finalTask.getSlotKey());
            return;
        }
        ThreadManager.post(1, new Runnable() {
            @Override
            public void run() {
                RESplashRuleManager.getInstance().onAdLoaded(finalTask, adapterList);
            }
        });
    }

    /**
     * 广告展示时
     */
    public void onAdShow(final AdnAdapter adnAdapter) {
        // The save flag is read from the adapter's own slot key through isCollectEnabled.
        if (!RuleEngineSwitch.getInstance().isEnable() || !isCollectEnabled(adnAdapter)) {
            RunLog.d("Noah-RuleEngine", TAG + " ,show, collect data is disable");
            return;
        }
        RunLog.d("Noah-RuleEngine", TAG + " ,ad show");
        ThreadManager.post(1, new Runnable() {
            @Override
            public void run() {
                // In the posted runnable the splash manager is notified first, then the record is
                // added to showList.
                RESplashRuleManager.getInstance().onAdShow(adnAdapter);
                handleListData(SHOW_TYPE, showList, adnAdapter);
            }
        });
    }

    /**
     * 处理list数据
     *
     * @param type    曝光/点击的typ
     * @param list    数据
     * @param adapter 广告源
     */
    private void handleListData(String type, List<RuleEngineSdkData> list, AdnAdapter adapter) {
        // Inserting at index 0 keeps the newest-first order. The trim and the persist run under
        // the same lock, so no other insert lands between them.
        if (list == null) {
            return;
        }
        synchronized (list) {
            // The record is built by RuleEngineConfig.toSdkData from the adapter at handling time,
            // not at the moment of the event.
            list.add(0, RuleEngineConfig.toSdkData(adapter));
            RunLog.d("Noah-RuleEngine", TAG + " ,handleListData success, type: " + type + ", count: " + list.size());
            // 处理完后，清除过期的
            removeExpired(list);
            // 持久化
            persistByType(type);
        }
    }

    /**
     * 点击事件
     *
     * @param adnAdapter 广告源
     */
    public void onAdClick(final AdnAdapter adnAdapter) {
        // Clicks go only to clickList; unlike shows, the splash manager is not notified.
        if (!RuleEngineSwitch.getInstance().isEnable() || !isCollectEnabled(adnAdapter)) {
            RunLog.d("Noah-RuleEngine", TAG + " ,click, collect data is disable");
            return;
        }
        RunLog.d("Noah-RuleEngine", TAG + " , ad click");
        ThreadManager.post(1, new Runnable() {
            @Override
            public void run() {
                handleListData(CLICK_TYPE, clickList, adnAdapter);
            }
        });
    }

    /**
     * 广告源竞价后回调
     */
    public void onAdTaskBid(final List<AdnAdapter> adapters) {
        // All adapters are stored under the first adapter's slot key, and only that adapter's save
        // flag is checked.
        if (adapters.isEmpty()) {
            return;
        }
        if (!RuleEngineSwitch.getInstance().isEnable() || !isCollectEnabled(adapters.get(0))) {
            RunLog.d("Noah-RuleEngine", TAG + " ,task bid, collect data is disable");
            return;
        }
        final String slotKey = adapters.get(0).getAdnInfo().getSlotKey();
        RunLog.d("Noah-RuleEngine", TAG + slotKey + " on ad task bid");
        ThreadManager.post(3, new Runnable() {
            @Override
            public void run() {
                // Expired records are dropped from the cached slot list before the new batch is
                // appended, so the list stays in time order for queryBidPriceStats; only the new
                // batch is passed to the store.
                RuleEngineBidDataStore.removeExpired(getBidDataList(slotKey));
                List<RuleEngineSdkData> bidData = RuleEngineConfig.toBidDataList(adapters);
                getBidDataList(slotKey).addAll(bidData);
                // 存储
                RuleEngineBidDataStore.getInstance().saveBidData(bidData);
            }
        });
    }

    /**
     * 保险请求发送回调
     */
    public void onInsuranceSend(final List<InsuranceSendInfo> insuranceSendInfos) {
        // A null or empty list returns before any switch check, and the first entry's slot key is
        // used for the whole batch.
        if(insuranceSendInfos == null || insuranceSendInfos.isEmpty()) {
            return;
        }
        final String slotKey = insuranceSendInfos.get(0).slotKey;
        if (!RuleEngineSwitch.getInstance().isEnable() || !isSaveSlotEnabled(slotKey)) {
            RunLog.d("Noah-RuleEngine", TAG + " ,task bid, collect data is disable");
            return;
        }
        RunLog.d("Noah-RuleEngine", TAG + slotKey + " on ins ad send");
        ThreadManager.post(3, new Runnable() {
            @Override
            public void run() {
                // Mirrors onAdTaskBid: trim the cached slot list, append the converted batch, then
                // save only that batch to the insurance store.
                RuleEngineInsDataStore.removeExpired(getInsDataList(slotKey));
                List<RuleEngineInsData> insData = RuleEngineConfig.toInsDataList(insuranceSendInfos);
                getInsDataList(slotKey).addAll(insData);
                // 存储
                RuleEngineInsDataStore.getInstance().saveInsData(insData);
            }
        });
    }

    @Override
    public Object getData(String type, JSONObject params, Object defaultValue) {
        String slotKey = params.optString("slot_key");
        if (!isQuerySlotEnabled(slotKey)) {
            RunLog.d("Noah-RuleEngine", TAG + " ,get data failed, slot is disable: " + slotKey);
            return defaultValue;
        }
        switch (type) {
            case SADV_ADK_QUERY_TYPE:
                return RESplashRuleManager.getInstance().queryAdValue(slotKey, params, defaultValue);
            default:
        }
        return defaultValue;
    }

    /**
     * Synchronized on the instance to guard the map. The first call for a slot loads from the
     * store and caches that list object, which later appends then change directly.
     */
    private synchronized List<RuleEngineSdkData> getBidDataList(String slotId) {
        List<RuleEngineSdkData> list = bidDataCache.get(slotId);
        if (list == null) {
            list = RuleEngineBidDataStore.getInstance().loadBidData(slotId);
            bidDataCache.put(slotId, list);
        }
        return list;
    }

    /**
     * Same lazy per-slot loading as getBidDataList, for insurance-send records.
     */
    private synchronized List<RuleEngineInsData> getInsDataList(String slotId) {
        List<RuleEngineInsData> list = insDataCache.get(slotId);
        if (list == null) {
            list = RuleEngineInsDataStore.getInstance().loadInsData(slotId);
            insDataCache.put(slotId, list);
        }
        return list;
    }

    private boolean isCollectEnabled(AdnAdapter adapter) {
        // Uses the slot key from the adapter's AdnInfo, so the rule is the same as
        // isSaveSlotEnabled.
        return isSaveSlotEnabled(adapter.getAdnInfo().getSlotKey());
    }

    private boolean isSaveSlotEnabled(String slotKey) {
        // A slot saves data only when its int config rule_data_save_slot_enable is exactly 1; a
        // missing config reads as 0.
        AdConfigProvider configProvider = NoahAdContext.getAdContext().getConfigProvider();
        return configProvider.getSlotIntConfig(slotKey, "rule_data_save_slot_enable", 0) == 1;
    }

    private boolean isQuerySlotEnabled(String slotKey) {
        // Empty keys are rejected before the config lookup; otherwise rule_data_query_slot_enable
        // must be exactly 1.
        if (StringUtils.isEmpty(slotKey)) {
            return false;
        }
        AdConfigProvider configProvider = NoahAdContext.getAdContext().getConfigProvider();
        return configProvider.getSlotIntConfig(slotKey, "rule_data_query_slot_enable", 0) == 1;
    }
}
