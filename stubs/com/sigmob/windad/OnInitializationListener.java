// Stand-in for the Sigmob (WindAds ad network) SDK's init listener.
package com.sigmob.windad;

public interface OnInitializationListener {
    void onInitializationSuccess();

    void onInitializationFail(String error);
}
