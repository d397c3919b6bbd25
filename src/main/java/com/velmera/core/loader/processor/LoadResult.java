package com.velmera.core.loader.processor;

import com.velmera.media.VelmeraError;

/**
 * What one processor gave: its value, how it ended, and the error when it failed.
 */
public class LoadResult<T> {
    public enum Status {
        SUCCESS, FAILURE, TIMEOUT
    }

    private final T result;
    private final Status status;
    private final VelmeraError error;

    public LoadResult(T result, Status status, VelmeraError error) {
        this.result = result;
        this.status = status;
        this.error = error;
    }

    public T getResult() {
        return result;
    }

    public Status getStatus() {
        return status;
    }

    public VelmeraError getError() {
        return error;
    }
}
