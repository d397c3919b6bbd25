/*
 * Persists per-slot bid statistics to disk as one JSON object per line, in a file per slot and pid
 * under the app's files directory. saveBidData appends each record. At most once every five
 * minutes per slot, it also rewrites that slot's files keeping only unexpired records. loadBidData
 * reads back all of a slot's files and drops expired or unparseable lines. It keeps at most
 * maxCount of the latest-appended records per file. removeExpired trims an in-memory list from its
 * head.
 */
package com.elravo.sdk.ruleengine.data;

import com.elravo.baseutil.CollectionUtil;
import com.elravo.baseutil.FileUtils;
import com.elravo.baseutil.StringUtils;
import com.elravo.external.fastjson.JSON;
import com.elravo.external.fastjson.serializer.SerializerFeature;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.engine.AdEngine;
import com.elravo.sdk.ruleengine.RuleEngineSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 存竞价统计数据到磁盘
 */
public class RuleEngineBidDataStore {


    // 用于写入Log
    private static final String TAG = "rul-egb";

    // 磁盘保存存活时间
    private static final int expireMillis = RuleEngineSettings.getDataExpireTime();

    /**
     * Cap on records kept per file when reading. Like expireMillis, it is read once when the class
     * loads, so later setting changes do not apply until restart.
     */
    private static final int maxCount = RuleEngineSettings.getMaxDataCount();

    private final String storageDir;


    public RuleEngineBidDataStore() {
        // Layout is <filesDir>/noah_ads/rule_engine/bidt/<slotId>/<pid>.
        storageDir = AdEngine.getApplicationContext().getFilesDir().getPath() + "/noah_ads/rule_engine/" + "bidt";
    }

    private static class InstanceHolder {
        private static final RuleEngineBidDataStore instance = new RuleEngineBidDataStore();
    }

    public static RuleEngineBidDataStore getInstance() {
        return RuleEngineBidDataStore.InstanceHolder.instance;
    }

    public List<RuleEngineSdkData> loadBidData(String slotKey) {

        List<RuleEngineSdkData> bidDataList = new ArrayList<>();

        List<File> files = listDataFiles(slotKey);

        for (File file : files) {
            // Every entry in the slot directory is read; records from all pids are concatenated in
            // directory listing order.
            if (StringUtils.isNotEmpty(file.getName())) {
                List<RuleEngineSdkData> dataList = readDataFile(file.getPath());
                bidDataList.addAll(dataList);
                RunLog.i("Noah-RuleEngine", slotKey + " " + file.getName() +
                        " start load bid datas size = " + dataList.size());
            }
        }

        return bidDataList;
    }

    private List<RuleEngineSdkData> readDataFile(String fileName) {
        long currentTime = System.currentTimeMillis();
        List<RuleEngineSdkData> buffers = new ArrayList<>();
        List<String> dataList = FileUtils.readFileToList(fileName, "utf-8");
        for (String jsonObject : dataList) {
            if (StringUtils.isNotEmpty(jsonObject)) {
                try {
                    // 磁盘读出后进行筛选，时间超过设置值的为过期，不被记录到内存中
                    RuleEngineSdkData data = JSON.parseObject(jsonObject, RuleEngineSdkData.class);
                    // Records with elapsed time at or past expireMillis are discarded on read, so
                    // expired data never reaches memory.
                    if ((currentTime - data.timestamp) < expireMillis) {
                        buffers.add(data);
                    }
                } catch (Throwable t) {
                    RunLog.i(TAG, " load rule engine bid datas error:" + t);
                }
            }
        }
        // Lines are appended in write order, so index 0 is the earliest written. For example, with
        // maxCount 100 and 130 unexpired records, the first 30 are dropped.
        while (buffers.size() > maxCount) {
            buffers.remove(0);
        }
        return buffers;
    }

    // 每个slot上次清理过期数据的时间
    private static final Map<String, Long> lastCleanTimes = new HashMap<>();

    public void saveBidData(List<RuleEngineSdkData> dataList) {
        for (RuleEngineSdkData data : dataList) {
            String slotKey = data.slotId;
            String pid = data.pid;
            // Each record is appended to the file named by its pid inside its slot directory;
            // parent directories are created on first use.
            File file = new File(storageDir + File.separator + slotKey + File.separator + pid);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            // 存储竞价数据
            String jsonString = JSON.toJSONString(data, SerializerFeature.DisableCircularReferenceDetect) + "\n";
            FileUtils.writeFile(file, jsonString, true);
            RunLog.i("Noah-RuleEngine", slotKey + " " + pid + " rule bid data storage to disk");

            // 定期 清理竞价数据
            long lastCleanTime = lastCleanTimes.get(slotKey) != null ? lastCleanTimes.get(slotKey) : -1;
            if (System.currentTimeMillis() - lastCleanTime > 300000) {
                cleanExpiredData(slotKey);
                lastCleanTimes.put(slotKey, System.currentTimeMillis());
            }
        }
    }

    // 存储新数据，每隔五分钟清理过期数据
    private void cleanExpiredData(String slotKey) {
        List<File> files = listDataFiles(slotKey);
        for (File file : files) {
            List<RuleEngineSdkData> buffers = readDataFile(file.getPath());
            StringBuilder jsonString = new StringBuilder();
            for (RuleEngineSdkData buffer : buffers) {
                jsonString.append(JSON.toJSONString(buffer, SerializerFeature.DisableCircularReferenceDetect)).append("\n");
            }
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            FileUtils.writeFile(file, jsonString.toString(), false);
            RunLog.i("Noah-RuleEngine", slotKey + " " + file.getName() + " delete bid over time data");
        }
    }


    /**
     * listFiles returns null when the slot directory does not exist, which is turned into an empty
     * list.
     */
    private List<File> listDataFiles(String slotKey) {
        List<File> files = new ArrayList<>();
        File slotDir = new File(storageDir + File.separator + slotKey);
        File[] slotFiles = slotDir.listFiles();
        if (slotFiles == null) {
            return files;
        }
        Collections.addAll(files, slotFiles);
        return files;
    }



    /**
     * 移除列表头部过期的数据
     */
    public static void removeExpired(List<RuleEngineSdkData> buffers) {
        if (CollectionUtil.isEmpty(buffers)) {
            return;
        }
        int expiredTime = RuleEngineSettings.getDataExpireTime();
        RunLog.d("Noah-RuleEngine", " remove expired before, count: " + buffers.size() + " expired time: " + expiredTime);
        long currentTime = System.currentTimeMillis();
        Iterator<RuleEngineSdkData> iter = buffers.iterator();
        while (iter.hasNext()) {
            RuleEngineSdkData buffer = iter.next();
            if (buffer == null || (currentTime - buffer.timestamp) >= expiredTime) {
                // 移除
                iter.remove();
                continue;
            }
            // 后续都是新数据
            break;
        }
        RunLog.d("Noah-RuleEngine", " remove expired after, count: " + buffers.size());
    }
}
