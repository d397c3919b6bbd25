package com.elravo.baseutil;

import java.util.List;

/**
 * Runs a batch of tasks at once on the background pool. Their results come back through
 * {@link #callback}, one at a time, also after the timeout.
 */
public class ConcurrentExecutor {
    private final Object lock = new Object();

    public ConcurrentExecutor(long timeoutMs) {
    }

    public static void execute(Runnable r) {
        ThreadManager.execute(r);
    }

    public void execute(List<Runnable> runnables) {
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
}
