/*
 * Callback with separate success and failure methods, each taking an untyped Object.
 */
package com.velmera;

public interface ResultCallback3 {
    void onSuccess(Object data);
    void onFailure(Object error);
}
