// Stand-in for the relocated HTTP library (NoHttp-style request queue), which is not served: its multi-value map over a given backing map.
package com.velmera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MapWrapper<K, V> implements ListMultiMap<K, V> {
    private final Map<K, List<V>> source;

    @SuppressWarnings("unchecked")
    public MapWrapper(Map source) {
        this.source = source;
    }

    @Override
    public int size() {
        return source.size();
    }

    @Override
    public boolean isEmpty() {
        return source.isEmpty();
    }

    @Override
    public boolean containsKey(K key) {
        return source.containsKey(key);
    }

    @Override
    public List<V> get(K key) {
        List<V> values = source.get(key);
        return values == null ? Collections.<V>emptyList() : values;
    }

    @Override
    public V getAt(K key, int position) {
        List<V> values = source.get(key);
        return values != null && position >= 0 && position < values.size() ? values.get(position) : null;
    }

    @Override
    public List<V> values() {
        List<V> all = new ArrayList<>();
        for (List<V> v : source.values()) all.addAll(v);
        return all;
    }

    @Override
    public void put(K key, V value) {
        List<V> values = new ArrayList<>();
        values.add(value);
        source.put(key, values);
    }

    @Override
    public void replace(K key, List<V> value) {
        source.put(key, new ArrayList<>(value));
    }

    @Override
    public void putAll(Map<K, List<V>> map) {
        for (Map.Entry<K, List<V>> e : map.entrySet()) replace(e.getKey(), e.getValue());
    }

    @Override
    public List<V> remove(K key) {
        return source.remove(key);
    }

    @Override
    public void add(K key, V value) {
        List<V> values = source.get(key);
        if (values == null) {
            values = new ArrayList<>();
            source.put(key, values);
        }
        values.add(value);
    }

    @Override
    public void addAll(K key, List<V> values) {
        for (V v : values) add(key, v);
    }

    @Override
    public void clear() {
        source.clear();
    }

    @Override
    public Set<K> keySet() {
        return source.keySet();
    }

    @Override
    public Set<Map.Entry<K, List<V>>> entrySet() {
        return source.entrySet();
    }
}
