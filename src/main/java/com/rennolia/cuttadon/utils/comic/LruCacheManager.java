/*
 * Keeps image bytes in memory keyed by URL with least-recently-used eviction, bounded by total
 * byte length rather than entry count. putCache looks the key up first, so an existing entry is
 * never replaced.
 */
package com.rennolia.cuttadon.utils.comic;

import androidx.collection.LruCache;

/**
 * 说明：图片缓存管理
 */
public class LruCacheManager {

    private LruCache<String, byte[]> mLruCache;

    public LruCacheManager() {
        //默认最大缓存量是可用内存的8分之一（单位MB）
        this((int) (Runtime.getRuntime().maxMemory() / 1024 / 1024 / 8));
    }

    public LruCacheManager(int sizeForM) {
        int maxSize = sizeForM * 1024 * 1024; //参数以MB为单位，换算为字节
        mLruCache = new LruCache<String, byte[]>(maxSize) {
            @Override
            protected int sizeOf(String key, byte[] value) {
                // Weighing each entry by its array length makes both the limit and size() count
                // bytes.
                return value.length;
            }
        };
    }

    /**
     * 缓存图片
     *
     * @param url    图片url
     * @param bitmap bitmap对象
     */
    public byte[] putCache(String url, byte[] bitmap) {
        // When the URL is already cached, its stored bytes are returned and the new array is
        // dropped; the lookup also marks that entry as recently used.
        byte[] value = getCache(url);
        if (value == null) {
            if (mLruCache != null) {
                if (bitmap != null) {
                    value = mLruCache.put(url, bitmap);
                }
            }
        }
        return value;
    }

    /**
     * 获取缓存图
     *
     * @param url 图片url
     */
    public byte[] getCache(String url) {
        if (mLruCache != null) {
            return mLruCache.get(url);
        }
        return null;
    }

    /**
     * 清除缓存
     */
    public void deleteCache() {
        if (mLruCache != null) {
            mLruCache.evictAll();
        }
    }

    /**
     * 清除指定缓存
     */
    public void removeCache(String url) {
        if (mLruCache != null) {
            mLruCache.remove(url);
        }
    }

    /**
     * 获取当前缓存大小
     */
    public int size() {
        int size = 0;
        if (mLruCache != null) {
            size += mLruCache.size();
        }
        return size;
    }
}
