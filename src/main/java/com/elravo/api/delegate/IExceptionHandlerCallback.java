package com.elravo.api.delegate;

import java.util.List;

/**
 * The host's part in exception handling: caches to clear, and whether a splash is on screen.
 */
public interface IExceptionHandlerCallback {
    List<String> tobeClearedCaches();

    boolean isSplashShowing();
}
