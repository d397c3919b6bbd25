/*
 * Delivers a list of report strings to a callback one at a time: the first at once, the rest from
 * delayed posts on the main looper. start() resets state and begins a session. pause() and
 * resume() suspend the chain and later restart it from the current index, and stop() cancels it. A
 * generation counter is bumped on every start, resume and stop. Each posted task captures that
 * counter, so tasks from an older session return without reporting.
 */
package com.velmera;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.velmera.adx.util.LogUtil2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 激励视频进度上报器
 * - 在指定间隔内合理上报所有上报项
 */
public class RewardProgressReporter {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final AtomicBoolean running = new AtomicBoolean(false);
	private final AtomicBoolean paused = new AtomicBoolean(false);
	private List<String> reportItems = new ArrayList<>();
	private ReportCallback callback;
	// mode: 1=fixed interval, otherwise spread evenly over the total duration
	private int mode = 1;
	// seconds
	private int fixedDelaySeconds = 0;
	// seconds
	private int totalDurationSeconds = 0;
	private int index = 0;
	// generation increments when start/stop to avoid races
	private int generation = 0;

	public RewardProgressReporter setCallback(ReportCallback callback) {
		this.callback = callback;
		return this;
	}

	public synchronized void pause() {
		paused.set(true);
	}

	/**
	 * @param mode            1 固定间隔，其他值 按总时长平均分配
	 * @param fixedDelay      上报间隔
	 * @param totalDuration   总时长
	 * @param items           上报项
	 */
	public synchronized void start(int mode, int fixedDelay, int totalDuration, List<String> items) {
		// 先停止之前的
		stop();
		if (items == null || items.isEmpty()) {
			return;
		}
		// 复制列表，避免外部修改影响
		reportItems = new ArrayList<>(items);
		this.mode = mode;
		// A fixed delay below 3 s is raised to 3 s, and a total duration below 5 s is raised to 5
		// s.
		this.fixedDelaySeconds = Math.max(3, fixedDelay);
		this.totalDurationSeconds = Math.max(5, totalDuration);
		this.index = 0;
		paused.set(false);
		running.set(true);
		generation++;
		// 立刻上报第一个（如果存在）
		if (!reportItems.isEmpty()) {
			// The first item is reported synchronously on the caller's thread; later items are
			// reported on the main thread.
			reportAt(0);
			index = 1;
		}
		// 安排下一个
		scheduleNext(generation);
	}

	public boolean isPaused() {
		return paused.get();
	}

	public synchronized void resume() {
		if (!running.get() || !paused.get()) {
			return;
		}
		paused.set(false);
		generation++;
		scheduleNext(generation);
	}

	public boolean isRunning() {
		return running.get() && !paused.get();
	}

	public synchronized void stop() {
		running.set(false);
		paused.set(false);
		// 去除挂起的任务
		mainHandler.removeCallbacksAndMessages(null);
		generation++;
		index = 0;
	}

	private void scheduleNext(final int gen) {
		if (!running.get() || paused.get()) {
			return;
		}
		if (index >= reportItems.size()) {
			// 没有下一个了
			return;
		}
		int delayMillis;
		if(this.mode == 1){
			// Example: a fixedDelay of 2 is clamped to 3, giving 3000 ms between items.
			delayMillis = Math.max(1, this.fixedDelaySeconds) * 1000;
		} else {
			// Example: 4 items over 30 s give 3 intervals of 10000 ms, so the last item arrives
			// about 30 s after start. 20 items over 5 s give 263 ms, which is raised to 500.
			int n = reportItems.size();
			// 如果只有一项，没必要再调度
			if (n <= 1) {
				// 已经上报了第一个，下次不需要安排
				return;
			}
			// 确保除法不为 0
			int intervals = Math.max(1, n - 1);
			// 将 totalDurationSeconds 转换为毫秒，剩下的平均分配给每个间隔
			delayMillis = totalDurationSeconds * 1000 / intervals;
			// 保证最小间隔
			delayMillis = Math.max(500, delayMillis);
		}
		mainHandler.postDelayed(() -> reportNext(gen), delayMillis);
	}

	private void reportNext(final int gen) {
		try {
			// 如果代数改变（停止或开始新会话），直接返回
			if (gen != generation) {
				return;
			}
			// A pause leaves the task that is already posted in place. That task returns here
			// without rescheduling, so resume() posts a fresh one and the full delay starts again.
			if (!running.get() || paused.get()) {
				return;
			}
			if (index >= reportItems.size()) {
				return;
			}
			reportAt(index);
			// index advances even when reportAt skips a null or empty item, so such an item still
			// uses up a time slot.
			index++;
			// 安排下一个
			scheduleNext(gen);
		} catch (Throwable tr) {
			LogUtil2.logThrowable(tr);
		}
	}

	private void reportAt(int i) {
		if (i < 0 || i >= reportItems.size()) {
			return;
		}
		String item = reportItems.get(i);
		if (item == null || item.isEmpty()) {
			return;
		}
		try {
			if (callback != null) {
				callback.onReport(item);
			} else {
				// 如果没有回调，至少记录到日志
				Log.d("RewardProgressReporter", "report: " + item);
			}
		} catch (Throwable e) {
			// 捕获回调异常，避免影响调度
			Log.w("RewardProgressReporter", "report exception", e);
		}
	}

	public interface ReportCallback{
		void onReport(String items);
	}
}
