package com.velmera;

/**
 * Listener of one queued request: start, success or error with the request's result, then finish.
 */
public interface Slot<T> {
    void onStart(int what);

    void onSuccess(int what, TaskFuture<T> response);

    void onError(int what, TaskFuture<T> response);

    void onFinish(int what);
}
