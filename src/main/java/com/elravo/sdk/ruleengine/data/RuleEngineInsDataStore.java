/*
 * Persists per-slot impression counts to disk as "timestamp:count" lines, in one file per network
 * id and pid named "<adnId>:<pid>" under the slot's directory. saveInsData appends a line per
 * record and, at most every five minutes per slot, rewrites the slot's files keeping only
 * unexpired lines. loadInsData rebuilds records from those files, taking slot, network id and pid
 * from the path and file name. listInsFiles deletes files whose names do not fit that pattern.
 * removeExpired trims an in-memory list from its head.
 */
package com.elravo.sdk.ruleengine.data;

import com.elravo.baseutil.CollectionUtil;
import com.elravo.baseutil.FileUtils;
import com.elravo.baseutil.StringUtils;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.engine.AdEngine;
import com.elravo.sdk.ruleengine.RuleEngineSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 存曝光统计数据
 */
public class RuleEngineInsDataStore {

    // 用于写入Log
    private static final String TAG = "rul-isqr";

    // 磁盘保存存活时间
    private static final int expireMillis = RuleEngineSettings.getDataExpireTime();

    /**
     * Cap on lines kept per file when reading, fixed when the class loads, as is expireMillis.
     */
    private static final int maxCount = RuleEngineSettings.getMaxDataCount();

    private final String storageDir;

