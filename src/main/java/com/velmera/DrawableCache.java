package com.velmera;

import android.graphics.drawable.Drawable;

import java.util.concurrent.locks.ReentrantLock;

/**
 * 缓存图片
 */
public interface DrawableCache extends TextSource {

    /**
     * 获取一个资源的Lock
     *
     * @param key 图片URI
     * @return Lock 锁
     */
    ReentrantLock lockFor(String key);

    /**
     * 获取一个缓存
     *
     * @param key 图片URI
     * @return Drawable
     */
    Drawable get(String key);

    /**
     * 往缓存区添加一个Drawable
     *
     * @param key      图片URI
     * @param drawable Drawable数据
     */
    void put(String key, Drawable drawable);

    /**
     * 删除一张缓存
     *
     * @param key 图片URI
     * @return Drawable
     */
    Drawable remove(String key);

    /**
     * 清理缓存
     */
    void clear();

    /**
     * 关闭
     */
    void close();

    /**
     * 是否以关闭
     *
     * @return 是否以关闭
     */
    boolean isClosed();

    /**
     *
     * 获取当前缓存
     * @return 返回缓存内图片数大小
     */
    long getSize();

    /**
     *
     * 最大缓存数
     * @return 最大缓存图片数
     */
    long getMaxSize();
}
