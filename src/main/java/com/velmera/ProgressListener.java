package com.velmera;

/**
 * A callback to be invoked when a progress update is emitted during a request.
 */
public interface ProgressListener {

    /**
     * Invoked when a progress update has been emitted.
     *
     * @param progress The percentage of the operation that has been completed
     */
    void onProgress(int progress);
}
