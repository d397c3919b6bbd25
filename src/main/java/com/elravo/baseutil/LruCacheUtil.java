/*
 * Changes an LruCache's size limit, recycles the Bitmaps that the resize evicted, and returns
 * false if any step throws.
 */
package com.elravo.baseutil;

import android.graphics.Bitmap;
import android.os.Build;
import android.util.LruCache;

import com.elravo.logger.util.RunLog;

import java.util.Map;

public class LruCacheUtil {

    public static boolean resizeMaxSize(LruCache lruCache, int maxSize) {
        try {
            // The snapshot is taken before resizing so that evicted entries can still be reached
            // afterwards.
            Map oldMap = lruCache.snapshot();
            if (Build.VERSION.SDK_INT >= 21) {
                lruCache.resize(maxSize);
            } else if (Build.VERSION.SDK_INT >= 17) {
                // Below API 21 the limit is changed by writing the maxSize field and then
                // trimming; below API 17 neither branch runs.
                ReflectionHelper.setFieldValue(lruCache, "maxSize", maxSize);
                lruCache.trimToSize(maxSize);
            }
            if (oldMap != null && oldMap.size() > maxSize) {
                // 回收被淘汰的 Bitmap
                for (Object key : oldMap.keySet()) {
                    // A key that no longer resolves was evicted by the trim, so its Bitmap from
                    // the snapshot is recycled.
                    if (lruCache.get(key) == null) {
                        Object value = oldMap.get(key);
                        if (value instanceof Bitmap) {
                            ((Bitmap) value).recycle();
                        }
                    }
                }
            }
            return true;
        } catch (Throwable e) {
            RunLog.e("LruCacheUtil", "resizeMaxSize error", e);
        }
        return false;
    }

}
