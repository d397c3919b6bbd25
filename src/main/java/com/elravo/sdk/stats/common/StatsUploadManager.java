/*
 * Stores stats text as files and runs upload tasks over them. saveData writes each payload to
 * filesDir/dirName/date/millis via a .bak temp file, trimming the day folder first. upload queues
 * an UploadTask and runNextTask runs one at a time: the task deletes expired day folders, gathers
 * all non-.bak files newest first and hands them to the shared StatsUploader, which calls
 * onUploadFinished to free the slot for the next queued task.
 */
package com.elravo.sdk.stats.common;

import com.elravo.baseutil.FileUtils;
import com.elravo.baseutil.LogUtil;
import com.elravo.sdk.business.engine.AdEngine;

import java.io.File;
import java.io.FileFilter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;

public class StatsUploadManager {
    private static final String TAG = "StatsDataUploadManager";

    private static final String BAK_SUFFIX = ".bak";
    /**
     * upload drops the oldest waiting task when two already wait, so at most two wait behind the
     * running one.
     */
    private static final int MAX_PENDING_TASKS = 2;
    private static final long CLEAN_INTERVAL_MS = 12 * 60 * 60 * 1000;

    private Queue<UploadTask> pendingTasks = new LinkedList<>();

    private AdEngine engine;
    private StatsConfig config;
    private StatsUploader uploader;

    private long lastCleanMs;
    /**
     * Stays true from the start of a task's execute until the uploader calls onUploadFinished, or
     * until execute returns false. While true, new tasks only queue.
     */
    private boolean uploading = false;

    public StatsUploadManager(AdEngine pEngine, StatsConfig pConfig, StatsUploader pUploader) {
        engine = pEngine;
        config = pConfig;
        uploader = pUploader;
    }

    public boolean saveData(String pData) {
        // Returns false if either folder cannot be created; no file is written then.
        File baseDir = new File(AdEngine.getApplicationContext().getFilesDir() + File.separator + config.getDirName());
        if (!baseDir.exists()) {
            if (!baseDir.mkdirs()) {
                return false;
            }
        }

        // Folder names use the default locale and time zone, and cleanOutOfDateFiles parses them
        // with the same pattern.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String daystr = dateFormat.format(new Date(System.currentTimeMillis()));
        File dayDir = new File(baseDir.getPath(), daystr);
        if (!dayDir.exists()) {
            if (!dayDir.mkdirs()) {
                return false;
            }
        }
        // Trimming runs before the new file exists, so it is never among the deleted.
        trimExceedFiles(dayDir);

        // Named by the current millisecond; a save in the same millisecond as an earlier one
        // replaces that file.
        File dataFile = new File(dayDir.getPath(), String.valueOf(System.currentTimeMillis()));
        if (dataFile.exists()) {
            FileUtils.deleteFile(dataFile.getPath());
        }

        File fileTemp = new File(dataFile.getParent(), dataFile.getName() + BAK_SUFFIX);
        // Writing to the .bak name and renaming afterwards keeps half-written data out of uploads,
        // since both listings skip .bak files; the rename result is not checked and does not
        // affect the return value.
        boolean saveResult = FileUtils.writeFile(fileTemp, pData, false);
        if (saveResult) {
            fileTemp.renameTo(dataFile);
        } else {
            fileTemp.delete();
        }
        LogUtil.d("Noah-Perf", TAG, "save file", "file path:" + dataFile.getPath(), "save result:" + saveResult);
        return saveResult;
    }

    public void upload() {
        if (pendingTasks.size() >= MAX_PENDING_TASKS) {
            pendingTasks.poll();
        }
        UploadTask task = new UploadTask();
        pendingTasks.offer(task);
        runNextTask();
    }

