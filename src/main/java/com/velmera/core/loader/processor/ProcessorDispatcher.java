/*
 * Runs one AdProcessor through LoadProcessor.run and races it against a timer of
 * CoreSettings.showTimeout ms. A shared flag lets only the first of the two reach the callback: a
 * result after the timeout is dropped, and a timeout after the result does nothing.
 */
package com.velmera.core.loader.processor;

import com.velmera.common.utils.ThreadUtils;
import com.velmera.core.CoreSettings;
import com.velmera.media.VelmeraAdapterError;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs a single processor (a show or a destroy) and hands over its one result, or TIMEOUT after
 * CoreSettings.showTimeout.
 */
public class ProcessorDispatcher {
    public interface DispatchCallback<T> {
        void onResult(LoadResult<T> result);
    }

    public static <T> void dispatch(AdProcessor<T> processor, final DispatchCallback<T> callback) {
        final AtomicBoolean delivered = new AtomicBoolean(false);
        LoadProcessor.run(processor, r -> {
            // A null callback is accepted; the result is then simply dropped.
            if (delivered.compareAndSet(false, true) && callback != null) {
                callback.onResult(r);
            }
        });
        ThreadUtils.executeDelayed("ProcessorDispatcher timeout", () -> {
            if (delivered.compareAndSet(false, true) && callback != null) {
                callback.onResult(new LoadResult<T>(null, LoadResult.Status.TIMEOUT, VelmeraAdapterError.LOAD_TIMEOUT));
            }
        }, CoreSettings.showTimeout);
    }
}
