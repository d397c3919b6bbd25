/*
 * Delivers each task's reward URLs one at a time: start fires the first URL on the caller's
 * thread, then each scheduled run fires the next and schedules the one after it until the task
 * completes. Four maps keyed by task id hold the task, its callback, its pending future and its
 * deadline. pause cancels the future and keeps the remaining milliseconds, which resume reuses as
 * the delay; cancel and completion drop the id from the maps.
 */
package com.velmera;

import com.velmera.adx.model.HybridAlarmTask;
import com.velmera.ErrorLogger;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 逐条独立调度奖励 URL 的定时调度器，支持暂停、恢复与取消
 */
public class AlarmScheduler {

  private static final ScheduledExecutorService executor =
      Executors.newSingleThreadScheduledExecutor();

  private static final ConcurrentHashMap<String, ScheduledFuture<?>> futures =
      new ConcurrentHashMap<>();

  private static final ConcurrentHashMap<String, HybridAlarmTask> tasks =
      new ConcurrentHashMap<>();

  private static final ConcurrentHashMap<String, RewardReporter.RewardListener> callbacks =
      new ConcurrentHashMap<>();

  /**
   * Holds an absolute trigger time while a step is scheduled, but the remaining milliseconds after
   * pause; resume reads it as a delay.
   */
  private static final ConcurrentHashMap<String, Long> deadlines =
      new ConcurrentHashMap<>();

  /** 计算当前任务的延迟时间(毫秒) */
  private static long computeDelay(HybridAlarmTask task) {
    try {
      // Example: type 1 with rewardGap 5 gives 5000 ms. Otherwise rewardN 30 across 4 URLs gives
      // 30000 / 3 = 10000 ms per step; Math.max keeps a single URL from dividing by zero.
      if (task.type == 1) {
        // type 为 1：固定时间间隔
        return task.rewardGap * 1000L;
      }
      // 其他：根据 rewardN 平均分布
      int total = Math.max(1, task.urls.size() - 1);
      return (task.rewardN * 1000L) / total;
    } catch (Exception e) {
      ErrorLogger.logException(e);
      AdEvents.reportEvent("", AdEvents.alarmManagerError, "e=" + e.getMessage());
      return -1;
    }
  }

  /* 取消所有任务 */
  public static void cancelAll() {
    for (String id : tasks.keySet()) {
      cancel(id);
    }
  }

  /** 执行任务（单次触发） */
  private static void runTask(final HybridAlarmTask task) {
    // cancel(false) cannot stop a step that has already started, so this check makes such a step
    // do nothing after pause, cancel or completion.
    if (task.paused || task.isCompleted()) return;

    // 通知执行
    RewardReporter.RewardListener cb = callbacks.get(task.id);
    if (cb != null) {
      String url = task.urls.get(task.index);
      cb.onRewardUrl(url);
    }

    // 推进到下一条
    task.index++;

    // Once the task completes, all four entries for its id are removed, so later pause, resume or
    // cancel calls find nothing.
    if (!task.isCompleted()) {
      // 未完成，继续调度下一条
      long delay = computeDelay(task);
      scheduleTask(task, delay);
    } else {
      // 已完成，清理数据
      futures.remove(task.id);
      tasks.remove(task.id);
      callbacks.remove(task.id);
      deadlines.remove(task.id);
    }
  }

  /** delay 毫秒后调度下一次任务 */
  private static void scheduleTask(final HybridAlarmTask task, long delay) {
    try {
      if (task.isCompleted() || task.paused) return;

      // The absolute deadline is recorded first so pause can work out how much of this delay
      // remains.
      long triggerAt = System.currentTimeMillis() + delay;
      deadlines.put(task.id, triggerAt);

      // 提交执行
      ScheduledFuture<?> future =
          executor.schedule(
              () -> {
                runTask(task);
              },
              delay,
              TimeUnit.MILLISECONDS);

      ScheduledFuture<?> previous = futures.put(task.id, future);
      // Only the newest scheduled step is kept for this task.
      if (previous != null && previous != future) previous.cancel(false);
    } catch (Exception e) {
      ErrorLogger.logException(e);
      AdEvents.reportEvent("", AdEvents.alarmManagerError, "e=" + e.getMessage());
    }
  }

  /** 开始调度任务 */
  public static void start(HybridAlarmTask task, RewardReporter.RewardListener cb) {
    try {
      if (task == null || task.urls.isEmpty()) return;

      // runTask looks the callback up by id, so both maps are filled before any step is scheduled.
      tasks.put(task.id, task);
      callbacks.put(task.id, cb);

      // 立即执行第一条奖励
      cb.onRewardUrl(task.urls.get(task.index));
      task.index++;

      if (task.isCompleted()) {
        // 已完成，清理数据
        tasks.remove(task.id);
        callbacks.remove(task.id);
        return;
      }

      // 调度下一条
      long delay = computeDelay(task);
      scheduleTask(task, delay);

    } catch (Exception e) {
      ErrorLogger.logException(e);
      AdEvents.reportEvent("", AdEvents.alarmManagerError, "e=" + e.getMessage());
    }
  }

  /** 暂停指定任务 */
  public static void pause(String id) {
    try {
      HybridAlarmTask t = tasks.get(id);
      if (t == null || t.paused) return;

      t.paused = true;

      ScheduledFuture<?> f = futures.get(id);
      if (f != null) f.cancel(false);

      Long deadline = deadlines.get(id);
      if (deadline != null) {
        // Example: a step due at 10000 ms and paused at 4000 ms stores 6000; a deadline already
        // passed stores 0.
        long remain = Math.max(0, deadline - System.currentTimeMillis());
        deadlines.put(id, remain);
      }
    } catch (Exception e) {
      ErrorLogger.logException(e);
      AdEvents.reportEvent("", AdEvents.alarmManagerError, "e=" + e.getMessage());
    }
  }

  /** 恢复暂停的任务 */
  public static void resume(String id) {
    try {
      HybridAlarmTask t = tasks.get(id);
      if (t == null || !t.paused || t.isCompleted()) return;

      t.paused = false;

      // 计算下次延迟时间
      long nextDelay = computeDelay(t);

      Long remainDelay = deadlines.get(id);
      // A positive remainder is used; 0 or no entry falls back to a full step from computeDelay.
      long actualDelay = (remainDelay != null && remainDelay > 0) ? remainDelay : nextDelay;

      scheduleTask(t, actualDelay);

    } catch (Exception e) {
      ErrorLogger.logException(e);
      AdEvents.reportEvent("", AdEvents.alarmManagerError, "e=" + e.getMessage());
    }
  }

  /** 完全清除任务 */
  public static void cancel(String id) {
    try {
      HybridAlarmTask t = tasks.get(id);
      if (t == null) return;

      // paused is set first so a step that starts after this point returns at the check in
      // runTask.
      t.paused = true;

      ScheduledFuture<?> f = futures.get(id);
      if (f != null) f.cancel(false);

      tasks.remove(id);
      futures.remove(id);
      callbacks.remove(id);
      deadlines.remove(id);
    } catch (Exception e) {
      ErrorLogger.logException(e);
      AdEvents.reportEvent("", AdEvents.alarmManagerError, "e=" + e.getMessage());
    }
  }
}
