/*
 * Writes whole-file content with a minimum gap between writes to the same writer. A call that
 * comes too soon after the last write is turned into a delayed task for the remaining time. Any
 * newer call cancels that pending task, so only the latest content is written once the gap has
 * passed. All state changes and writes happen under one lock.
 */
package com.elravo.sdk.ruleengine.data;

import com.elravo.baseutil.FileUtils;
import com.elravo.baseutil.ThreadManager;
import com.elravo.logger.util.RunLog;

import java.io.File;

/**
 * 存本地文件
 */
public class RuleEngineFileWriter {

    private static final String TAG = "RuleEngineFileWriter";

    public static final int DEFAULT_MIN_WRITE_INTERVAL = 5 * 1000; // 5s 写入一次

    private int minWriteInterval;

    private final Object lock = new Object();

    /**
     * Null until the first write. tryWriteFile treats null as 0, so the first call always writes
     * at once.
     */
    private Long lastWriteTime;

    /**
     * The only scheduled write allowed to run; replaced or cleared by each tryWriteFile call.
     */
    private Runnable pendingWriteTask;

    public RuleEngineFileWriter(int minWriteInterval) {
        this.minWriteInterval = minWriteInterval;
        if (minWriteInterval < 0) {
            RunLog.d("Noah-RuleEngine", TAG + " ,init, min write interval is invalid, use default");
            this.minWriteInterval = DEFAULT_MIN_WRITE_INTERVAL;
        }
    }

    /**
     * Takes effect from the next tryWriteFile call. Unlike the constructor, it stores the value
     * without the negative check.
     */
    public void setMinWriteInterval(int minWriteInterval) {
        RunLog.d("Noah-RuleEngine", TAG + " ,update min write interval: " + minWriteInterval);
        this.minWriteInterval = minWriteInterval;
    }

    public void tryWriteFile(File file, String content) {
        long currentTime = System.currentTimeMillis();
        synchronized (lock) {
            long last = this.lastWriteTime == null ? 0 : this.lastWriteTime;
            long timeSinceLastWriteTime = currentTime - last;
            RunLog.d("Noah-RuleEngine",TAG + " ,tryWriteFile, name: " + file.getName() + " ,last write time: " + last + " , time since last write: " + timeSinceLastWriteTime + " , min interval: " + minWriteInterval);
            // Dropping the pending task means its older content is never written; this call's
            // content supersedes it.
            if (this.pendingWriteTask != null) { // 存在则要删除，后续统一由一个地方写入（下边的两个地方之一）
                ThreadManager.removeRunnable(pendingWriteTask);
                pendingWriteTask = null;
            }
            if (timeSinceLastWriteTime >= minWriteInterval) {
                RunLog.d("Noah-RuleEngine", TAG + " ,tryWriteFile, write file");
                writeFile(file, content);
                this.lastWriteTime = currentTime;
            } else {
                // For example, with a 5000 ms interval and a last write 2000 ms ago, the write is
                // posted to run in 3000 ms. A further call 1000 ms later cancels it and posts a
                // new one with a 2000 ms delay and newer content.
                long delay = minWriteInterval - timeSinceLastWriteTime;
                RunLog.d("Noah-RuleEngine", TAG + " ,tryWriteFile, delayed write file: " + delay);
                this.pendingWriteTask = createDelayedWriteTask(file, content);
                ThreadManager.postDelayed(10, pendingWriteTask, delay);
            }
        }
    }


    private Runnable createDelayedWriteTask(final File file, final String content) {
        return new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    // Guards against a task that was superseded after it started waiting for the
                    // lock; only the current pending task may write.
                    if (pendingWriteTask != this) {
                        return;
                    }
                    writeFile(file, content);
                    lastWriteTime = System.currentTimeMillis();
                }
            }
        };
    }

    private void writeFile(File file, String content) {
        long start = System.currentTimeMillis();
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            FileUtils.makeDirs(file.getParentFile());
        }
        FileUtils.writeFile(file, content, false, "utf-8");
        RunLog.d("Noah-RuleEngine", TAG + " ,writeFile, cost: " + (System.currentTimeMillis() - start));
    }

}
