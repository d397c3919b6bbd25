package com.rennolia.cuttadon.utils.comic.viewstub;

import io.reactivex.android.MainThreadDisposable;

/**
 * A Disposable whose onUnsubscribe runs once, on the main thread.
 */
public abstract class MainThreadSubscription extends MainThreadDisposable {

    protected abstract void onUnsubscribe();

    @Override
    protected final void onDispose() {
        onUnsubscribe();
    }
}
