/*
 * A process-wide singleton that uploads stored ad logs in batches, one callback and one DAO per
 * SDK type. registerCallback pairs the two and starts a single-thread scheduled executor. On each
 * tick, uploadLogs claims every IDLE callback, reads up to logLimit rows and hands them over. A
 * successful upload deletes those rows; a failed one sets retryPending and restarts the executor
 * with a longer delay. insertLog routes new logs by priority, and any save flips a NONE callback
 * back to IDLE, which restarts the scheduler.
 */
package com.velmera.common.log.scheduler;

import com.velmera.AdLogDao;
import com.velmera.SdkType;
import com.velmera.ThreadPriority;
import com.velmera.common.utils.ThreadUtils;
import com.velmera.media.AdLog;
import com.velmera.media.Logger;
import com.velmera.utils.VelmeraUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class LogScheduler {

    private static final String TAG = "ReportScheduler";
    /**
     * Base delay in seconds; it is read only when startScheduler builds a new executor.
     */
    private static int schedulerInterval = 5; // 调度器的执行间隔时间：秒
    private static int logLimit = 20; // 单次上报数量

    /**
     * Upper bound in seconds for the backoff delay. updateConfig falls back to 1200, not 600, when
     * the key is missing or not positive.
     */
    private static int maxInterval = 600;
    /**
     * When true, low-priority logs are promoted to normal priority and stored instead of being
     * dropped.
     */
    private static boolean minPriorityEnabled;

    // 存储 AdLogDao 实例，允许有多个
    private final ConcurrentHashMap<SdkType, AdLogDao> logDaos = new ConcurrentHashMap<>();

    /**
     * The holder class is initialised on first access, so INSTANCE is created once, lazily, under
     * the JVM's class-initialisation lock.
     */
    public static LogScheduler getInstance() {
        return LogScheduler.Holder.INSTANCE;
    }

    public static class Holder {
        static final LogScheduler INSTANCE = new LogScheduler();

        private Holder() {
        }
    }

    /**
     * 调度器
     */
    private ScheduledExecutorService scheduler;
    /**
     * Delay of the live executor. While a retry is pending it grows by schedulerInterval on each
     * restart, capped at maxInterval.
     */
    private int currentInterval = schedulerInterval;
    private final AtomicBoolean running = new AtomicBoolean(false);
    private final ConcurrentHashMap<SdkType, LogCallback> callbacks = new ConcurrentHashMap<>();

    public LogScheduler() {
    }

    /**
     * Set by a failed batch. The next successful upload clears it and restarts the executor, which
     * brings the delay back to schedulerInterval.
     */
    private final AtomicBoolean retryPending = new AtomicBoolean(false);

    private void uploadLogs() {
        boolean allIdle = true;
        try {
            for (Map.Entry<SdkType, LogCallback> entry : callbacks.entrySet()) {
                SdkType sdkType = entry.getKey();
                LogCallback callback = entry.getValue();
                // Only IDLE callbacks are claimed. A callback whose batch is still in flight
                // (RUNNING), or that found nothing to send (NONE), gets no second batch.
                if (callback.taskStatus.compareAndSet(LogCallback.TaskStatus.IDLE, LogCallback.TaskStatus.RUNNING)) {
                    AdLogDao logDao = logDaos.get(sdkType);
                    try {
                        if (logDao == null) {
                            // This parks the callback at NONE. Only insertLog's NONE-to-IDLE
                            // switch can bring it back, and that switch needs a DAO.
                            callback.taskStatus.set(LogCallback.TaskStatus.NONE);
                            continue;
                        }
                        final List<AdLog> logs = logDao.getLogs(logLimit);
                        // With no rows left, the callback is parked so later ticks skip it until a
                        // new save wakes it.
                        if (logs.isEmpty()) {
                            callback.taskStatus.set(LogCallback.TaskStatus.NONE);
                            continue;
                        }

                        try {
                            callback.onLogCallback(logs, ThreadPriority.NORM_PRIORITY, new LogCallback.LogCallbackInfo() {
                                @Override
                                public void onSuccess(List<AdLog> uploadedLogs) {
                                    // 删除本次取出并上报的日志
                                    List<Long> ids = new ArrayList<>();
                                    // Deletes by the ids of the batch fetched here; the
                                    // uploadedLogs argument is not used.
                                    for (AdLog log : logs) {
                                        ids.add(log.getId());
                                    }
                                    logDao.deleteLogs(ids);
                                    Logger.iInner(TAG, sdkType.name() + " upload success");
                                    callback.taskStatus.set(LogCallback.TaskStatus.IDLE);
                                    // A success after a failure restarts at the base interval,
                                    // because retryPending is already false when startScheduler
                                    // computes the delay.
                                    if (retryPending.compareAndSet(true, false)) {
                                        stopScheduler();
                                        startScheduler();
                                    }
                                }

                                @Override
                                public void onFailure() {
                                    Logger.iInner(TAG, sdkType.name() + " upload failure");
                                    callback.taskStatus.set(LogCallback.TaskStatus.IDLE);
                                    // The retry is marked before the restart so startScheduler
                                    // adds schedulerInterval to the delay. With a base of 5,
                                    // successive failures give 10, 15, 20 and so on, up to
                                    // maxInterval seconds.
                                    retryPending.compareAndSet(false, true);
                                    stopScheduler();
                                    startScheduler();
                                }
                            });
                            // The upload has been handed off, so this tick must not stop the
                            // scheduler.
                            allIdle = false;
                        } catch (Exception e) {
                            Logger.e(TAG, "single sql error: " + e.getMessage());
                            System.err.println(e.getMessage());
                            // The rows were not deleted, so resetting to IDLE makes the next tick
                            // resend the same batch.
                            callback.taskStatus.set(LogCallback.TaskStatus.IDLE);
                            allIdle = false;
                        }
                    } catch (Exception e) {
                        Logger.e(TAG, "single sql error: " + e.getMessage());
                        System.err.println(e.getMessage());
                        callback.taskStatus.set(LogCallback.TaskStatus.IDLE);
                        allIdle = false;
                    }
                } else if (callback.taskStatus.get() == LogCallback.TaskStatus.RUNNING) {
                    allIdle = false;
                }
            }
            // Reached only when no callback was dispatched, running or failing. The executor stops
            // and restarts only if some callback is IDLE. Otherwise it stays stopped until
            // registerCallback or a saved log calls startScheduler.
            if (allIdle) {
                stopScheduler();
                for (LogCallback c : callbacks.values()) {
                    if (c.taskStatus.get() == LogCallback.TaskStatus.IDLE) {
                        startScheduler();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            System.err.println(e.getMessage());
            Logger.e(TAG, "single sql error: " + e.getMessage());
        }
    }

    /**
     * Does nothing for a null or empty map. For a non-empty map, each key that is missing or not a
     * positive integer resets its setting to a default. A new interval applies at the next
     * startScheduler; a new limit applies at the next tick.
     */
    public static void updateConfig(final Map<String, Object> config) {
        try {
            if (config != null && !config.isEmpty()) {
                if (VelmeraUtils.safeToInt(config.get("report_scheduler")) > 0) {
                    schedulerInterval = VelmeraUtils.safeToInt(config.get("report_scheduler"));
                } else {
                    schedulerInterval = 5;
                }
                if (VelmeraUtils.safeToInt(config.get("report_scheduler_max")) > 0) {
                    maxInterval = VelmeraUtils.safeToInt(config.get("report_scheduler_max"));
                } else {
                    maxInterval = 1200;
                }
                if (VelmeraUtils.safeToInt(config.get("report_scheduler_limit")) > 0) {
                    logLimit = VelmeraUtils.safeToInt(config.get("report_scheduler_limit"));
                } else {
                    logLimit = 20;
                }
                // Only the exact value 1 enables promotion; any other value disables it.
                minPriorityEnabled = VelmeraUtils.safeToInt(config.get("report_min_priority")) == 1;
            }
        } catch (Exception e) {
            System.err.println(e.getMessage());
        }
    }

    // 用于重试定时任务
    private void retryIfPending() {
        // Called after a direct upload succeeds. Like a batch success, it ends the backoff and
        // restarts at the base interval.
        if (retryPending.compareAndSet(true, false)) {
            stopScheduler();
            startScheduler();
        }
    }

    /**
     * 开启Scheduler
     */
    private synchronized void startScheduler() {
        try {
            // While the scheduler is running, repeated calls are no-ops, so registerCallback and
            // insert paths can call this freely.
            if (running.compareAndSet(false, true)) {
                Logger.iInner(TAG, "start scheduler");
                if (scheduler != null) {
                    scheduler.shutdown();
                }
                // Example: with schedulerInterval 5, currentInterval 15 and a pending retry, the
                // delay becomes 20. With no pending retry it drops back to 5.
                currentInterval = retryPending.get() ? currentInterval + schedulerInterval : schedulerInterval;
                currentInterval = Math.min(maxInterval, currentInterval);
                scheduler = Executors.newSingleThreadScheduledExecutor();
                // Fixed delay means the first run comes currentInterval seconds after start, and
                // each later run comes that long after the previous run finishes.
                scheduler.scheduleWithFixedDelay(this::uploadLogs, currentInterval, currentInterval, TimeUnit.SECONDS);
            }
        } catch (Exception e) {
            System.err.println(e.getMessage());
        }
    }

    /**
     * 注册回调函数，用于上报AdLog日志
     *
     * @param callback 日志上传回调函数
     * @param adLogDao 本地SQL数据库dao
     */
    public void registerCallback(SdkType sdkType, LogCallback callback, AdLogDao adLogDao) {
        // Registering the same SDK type again replaces both its callback and its DAO.
        // startScheduler does nothing if the scheduler is already running.
        callbacks.put(sdkType, callback);
        logDaos.put(sdkType, adLogDao);
        startScheduler();
    }

    public void insertMaxPriority(SdkType sdkType, final AdLog adLog) {
        insertLog(sdkType, adLog, ThreadPriority.MAX_PRIORITY);
    }

    public void insertLog(SdkType sdkType, final AdLog adLog, ThreadPriority priority) {
        try {
            // Without promotion, a MIN_PRIORITY log reaches the empty case below and is dropped.
            if (priority == ThreadPriority.MIN_PRIORITY && minPriorityEnabled) {
                priority = ThreadPriority.NORM_PRIORITY;
            }
            AdLogDao logDao = logDaos.get(sdkType);
            LogCallback callback = callbacks.get(sdkType);
            // Logs for SDK types that have no registered callback or DAO are ignored.
            if (logDao != null && callback != null) {
                switch (priority) {
                    case MAX_PRIORITY:
                        // 直接上报
                        callback.onLogCallback(List.of(adLog), priority, new LogCallback.LogCallbackInfo() {

                            private void saveLogAndReset(AdLogDao logDao, AdLog adLog, LogCallback callback) {
                                logDao.saveLog(adLog);
                                // Waking a parked callback restarts the scheduler so the saved row
                                // is picked up. An IDLE or RUNNING callback needs no wake-up.
                                if (callback.taskStatus.compareAndSet(LogCallback.TaskStatus.NONE, LogCallback.TaskStatus.IDLE)) {
                                    startScheduler();
                                }
                            }

                            @Override
                            public void onSuccess(List<AdLog> logs) {
                                retryIfPending();
                            }

                            @Override
                            public void onFailure() {
                                // 最高优先级日志上报失败时存到数据库中
                                Logger.iInner(TAG, sdkType.name() + " direct log error: " + adLog.log_type);
                                // The log is saved on the shared executor, so the failure callback
                                // does not wait on the database.
                                ThreadUtils.getExecutor().execute(() -> saveLogAndReset(logDao, adLog, callback));
                            }
                        });
                        break;
                    case NORM_PRIORITY:
                        // The log is stored off the caller's thread and uploaded by a later
                        // scheduler tick.
                        ThreadUtils.getExecutor().execute(() -> {
                            logDao.saveLog(adLog);
                            if (callback.taskStatus.compareAndSet(LogCallback.TaskStatus.NONE, LogCallback.TaskStatus.IDLE)) {
                                startScheduler();
                            }
                        });
                        break;
                    case MIN_PRIORITY:
                        break;
                }
            }
        } catch (Exception e) {
            System.err.println(e.getMessage());
            Logger.e(TAG, "insertLog error: " + e.getMessage());
        }
    }

    public void insertLowPriority(SdkType sdkType, final AdLog adLog) {
        insertLog(sdkType, adLog, ThreadPriority.MIN_PRIORITY);
    }

    public void insertNormalPriority(SdkType sdkType, final AdLog adLog) {
        insertLog(sdkType, adLog, ThreadPriority.NORM_PRIORITY);
    }

    /**
     * Public; shutdownNow interrupts an uploadLogs run in progress. Clearing running lets the next
     * startScheduler build a fresh executor.
     */
    public synchronized void stopScheduler() {
        try {
            if (running.compareAndSet(true, false)) {
                Logger.iInner(TAG, "stop scheduler");
                if (scheduler != null) {
                    scheduler.shutdownNow();
                }
            }
        } catch (Exception e) {
            System.err.println(e.getMessage());
        }
    }

}
