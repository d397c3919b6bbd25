/*
 * Stand-in for the relocated fastjson library (com.elravo.external.fastjson), handing on to Gson.
 */
package com.elravo.external.fastjson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/** Captures a generic type: new TypeReference&lt;Map&lt;String, String&gt;&gt;() {}. */
public abstract class TypeReference<T> {
    private final Type type;

    protected TypeReference() {
        this.type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public Type getType() {
        return type;
    }
}
