package com.rennolia.cuttadon.utils.comic.viewstub;

import android.view.View;
import android.view.ViewStub;

/**
 * A ViewStub has inflated: the stub and the view it became.
 */
public final class ViewStubEvent {

    private final ViewStub viewStub;
    private final View inflatedView;

    private ViewStubEvent(ViewStub viewStub, View inflatedView) {
        this.viewStub = viewStub;
        this.inflatedView = inflatedView;
    }

    public static ViewStubEvent create(ViewStub viewStub, View inflatedView) {
        return new ViewStubEvent(viewStub, inflatedView);
    }
}