    public static RuleEngineInsDataStore getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final RuleEngineInsDataStore instance = new RuleEngineInsDataStore();
    }

    public RuleEngineInsDataStore() {
        // Layout is <filesDir>/noah_ads/rule_engine/isqt/<slotId>/<adnId>:<pid>.
        this.storageDir = AdEngine.getApplicationContext().getFilesDir().getPath() + "/noah_ads/rule_engine/" + "isqt";
    }

    public List<RuleEngineInsData> loadInsData(String slotKey) {
        List<RuleEngineInsData> impressionQualifiedRecordBufferList = new ArrayList<>();
        List<File> files = listInsFiles(slotKey);
        for (File file : files) {
            // File names carry the network id and pid; for example, "12:abc" yields adnId 12 and
            // pid "abc".
            String[] arr = StringUtils.split(file.getName(), ":");
            if (arr.length != 2) {
                continue;
            }
            String pid = arr[1];
            List<RuleEngineInsData> buffers =
                    readInsFile(slotKey, StringUtils.parseInt(arr[0], -1), pid, file.getPath());
            impressionQualifiedRecordBufferList.addAll(buffers);
            RunLog.i("Noah-RuleEngine", slotKey + " " + file.getName() + " start load ins datas size = " + buffers.size());
        }
        return impressionQualifiedRecordBufferList;
    }

    private List<RuleEngineInsData> readInsFile(String slotKey, int adnId, String pid, String filePath) {
        long currentTime = System.currentTimeMillis();

        List<RuleEngineInsData> buffers = new ArrayList<>();
        List<String> lines = FileUtils.readFileToList(filePath, "utf-8");
        for (String line : lines) {
            if (StringUtils.isNotEmpty(line)) {
                try {
                    // 磁盘读出后进行筛选，时间超过设置值的为过期，不被记录到内存中
                    RuleEngineInsData data = new RuleEngineInsData(slotKey, adnId, pid, line);
                    // A line that does not parse keeps timestamp -1, which makes the elapsed time
                    // larger than any ordinary expiry, so such lines are dropped.
                    if ((currentTime - data.timestamp) < expireMillis) {
                        buffers.add(data);
                    }
                } catch (Throwable t) {
                    RunLog.i(TAG, " load rule engine isq datas error:" + t);
                }
            }
        }

        // Drops from the front, where the earliest appended lines are, until at most maxCount
        // remain.
        while (buffers.size() > maxCount) {
            buffers.remove(0);
        }
        return buffers;
    }


    // 定期清理
    private static final Map<String, Long> lastCleanTimes = new HashMap<>();

    public void saveInsData(List<RuleEngineInsData> datas) {
        for (RuleEngineInsData data : datas) {
            String slotKey = data.slotId;
            String pid = data.pid;
            String adnId = String.valueOf(data.adnId);

            // The colon-joined file name is what loadInsData and listInsFiles split back into
            // adnId and pid.
            File file = new File(storageDir + File.separator + slotKey + File.separator + adnId + ":" + pid);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            // 存储曝光数据
            String line = System.currentTimeMillis() + ":" + data.count + "\n";
            FileUtils.writeFile(file, line, true);
            RunLog.i("Noah-RuleEngine", slotKey + " " + pid + " rule isq data storage to disk");

            // 定期 清理曝光数据
            long lastCleanTime = lastCleanTimes.get(slotKey) != null ? lastCleanTimes.get(slotKey) : -1;
            if (System.currentTimeMillis() - lastCleanTime > 300000) {
                cleanExpiredData(slotKey);
                lastCleanTimes.put(slotKey, System.currentTimeMillis());
            }
        }
    }

    /**
     * Rewrites each valid file with only the lines readInsFile keeps, removing expired, malformed
     * and excess lines from disk.
     */
    private void cleanExpiredData(String slotKey) {
        List<File> files = listInsFiles(slotKey);
        for (File file : files) {
            // Skips directories and entries removed since the listing.
            if (!file.isFile() || !file.exists()) {
                continue;
            }
            String[] arr = StringUtils.split(file.getName(), ":");
            if (arr.length != 2) {
                continue;
            }
            String pid = arr[1];
            List<RuleEngineInsData> dataList = readInsFile(slotKey, StringUtils.parseInt(arr[0], -1), pid, file.getPath());
            StringBuilder stringBuilder = new StringBuilder();
            for (RuleEngineInsData data : dataList) {
                String jsonString = data.timestamp + ":" + data.count + "\n";
                stringBuilder.append(jsonString);
            }
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            FileUtils.writeFile(file, stringBuilder.toString(), false);
            RunLog.i("Noah-RuleEngine", slotKey + " " + file.getName() + " delete ins over time data");
        }
    }

    /**
     * Lists a slot's data files and deletes, rather than skips, any whose name does not split into
     * exactly two parts. Names with a non-positive or unparseable adnId, which parses as -1, or an
     * empty pid are deleted too.
     */
    private List<File> listInsFiles(String slotKey) {
        List<File> files = new ArrayList<>();
        File dir = new File(storageDir + File.separator + slotKey);
        if (!dir.isDirectory()) {
            return files;
        }
        File[] slotFiles;
        if (dir.isDirectory() && (slotFiles = dir.listFiles()) != null) {
            for (File file : slotFiles) {
                String[] arr = StringUtils.split(file.getName(), ":");
                if (arr.length != 2) {
                    // 这里处理一下，避免不合法文件干扰后续读取
                    FileUtils.deleteFile(file);
                    continue;
                }
                int adnId = StringUtils.parseInt(arr[0], -1);
                if (adnId <= 0) {
                    FileUtils.deleteFile(file);
                    continue;
                }
                String pid = arr[1];
                if (StringUtils.isNotEmpty(pid)) {
                    files.add(file);
                } else {
                    FileUtils.deleteFile(file);
                }
            }
        }
        return files;
    }

    /**
     * 移除列表头部过期的数据
     */
    public static void removeExpired(List<RuleEngineInsData> buffers) {
        if (CollectionUtil.isEmpty(buffers)) {
            return;
        }
        int expiredTime = RuleEngineSettings.getDataExpireTime();
        RunLog.d("Noah-RuleEngine", " remove expired before, count: " + buffers.size() + " ,expired time: " + expiredTime);
        long currentTime = System.currentTimeMillis();
        Iterator<RuleEngineInsData> iter = buffers.iterator();
        while(iter.hasNext()) {
            RuleEngineInsData buffer = iter.next();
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
