/*
 * Turns a ViewStub's inflate callback into an RxJava Observable. On subscribe it checks that it is
 * on the main thread and installs a listener that emits a ViewStubEvent for each inflation while
 * the emitter is not disposed. Disposing the subscription clears the stub's listener.
 */
package com.rennolia.cuttadon.utils.comic.viewstub;

import android.view.View;
import android.view.ViewStub;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class ViewStubEventOnSubscribe implements ObservableOnSubscribe<ViewStubEvent> {
    private ViewStub viewStub;

    public ViewStubEventOnSubscribe(ViewStub viewStub) {
        this.viewStub = viewStub;
    }

    @Override
    public void subscribe(final ObservableEmitter<ViewStubEvent> emitter) throws Exception {
        ViewStubUtils.checkMainThread();

        final ViewStub.OnInflateListener listener = new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(ViewStub stub, View inflated) {
                if (!emitter.isDisposed()) {
                    emitter.onNext(ViewStubEvent.create(stub, inflated));
                }
            }
        };
        viewStub.setOnInflateListener(listener);
        emitter.setDisposable(new MainThreadSubscription() {
            @Override
            protected void onUnsubscribe() {
                viewStub.setOnInflateListener(null);
            }
        });
    }

}
