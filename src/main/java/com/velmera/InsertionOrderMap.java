package com.velmera;

import java.util.LinkedHashMap;

/**
 * A map of objects that keeps items in the order inserted.
 *
 * @param <K> The type of objects to use as keys
 * @param <V> The type of objects to use as values
 */
public class InsertionOrderMap<K, V> extends MapWrapper<K, V> {
	public InsertionOrderMap() {
		super(new LinkedHashMap<K, V>());
	}
}
