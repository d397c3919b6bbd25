package com.velmera;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A map that holds a list of values for each key.
 */
public interface ListMultiMap<K, V> {
    int size();

    boolean isEmpty();

    boolean containsKey(K key);

    List<V> get(K key);

    V getAt(K key, int position);

    List<V> values();

    void put(K key, V value);

    void replace(K key, List<V> value);

    void putAll(Map<K, List<V>> map);

    /**
     * Removes the specified key and its associated values.
     *
     * @param key The key to be removed
     * @return The list of values associated with the key
     */
    List<V> remove(K key);

    void add(K key, V value);

    void addAll(K key, List<V> values);

    void clear();

    Set<K> keySet();

    Set<Map.Entry<K, List<V>>> entrySet();
}
