/*
 * Wraps Java reflection so callers get unchecked exceptions or null instead of checked reflection
 * exceptions.
 */
package com.elravo.sdk.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reflection calls. invoke hands on what the target throws (unchecked); invokeStatic of a class
 * that cannot be had gives null.
 */
public class ReflectUtil {

    public static Object invoke(Object target, Class<?> cls, String name, Class<?>[] types, Object... args) {
        try {
            // Only methods declared on cls itself are found, not inherited ones; setAccessible
            // lets private methods be called, and null types means no parameters.
            Method method = cls.getDeclaredMethod(name, types != null ? types : new Class[0]);
            method.setAccessible(true);
            return method.invoke(target, args);
        } catch (RuntimeException e) {
            throw e;
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException("invoke " + name + " failed", e);
        } catch (Exception e) {
            throw new IllegalStateException("invoke " + name + " failed", e);
        }
    }

    public static Object invokeStatic(String className, String name) {
        return invokeStatic(className, name, new Class[0], new Object[0]);
    }

    public static Object invokeStatic(String className, String name, Class<?>[] types, Object[] args) {
        try {
            return invoke(null, Class.forName(className), name, types, args);
        } catch (Throwable t) {
            return null;
        }
    }
}
