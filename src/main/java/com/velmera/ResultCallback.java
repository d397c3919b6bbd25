package com.velmera;

/**
 * The answer of a request: its value, or an error code and message.
 */
public interface ResultCallback<T> {
    void onSuccess(T data);

    void onFailure(int code, String message);
}
