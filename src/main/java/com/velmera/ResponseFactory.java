package com.velmera;

/**
 * Creates a {@link TaskFuture} object for a given {@link ResponseParser}
 */
public interface ResponseFactory {
    <T> TaskFuture<T> create(ResponseParser<T> request);
}
