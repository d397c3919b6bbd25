package com.elravo.baseutil;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SDK's threads. Type 2 is the main thread; every other type is its own thread with a Looper
 * (type 4 the stats thread), so what is posted to one type runs in order. execute() runs on a
 * pool at once.
 */
public class ThreadManager {
    public static final int THREAD_MAIN = 2;
    public static final int THREAD_STATS = 4;

    private static final AtomicInteger COUNT = new AtomicInteger();
    private static final ThreadFactory FACTORY = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "noah-pool-" + COUNT.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    };
    private static final ExecutorService POOL = Executors.newCachedThreadPool(FACTORY);
    private static final ExecutorService SERIAL = Executors.newSingleThreadExecutor(FACTORY);
    private static final Map<Integer, Handler> HANDLERS = new ConcurrentHashMap<>();
    private static volatile Handler sMainHandler;

    /** Executor for the SDK's own tasks (plugin loads and the like). */
    public static final Executor sdkTaskExecuter = new Executor() {
        @Override
        public void execute(Runnable command) {
            ThreadManager.execute(command);
        }
    };

    private static Handler handler(int type) {
        if (type == THREAD_MAIN) {
            if (sMainHandler == null) {
                sMainHandler = new Handler(Looper.getMainLooper());
            }
            return sMainHandler;
        }
        Handler handler = HANDLERS.get(type);
        if (handler == null) {
            synchronized (HANDLERS) {
                handler = HANDLERS.get(type);
                if (handler == null) {
                    HandlerThread thread = new HandlerThread(type == THREAD_STATS ? "noah-stats" : "noah-work-" + type);
                    thread.start();
                    handler = new Handler(thread.getLooper());
                    HANDLERS.put(type, handler);
                }
            }
        }
        return handler;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void post(int type, Runnable r) {
        postDelayed(type, r, 0);
    }

    public static void postDelayed(int type, Runnable r, long delayMs) {
        if (r != null) {
            handler(type).postDelayed(r, Math.max(0, delayMs));
        }
    }

    /** Runs r before what is already queued on the thread of the type. */
    public static void postFront(int type, Runnable r) {
        if (r != null) {
            handler(type).postAtFrontOfQueue(r);
        }
    }

    public static void removeRunnable(Runnable r) {
        if (r == null) {
            return;
        }
        handler(THREAD_MAIN).removeCallbacks(r);
        for (Handler handler : HANDLERS.values()) {
            handler.removeCallbacks(r);
        }
    }

    public static void execute(Runnable r) {
        POOL.execute(r);
    }

    /** Runs tasks one after another, in the order given. */
    public static void executeSerial(Runnable r) {
        SERIAL.execute(r);
    }
}
