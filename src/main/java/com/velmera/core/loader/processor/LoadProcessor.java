/*
 * Runs a list of AdProcessors side by side and collects one LoadResult per processor into slots
 * kept in input order. A shared flag lets the deliver step run once. It fires either when the last
 * processor reports or when the delayed timeout task runs, and any slot still empty then becomes a
 * TIMEOUT result. run wraps a single processor so that only its first success, failure or
 * exception reaches the sink, and it picks the main thread or the worker pool by thread mode;
 * ProcessorDispatcher reuses it.
 */
package com.velmera.core.loader.processor;

import com.velmera.common.utils.ThreadUtils;
import com.velmera.media.VelmeraAdapterError;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs processors side by side and hands their results over once: when all are done or when the
 * time is up, whichever comes first. Processors still running at the timeout count as TIMEOUT,
 * and what they report later is dropped.
 */
public class LoadProcessor {
    /**
     * A stateless singleton: each process call keeps its state in locals, so calls can overlap.
     */
    private static final LoadProcessor INSTANCE = new LoadProcessor();

    public static LoadProcessor getInstance() {
        return INSTANCE;
    }

    /**
     * Results in the processors' order. A raw list: callers type it as they need.
     */
    public interface LoadCallback<T> {
        void onResult(List results);
    }

    public <T> void process(List<? extends AdProcessor<T>> processors, long timeoutMs, final LoadCallback<T> callback) {
        // A null list counts as empty, so n is 0 and the callback fires at once with an empty
        // list.
        final int n = processors == null ? 0 : processors.size();
        final List<LoadResult<T>> results = new ArrayList<>();
        // Pre-filling with nulls lets set(index) work, and a null slot marks a processor that has
        // not reported yet.
        for (int i = 0; i < n; i++) {
            results.add(null);
        }
        final AtomicBoolean delivered = new AtomicBoolean(false);
        final AtomicInteger left = new AtomicInteger(n);
        final Runnable deliver = () -> {
            // compareAndSet makes sure only one of the two paths delivers: the last report or the
            // timeout.
            if (delivered.compareAndSet(false, true)) {
                List<LoadResult<T>> out = new ArrayList<>();
                synchronized (results) {
                    for (LoadResult<T> r : results) {
                        // Example: three processors, two of which report before the timeout; out
                        // holds their two results and, in the third slot, a TIMEOUT carrying
                        // LOAD_TIMEOUT.
                        out.add(r != null ? r : new LoadResult<T>(null, LoadResult.Status.TIMEOUT, VelmeraAdapterError.LOAD_TIMEOUT));
                    }
                }
                callback.onResult(out);
            }
        };
        if (n == 0) {
            deliver.run();
            return;
        }
        for (int i = 0; i < n; i++) {
            final int index = i;
            run(processors.get(i), r -> {
                // A report arriving after delivery is dropped without touching the list.
                if (delivered.get()) {
                    return;
                }
                synchronized (results) {
                    if (results.get(index) != null) {
                        return;
                    }
                    results.set(index, r);
                }
                // The counter reaches zero only after every slot is filled, because a repeat
                // report for a slot returns early above.
                if (left.decrementAndGet() == 0) {
                    deliver.run();
                }
            });
        }
        // The timer is scheduled even when every processor finishes first; the delivered flag
        // makes it do nothing then.
        ThreadUtils.executeDelayed("LoadProcessor timeout", deliver, timeoutMs);
    }

    /**
     * Runs one processor on its thread; its first report (or its exception) becomes the result.
     */
    static <T> void run(final AdProcessor<T> processor, final ResultSink<T> sink) {
        final AtomicBoolean done = new AtomicBoolean(false);
        final AdProcessor.ResultCallback<T> cb = new AdProcessor.ResultCallback<T>() {
            @Override
            public void onSuccess(T result) {
                if (done.compareAndSet(false, true)) {
                    sink.accept(new LoadResult<>(result, LoadResult.Status.SUCCESS, null));
                }
            }

            @Override
            public void onFailure(T result, com.velmera.media.VelmeraError error) {
                if (done.compareAndSet(false, true)) {
                    sink.accept(new LoadResult<>(result, LoadResult.Status.FAILURE, error));
                }
            }
        };
        Runnable task = () -> {
            try {
                processor.process(cb);
            } catch (Throwable t) {
                // If onException itself throws, that is swallowed so the failure still reaches the
                // sink, with a null value.
                T value = null;
                try {
                    value = processor.onException(t);
                } catch (Throwable ignored) {
                }
                if (done.compareAndSet(false, true)) {
                    // A failure from an exception carries code 1000 and the throwable's message,
                    // which becomes "null" when there is none.
                    sink.accept(new LoadResult<>(value, LoadResult.Status.FAILURE, new VelmeraAdapterError(1000, String.valueOf(t.getMessage()))));
                }
            }
        };
        // A null thread mode is not MAIN, so it goes to the worker pool just like ASYNC.
        if (processor.getThreadMode() == AdProcessor.ThreadMode.MAIN) {
            ThreadUtils.runOnMainThread("processor", task);
        } else {
            ThreadUtils.getWorkerExecutor().execute(task);
        }
    }

    interface ResultSink<T> {
        void accept(LoadResult<T> result);
    }
}
