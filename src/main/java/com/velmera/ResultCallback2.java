/*
 * Single-method callback that receives a Callback as its result.
 */
package com.velmera;

public interface ResultCallback2 {
    void onResult(Callback callback);
}
