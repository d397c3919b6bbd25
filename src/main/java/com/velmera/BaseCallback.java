package com.velmera;

/**
 * A request listener whose steps do nothing unless a subclass overrides them.
 */
public abstract class BaseCallback<T> implements Slot<T> {
    @Override
    public void onStart(int what) {
    }

    @Override
    public void onSuccess(int what, TaskFuture<T> response) {
    }

    @Override
    public void onError(int what, TaskFuture<T> response) {
    }

    @Override
    public void onFinish(int what) {
    }
}
