/*
 * A lookup over values of type T, keyed by strings.
 */
package com.velmera;

public interface KeyValueStore<T> {

    T get(String key);

    T getOrDefault(String key, T defaultValue);

    boolean isEmpty();

    boolean containsKey(String key);
}
