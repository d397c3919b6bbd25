/*
 * Null-safe emptiness checks: a null collection or map counts as empty, as does one with no
 * entries.
 */
package com.elravo.baseutil;

import java.util.Collection;
import java.util.Map;

public class CollectionUtil {
    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> m) {
        return m == null || m.isEmpty();
    }
}
