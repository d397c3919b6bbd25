package com.elravo.api;

/**
 * The host's view of whether the app is in the background.
 */
public interface IAppStateHelper {
    void registerAppStateListener(IAppStateListener listener);

    boolean isAppSateBg();
}
