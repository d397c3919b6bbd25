package com.velmera.core.loader.processor;

import com.velmera.media.VelmeraError;

/**
 * One step of a load, show or destroy run by LoadProcessor or ProcessorDispatcher. process reports
 * through the callback once; a throw becomes onException's value as a failed result.
 */
public interface AdProcessor<T> {
    /**
     * The thread process runs on; null means ASYNC.
     */
    ThreadMode getThreadMode();

    void process(ResultCallback<T> callback);

    T onException(Throwable throwable);

    enum ThreadMode {
        MAIN, ASYNC
    }

    enum Action {
        LOAD, SHOW, DESTROY
    }

    interface ResultCallback<T> {
        void onSuccess(T result);

        void onFailure(T result, VelmeraError error);
    }
}
