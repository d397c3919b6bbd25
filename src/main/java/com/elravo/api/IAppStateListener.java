/*
 * Callback told when the app moves to or from the foreground.
 */
package com.elravo.api;

public interface IAppStateListener {
    void onForegroundStateChanged(boolean isForeground);
}
