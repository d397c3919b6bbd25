/*
 * Deletes cache files after a file becomes ready, leaving the keep-or-delete choice to the
 * subclass's shouldDelete. onFileReady queues a CacheCleanTask on one worker thread, so cleanups
 * run one at a time; each task touches the ready file, lists its parent directory and passes that
 * listing to evict.
 */
package com.velmera.adx.util.media.cache.file;

import com.velmera.FileCallback;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @description 文件缓存淘汰策略
 * <p>
 */
public abstract class EvictingFileCache implements FileCallback {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private long totalSize(List<File> files) {
        long size = 0;
        for (File file : files) {
            size += file.length();
        }
        return size;
    }

    private void evict(List<File> files) {
        long size = totalSize(files);
        int totalCount = files.size();
        // A true from shouldDelete keeps a file and false deletes it; the totals shrink after each
        // delete, so with files of 10, 20 and 30 bytes the first call sees 60 and 3 and, if that
        // file goes, the next sees 50 and 2.
        for (File file : files) {
            if (shouldDelete(file, size, totalCount)) {
                continue;
            }
            long length = file.length();
            // A failed delete leaves the running totals unchanged.
            if (file.delete()) {
                totalCount--;
                size -= length;
            }
        }
    }

    private void removeFile(File file) throws IOException {
        FileUtils.touch(file);
        evict(FileUtils.listFiles(file.getParentFile()));
    }

    @Override
    public void onFileReady(File file) {
        executor.submit(new CacheCleanTask(file));
    }

    /**
     * 是否保留该文件，返回 false 时文件会被删除
     *
     * @param file        文件
     * @param totalSize   文件总大小
     * @param totalCount  缓存文件总数量
     */
    public abstract boolean shouldDelete(File file, long totalSize, int totalCount);

    public class CacheCleanTask implements Callable<Void> {
        private final File file;

        public CacheCleanTask(File file) {
            this.file = file;
        }

        @Override
        public Void call() {
            try {
                // Any exception here is dropped, so a failed cleanup ends quietly.
                removeFile(file);
            } catch (Exception e) {
            }
            return null;
        }
    }
}
