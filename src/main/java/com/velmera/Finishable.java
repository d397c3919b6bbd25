/*
 * A task that can be ended and asked whether it has ended.
 */
package com.velmera;

public interface Finishable {
    void finish();

    boolean isFinished();
}
