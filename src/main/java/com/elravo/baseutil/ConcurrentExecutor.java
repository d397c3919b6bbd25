package com.elravo.baseutil;

import java.util.List;

/**
 * Runs a batch of tasks at once on the background pool. Their results come back through
 * {@link #callback}, one at a time, until the timeout after the batch started.
 */
public class ConcurrentExecutor {
    private final long timeoutMs;
    private final Object lock = new Object();
    private long startTime;

    public ConcurrentExecutor(long timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    public static void execute(Runnable r) {
        ThreadManager.execute(r);
    }

    public void execute(List<Runnable> runnables) {
        startTime = System.currentTimeMillis();
        if (runnables == null) {
            return;
        }
        for (Runnable r : runnables) {
            ThreadManager.execute(r);
        }
    }

    /** Runs a result callback, serialised with the others; results after the timeout are still delivered. */
    public void callback(Runnable r) {
        synchronized (lock) {
            r.run();
        }
    }

    public boolean isTimeout() {
        return timeoutMs > 0 && System.currentTimeMillis() - startTime > timeoutMs;
    }
}
