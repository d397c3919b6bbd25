/*
 * MapWrapper backed by a TreeMap, so keys stay sorted by natural order or by the given comparator.
 */
package com.velmera;

import java.util.Comparator;
import java.util.TreeMap;

public class SortedMapWrapper<K, V> extends MapWrapper<K, V> {
    public SortedMapWrapper() {
        super(new TreeMap());
    }

    public SortedMapWrapper(Comparator<K> comparator) {
        super(new TreeMap(comparator));
    }
}
