package com.velmera.common.utils;

import android.os.Handler;
import android.os.Looper;

import com.velmera.media.Logger;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SDK's threads: a general pool, a worker pool for loads, a background pool, a network pool,
 * a single log thread, a scheduler for delayed work, and the main-thread handler. The pools live
 * for the whole process; shutdown only lets their idle threads go.
 */
public final class ThreadUtils {
    private static final String TAG = "ThreadUtils";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static final ThreadPoolExecutor EXECUTOR = pool("velmera-exec", 8);
    private static final ThreadPoolExecutor WORKER = pool("velmera-worker", 8);
    private static final ThreadPoolExecutor BACKGROUND = pool("velmera-bg", 2);
    private static final ThreadPoolExecutor NETWORK = pool("velmera-net", 4);
    private static final ThreadPoolExecutor LOG = pool("velmera-log", 1);
    private static final ScheduledThreadPoolExecutor SCHEDULER =
            new ScheduledThreadPoolExecutor(1, factory("velmera-delay"));

    private ThreadUtils() {
    }

    private static ThreadFactory factory(final String name) {
        final AtomicInteger n = new AtomicInteger();
        return r -> {
            Thread t = new Thread(r, name + "-" + n.incrementAndGet());
            t.setDaemon(true);
            return t;
        };
    }

    /**
     * A fixed number of threads (which end when idle) and an unbounded queue.
     */
    private static ThreadPoolExecutor pool(String name, int core) {
        ThreadPoolExecutor p = new ThreadPoolExecutor(core, core, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), factory(name));
        p.allowCoreThreadTimeOut(true);
        return p;
    }

    private static Runnable named(final String name, final Runnable r) {
        return () -> {
            try {
                r.run();
            } catch (Throwable t) {
                Logger.e(TAG, name + " error: " + t);
            }
        };
    }

    public static void execute(String name, Runnable r) {
        EXECUTOR.execute(named(name, r));
    }

    public static void executeDelayed(String name, Runnable r, long delayMs) {
        SCHEDULER.schedule(() -> execute(name, r), delayMs, TimeUnit.MILLISECONDS);
    }

    /**
     * Runs on the main thread, later.
     */
    public static void post(String name, Runnable r) {
        MAIN.post(named(name, r));
    }

    public static void postDelayed(String name, Runnable r, long delayMs) {
        MAIN.postDelayed(named(name, r), delayMs);
    }

    /**
     * Runs at once when called on the main thread, otherwise posts there.
     */
    public static void runOnMainThread(String name, Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            named(name, r).run();
        } else {
            post(name, r);
        }
    }

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }

    public static ExecutorService getWorkerExecutor() {
        return WORKER;
    }

    public static ExecutorService getBackgroundExecutor() {
        return BACKGROUND;
    }

    public static ExecutorService getNetworkExecutor() {
        return NETWORK;
    }

    public static ExecutorService getLogExecutor() {
        return LOG;
    }

    /**
     * Called when start-up is over: drops cancelled delayed tasks and lets idle threads end. The
     * pools stay usable.
     */
    public static void shutdown() {
        SCHEDULER.purge();
        EXECUTOR.purge();
        WORKER.purge();
    }

    /**
     * The config's extra section names no thread setting: the pools keep their sizes.
     */
    public static void updateConfig(Map<String, Object> config) {
    }
}
