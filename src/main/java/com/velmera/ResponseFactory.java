package com.velmera;

/**
 * Creates a {@link TaskFuture} object for a given {@link Reusable}
 */
public interface ResponseFactory {
    <T> TaskFuture<T> create(Reusable<T> request);
}
