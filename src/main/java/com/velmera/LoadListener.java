/*
 * Callbacks for a load: when it starts, when it fails with an error, and when it is cancelled.
 */
package com.velmera;

public interface LoadListener {
    void onStart();

    void onError(UriError error);

    void onCancel(DownloadState state);
}
