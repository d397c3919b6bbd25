/*
 * Collects ad events in memory, saves them to a local database and a text file, and filters them
 * by remotely set sampling rules. recordEvent checks a record on the caller's thread and queues
 * the rest on the stats thread, which appends the record or its pair record to pendingRecords and
 * calls trySave. When a save runs, onSave stores records not yet in the database, drops unsampled
 * ones and serializes the rest. Only after a successful write does it clear the list and possibly
 * ask for an upload. The base start is empty, so each subclass supplies the config.
 */
package com.elravo.sdk.stats.analytics;

import com.elravo.baseutil.StringUtils;
import com.elravo.baseutil.TextHelper;
import com.elravo.baseutil.ThreadManager;
import com.elravo.logger.util.RunLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.elravo.sdk.business.dai.DeviceInfoManager;
import com.elravo.sdk.business.dai.StatsDao;
import com.elravo.sdk.business.engine.AdEngine;
import com.elravo.sdk.common.model.AdRecord;
import com.elravo.sdk.common.model.StatRecord;
import com.elravo.sdk.stats.AutoTestLogger;
import com.elravo.sdk.stats.common.BaseStatsManager;
import com.elravo.sdk.stats.common.StatsConfig;
import com.elravo.sdk.stats.common.StatsUploader;

/**
 * WA统计实现
 */
public class WaStats extends BaseStatsManager {
    private List<StatRecord> pendingRecords = new ArrayList<>();
    /**
     * Number of records at the head of pendingRecords that are already in the database.
     */
    private int dbSavedCount = 0;
    /**
     * Null until a non-empty rules string is parsed; a null or empty list keeps every record.
     */
    private ArrayList<SamplingRule> samplingRules;

    public WaStats(AdEngine engine, StatsConfig config) {
        super(engine, config);
    }

    public void logEvent(String category, String action, Map<String, String> params) {
        AdRecord record = new AdRecord(category, action);
        record.addParams(params);
        recordEvent(record);
    }

