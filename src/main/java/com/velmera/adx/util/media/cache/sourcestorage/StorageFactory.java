/*
 * Hands out ResourceCache implementations: a NullStore from createMemoryStorage and a
 * Context-backed PersistentStorage from createStorage.
 */
package com.velmera.adx.util.media.cache.sourcestorage;

import android.content.Context;

import com.velmera.NullStore;
import com.velmera.ResourceCache;

public class StorageFactory {
    public static ResourceCache createMemoryStorage() {
        return new NullStore();
    }

    public static ResourceCache createStorage(Context context) {
        return new PersistentStorage(context);
    }
}
