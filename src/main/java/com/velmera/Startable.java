/*
 * Something that can be started and then asked whether it has started.
 */
package com.velmera;

public interface Startable {
    void start();

    boolean isStarted();
}
