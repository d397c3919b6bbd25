/*
 * Calls methods and sets fields by name, searching from the given class up through its
 * superclasses; interfaces are not searched.
 */
package com.elravo.baseutil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection helpers; a failure returns null (or false) rather than throw.
 */
public class ReflectionHelper {

    public static Object invokeMethod(Object target, String name, Class<?>[] types, Object[] args) {
        if (target == null) {
            return null;
        }
        return invoke(target.getClass(), target, name, types, args);
    }

    public static Object invokeStaticMethod(Class<?> cls, String name, Class<?>[] types, Object[] args) {
        return invoke(cls, null, name, types, args);
    }

    private static Object invoke(Class<?> cls, Object target, String name, Class<?>[] types, Object[] args) {
        // getDeclaredMethod sees only the methods declared on one class, so the loop walks up the
        // superclass chain. setAccessible lets private members be reached.
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, types != null ? types : new Class[0]);
                method.setAccessible(true);
                // Null types or args mean a no-argument method, and a static call passes a null
                // target.
                return method.invoke(target, args != null ? args : new Object[0]);
            } catch (NoSuchMethodException e) {
                // look in the superclass
            } catch (Throwable t) {
                // Any other failure, including an exception thrown by the method itself, gives
                // null. So a null result cannot tell a failure from a method that returns null or
                // is void.
                return null;
            }
        }
        return null;
    }

    public static boolean setFieldValue(Object target, String name, Object value) {
        if (target == null) {
            return false;
        }
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                field.set(target, value);
                return true;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (Throwable t) {
                return false;
            }
        }
        return false;
    }
}