    private void cleanOutOfDateFiles(File pBaseDir) {
        File[] dayDirs;
        long current = System.currentTimeMillis();

        // Runs at most once per 12 hours per manager; lastCleanMs starts at 0, so the first task
        // always cleans.
        if (current - lastCleanMs < CLEAN_INTERVAL_MS) {
            return;
        }
        lastCleanMs = System.currentTimeMillis();

        dayDirs = pBaseDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.isDirectory();
            }
        });

        if (dayDirs == null || dayDirs.length <= 0) {
            return;
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // 24L makes the product long; 7 days gives 604800000 ms.
        long expireTime = config.getRetentionDays() * 24L * 60 * 60 * 1000;
        int cleanCount = 0;

        for (File dayFile : dayDirs) {
            long dayTime;
            try {
                dayTime = dateFormat.parse(dayFile.getName()).getTime();
                long time = System.currentTimeMillis();
                // A folder is kept when its parsed date is positive, not in the future and at most
                // expireTime old; e.g. with 7 retention days a folder dated 8 days back is
                // deleted, while today's folder, parsed as local midnight, is kept. Names that
                // fail to parse are left alone.
                if (dayTime > 0L && dayTime <= time && time - dayTime <= expireTime) {
                    continue;
                }
                FileUtils.deleteFile(dayFile.getPath());
                cleanCount++;
                LogUtil.d("Noah-Perf", TAG, "delete out of date data", "file path:" + dayFile.getPath());

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if (cleanCount > 0) {
            // 上报
            reportOutOfDateDeleted(cleanCount);
        }
    }

    private void trimExceedFiles(File pDayDir) {
        File[] files = pDayDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.isFile() && !pathname.getName().endsWith(BAK_SUFFIX);
            }
        });
        // Nothing is trimmed until the count reaches maxFileCount, 250 by default; a missing
        // folder gives null and also returns.
        if (files == null || files.length < config.getMaxFileCount()) {
            return;
        }
        // Newest first by last-modified time, so the oldest files sit at the end.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                long time1 = o1.lastModified();
                long time2 = o2.lastModified();
                return (time1 > time2) ? -1 : (time1 == time2 ? 0 : 1);
            }
        });
        int maxCount = config.getMaxKeepCount();
        int totalCount = files.length;
        if (totalCount <= maxCount) {
            return;
        }

        // Removes the maxCount files at the end of the array: with 250 files and 50, deletePos is
        // 200 and indices 249 down to 200 go, leaving the 200 newest.
        int deletePos = totalCount - maxCount;
        for (int i = totalCount - 1; i >= deletePos; --i) {
            FileUtils.deleteFile(files[i]);
            LogUtil.d("Noah-Perf", TAG, "delete exceed file for day", "filepath:" + files[i].getPath());
        }

        //report exceed file deleted
        reportExceedDeleted(maxCount);
    }

    private void runNextTask() {
        // Only one task runs at a time; a queued task waits until onUploadFinished.
        if (uploading) {
            return;
        }
        UploadTask task = pendingTasks.poll();
        if (task != null) {
            uploading = true;
            // false means nothing was handed to the uploader, so no callback will come; the flag
            // is reset here and the next queued task is tried.
            if (!task.execute()) {
                uploading = false;
                runNextTask();
            }
        }
    }

    private void reportExceedDeleted(int pCount) {
        Map<String, String> params = new HashMap<>();
        params.put("_stf_count", String.valueOf(pCount));
        params.put("_stf_type", uploader.getStatsType());
        engine.getStatsReporter().report("performance", "stats_dlf_ed", params);
    }

    private void reportOutOfDateDeleted(int pCount) {
        Map<String, String> params = new HashMap<>();
        params.put("_stf_count", String.valueOf(pCount));
        params.put("_stf_type", uploader.getStatsType());
        engine.getStatsReporter().report("performance", "stats_dlf_ofd", params);
    }

    public class UploadTask implements UploadCallback {
        /**
         * Returns true only after starting the uploader, which will later call onUploadFinished;
         * returns false when the base folder has no day folders or no uploadable files.
         */
        public boolean execute() {
            LogUtil.d("Noah-Perf", TAG, "upload task start");
            File ruleDir = new File(AdEngine.getApplicationContext().getFilesDir() + File.separator + config.getDirName());
            cleanOutOfDateFiles(ruleDir);
            File[] dateDirs = ruleDir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname.isDirectory();
                }
            });
            if (dateDirs != null && dateDirs.length > 0) {
                List<File> pendingFiles = new ArrayList<>();
                for (File dateDir : dateDirs) {
                    File[] allUploadFiles = dateDir.listFiles(new FileFilter() {
                        @Override
                        public boolean accept(File pathname) {
                            return pathname.isFile() && !pathname.getName().endsWith(BAK_SUFFIX);
                        }
                    });
                    if (allUploadFiles != null) {
                        Collections.addAll(pendingFiles, allUploadFiles);
                    }
                }
                if (!pendingFiles.isEmpty()) {
                    Collections.sort(pendingFiles, new Comparator<File>() {
                        @Override
                        public int compare(File o1, File o2) {
                            if (o1.lastModified() > o2.lastModified()) {
                                return -1;
                            } else if (o1.lastModified() == o2.lastModified()) {
                                return 0;
                            } else {
                                return 1;
                            }
                        }
                    });

                    // The callback must be set before uploadNext, which may call it at once if
                    // filterFiles returns nothing.
                    uploader.setCallback(this);
                    uploader.setPendingFiles(pendingFiles);
                    LogUtil.d("Noah-Perf", TAG, "upload task run", "watting upload file count:" + pendingFiles.size());
                    uploader.uploadNext();
                    return true;
                } else {
                    //清空队列
                    pendingTasks.clear();
                    LogUtil.d("Noah-Perf", TAG, "none watting upload file");
                }
            }
            return false;
        }

        @Override
        public void onUploadFinished() {
            // Called by the uploader when its list runs out or times out; frees the slot and
            // starts the next queued task.
            uploading = false;
            runNextTask();
        }
    }

    public interface UploadCallback {
        public void onUploadFinished();
    }
}
