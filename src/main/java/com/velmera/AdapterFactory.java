/*
 * Creates objects by class name through reflection and lists classes in the app's own dex whose
 * names fit a prefix and marker. Constructors found by reflection are cached in a static map
 * shared by all callers, so each class name is usually resolved once per process.
 */
package com.velmera;

import android.content.Context;

import com.velmera.media.Logger;

import dalvik.system.DexFile;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdapterFactory {

    private static final String LOG_TAG = "AdapterRequest";
    /**
     * Keyed by class name alone; the requested type plays no part, so the cast is checked on every
     * call.
     */
    private static final Map<String, Constructor<?>> constructorCache = new ConcurrentHashMap<>();

    public static <T> T createInstance(
        Logger logger,
        Class<T> clazz,
        String className,
        Object... args) {
        try {
            Constructor<?> constructor = constructorCache.get(className);
            // Two threads may both resolve the same constructor; the later put simply replaces the
            // earlier equal entry.
            if (constructor == null) {
                constructor = Class.forName(className)
                    .getDeclaredConstructor(Logger.class);
                constructor.setAccessible(true);
                constructorCache.put(className, constructor);
            }
            return clazz.cast(constructor.newInstance(args));
        } catch (Throwable throwable) {
            // Any failure, from a missing class to a failed cast, ends here and the method returns
            // null.
            System.err.print(throwable.getMessage());
            return null;
        }
    }

    /**
     * 扫描所有adapter
     */
    public List<String> listAdapterNames(
        Context context,
        Logger logger,
        String prefix,
        String splitKey) {
        List<String> list = new ArrayList<>();
        DexFile df = null;
        try {
            String path = context.getPackageCodePath();
            df = new DexFile(path);
            Enumeration<String> entries = df.entries();
            while (entries.hasMoreElements()) {
                String element = entries.nextElement();
                if (element.startsWith(prefix) && element.contains(splitKey)) {
                    // Both strings are removed wherever they occur: with prefix "a.b." and key
                    // "Adapter", "a.b.FooAdapter" becomes "Foo".
                    String platForm = element.replace(prefix, "").replace(splitKey, "");
                    list.add(platForm);
                }
            }
        } catch (Throwable e) {
            logger.eLog(LOG_TAG, "getCurrentPlatForm error: packageName platform not find");
        } finally {
            if (df != null) {
                try {
                    df.close();
                } catch (IOException ignored) {
                }
            }
        }
        return list;
    }
}
