/*
 * Counts down whole seconds on the main thread, reports each value through a TickListener, and
 * signals the end once. start reports the current value at once and schedules tickRunnable one
 * second later. Each run subtracts the whole seconds of wall-clock time since the last accepted
 * tick and reschedules itself until the count reaches zero. pause removes the pending run, and
 * resume restarts the cycle with a fresh timestamp, so time spent paused is not subtracted.
 */
package com.velmera.adx.ad;

import android.os.Handler;
import android.os.Looper;

import lombok.Getter;

/**
 * 倒计时工具，基于实时时间戳计算，不受后台暂停影响。
 */
public class CountdownTimer {

    /** 计时回调 */
    public interface TickListener {
        /**
         * 每秒回调一次剩余秒数。
         *
         * @param remainingSeconds 剩余秒数
         */
        void onTick(int remainingSeconds);

        /**
         * 倒计时结束回调。
         */
        void onFinish();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TickListener listener;

    /** 当前剩余秒数 */
    @Getter
    private int remainingSeconds;
    private final int initialSeconds;
    /**
     * Wall-clock time of the last tick that used up at least one second; start and resume reset
     * it, so only running time is measured.
     */
    private long lastTickMillis;
    private boolean running = false;
    private boolean paused = false;

    /**
     * 创建倒计时工具。
     *
     * @param totalSeconds 总时长（秒）
     * @param listener     计时回调
     */
    public CountdownTimer(int totalSeconds, TickListener listener) {
        // Negative totals are clamped to zero, so start on such a timer reports 0 and then
        // finishes on the first scheduled run.
        this.initialSeconds = Math.max(0, totalSeconds);
        this.remainingSeconds = this.initialSeconds;
        this.listener = listener;
    }

    /**
     * 暂停计时。
     */
    public synchronized void pause() {
        if (!running || paused) return;
        paused = true;
        handler.removeCallbacks(tickRunnable);
    }

    /**
     * 恢复计时。
     */
    public synchronized void resume() {
        if (!running || !paused) return;
        paused = false;
        lastTickMillis = System.currentTimeMillis();
        handler.postDelayed(tickRunnable, 1000);
    }

    /**
     * 启动倒计时，已在运行时不做处理。
     */
    public synchronized void start() {
        if (running) return;
        running = true;
        paused = false;
        lastTickMillis = System.currentTimeMillis();
        listener.onTick(remainingSeconds);
        handler.postDelayed(tickRunnable, 1000);
    }

    /**
     * 停止倒计时并清理资源。
     */
    public synchronized void stop() {
        running = false;
        paused = false;
        handler.removeCallbacksAndMessages(null);
    }

    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            if (!running || paused) return;
            long now = System.currentTimeMillis();
            // Integer division drops the sub-second part: 3500 ms since the last tick gives 3 and
            // takes 10 down to 7, while under 1000 ms gives 0 and the same value is reported
            // again.
            long elapsed = (now - lastTickMillis) / 1000;
            if (elapsed > 0) {
                remainingSeconds = Math.max(0, remainingSeconds - (int) elapsed);
                lastTickMillis = now;
            }
            listener.onTick(remainingSeconds);
            if (remainingSeconds <= 0) {
                running = false;
                listener.onFinish();
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };
}
