// Stand-in for the KS (Kuaishou ad network) SDK's init and start callback.
package com.kwad.sdk.api;

public interface KsInitCallback {
    void onSuccess();

    void onFail(int code, String msg);
}