    public void recordEvent(final AdRecord record) {
        String category = record.getCategory();
        String action = record.getAction();
        // Records missing a category or action are dropped before any work is queued.
        if (StringUtils.isEmpty(category) || StringUtils.isEmpty(action)) {
            return;
        }

        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                AdRecord posNegRecord = record;
                // A record that needs a pair is replaced by that pair, not stored alongside it.
                if (record.needsPairRecord()) {
                    posNegRecord = record.createPairRecord();
                    // 生成的配对记录可能为null，此时丢弃这个record，不上报。
                    if (posNegRecord != null) {
                        pendingRecords.add(posNegRecord);
                    }
                } else {
                    pendingRecords.add(record);
                }
                trySave();

                AutoTestLogger.reportAutoTest(posNegRecord);
            }
        });
        // Logs on the calling thread, so this line can appear before the queued task has stored
        // the record.
        RunLog.i("Noah-Stat", "测试noah打点:" + record);
    }

    @Override
    protected StatsUploader createUploader() {
        if (uploader == null) {
            uploader = new WaDataUploader(engine, config);
        }
        return uploader;
    }

    @Override
    protected String getLogTag() {
        return "WaStatsManager";
    }

    @Override
    protected void onSave() {
        // Order matters: the database gets every pending record not yet in it before sampling, then
        // serializeStatsData removes unsampled ones. If the file save fails, the records stay for
        // the next save.
        saveToDb();
        String serializedData = serializeStatsData();
        boolean saved = saveData(serializedData);
        if (!saved) {
            // Marks everything now in the list as stored, so the next saveToDb writes only later
            // records. For example, 10 pending records with 3 unsampled leave 7; the failed write
            // sets the count to 7, and after two new records the next database write covers
            // indices 7 and 8 only.
            dbSavedCount = pendingRecords.size();
        }
        if (saved) {
            pendingRecords.clear();
            dbSavedCount = 0;
            // 是否主动发起上报消息，还是等到阈值
            if (isAutoFlush()) {
                tryUpload();
            }
        }
    }

    private void saveToDb() {
        StatsDao dao = DeviceInfoManager.getInstance().getStatsDao();
        if (dao != null) {
            // Copies the sublist view, so later changes to pendingRecords cannot affect the list
            // the DAO receives.
            dao.saveRecords(new ArrayList<>(pendingRecords.subList(dbSavedCount, pendingRecords.size())));
        }
    }

    protected boolean isAutoFlush() {
        return true;
    }

    @Override
    protected boolean isSaveNeeded() {
        // The test is strictly greater, so with the subclasses' default of 50 the 51st pending
        // record is the first to make this true.
        return pendingRecords.size() > config.getMaxUploadCount();
    }

    /**
     * 序列化统计数据
     */
    private String serializeStatsData() {
        Iterator<StatRecord> iterator = pendingRecords.iterator();
        while (iterator.hasNext()) {
            StatRecord record = iterator.next();
            // Sampling uses the ev_ct and ev_ac params of each stored record.
            String cat = record.getParam("ev_ct");
            String act = record.getParam("ev_ac");
            if (!shouldSample(cat, act)) {
                iterator.remove();
            }
        }
        if (pendingRecords.isEmpty()) {
            // When sampling removed everything, an empty string is handed to saveData.
            return "";
        }

        StringBuilder sb = new StringBuilder();
        Map<String, String> commonParams = engine.getParamProvider().getCommonParams();
        sb.append("lt=uc");
        for (Map.Entry<String, String> entry : commonParams.entrySet()) {
            // Every common param becomes `key=value. A blank value still writes its key and the
            // equals sign. In values, = and ` become spaces and newlines are removed, so a value
            // of a=b for key os appends `os=a b after the lt=uc header.
            sb.append('`');
            sb.append(entry.getKey()).append('=');
            String val = entry.getValue();
            if (TextHelper.isEmptyOrSpaces(val)) {
                continue;
            }
            sb.append(val.replaceAll("=", " ").replaceAll("`", " ").replaceAll("\n", ""));
        }
        RunLog.i(TAG, "serializeStatsData, commonParams = %s", sb.toString());

        for (StatRecord record : pendingRecords) {
            String recordStr = record.toString();
            sb.append("\n");
            sb.append(recordStr);
        }
        return sb.toString();
    }

    protected void parseSamplingRules(final String rulesJson) {
        ThreadManager.post(ThreadManager.THREAD_STATS, new Runnable() {
            @Override
            public void run() {
                // An empty string returns before the clear, so previously parsed rules stay in
                // force.
                if (StringUtils.isEmpty(rulesJson)) {
                    return;
                }
                if (samplingRules != null) {
                    samplingRules.clear();
                } else {
                    samplingRules = new ArrayList<>();
                }
                JSONArray array;
                try {
                    // Unparseable JSON throws here, leaving the list cleared and therefore keeping
                    // every record.
                    array = new JSONArray(rulesJson);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        if (object == null) {
                            continue;
                        }
                        String category = object.optString("category");
                        String action = object.optString("action");
                        int rate = object.optInt("rate", 100);
                        // Rate is a percent; a missing rate means 100, and a value outside 0 to
                        // 100 skips the rule.
                        if (rate > 100 || rate < 0) {
                            continue;
                        }
                        SamplingRule rule = new SamplingRule(category, action, rate);
                        samplingRules.add(rule);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 按采样规则判断该打点是否保留
     */
    private boolean shouldSample(String category, String action) {
        if (samplingRules == null || samplingRules.isEmpty()) {
            return true;
        }
        for (SamplingRule rule : samplingRules) {
            // 如果出现一个*，则代表所有都丢弃
            if ("*".equals(rule.category)) {
                return false;
            }
        }
        for (SamplingRule rule : samplingRules) {
            if (!category.equals(rule.category)) {
                continue;
            }
            // 如果category相等，且action为*，则直接丢弃
            if ("*".equals(rule.action)) {
                return false;
            }
            if (!action.equals(rule.action)) {
                continue;
            }
            // nextInt(100) gives 0 to 99, so a rate of 30 keeps the values 0 to 29, about 30% of
            // records; a rate of 100 keeps all and 0 keeps none.
            int nowValue = new Random().nextInt(100);
            if (rule.rate > nowValue) {
                return true;
            } else {
                return false;
            }
        }
        // Otherwise, the first rule in list order whose category matches and whose action is * or
        // equal decides; with no such rule the record is kept.
        return true;
    }


    @Override
    public void start() {

    }

    /**
     * One parsed entry: the category and action to match, either of which may be *, and the keep
     * percentage.
     */
    private static class SamplingRule {
        String category;
        String action;
        int rate;

        public SamplingRule(String category, String action, int rate) {
            this.category = category;
            this.action = action;
            this.rate = rate;
        }
    }

}
