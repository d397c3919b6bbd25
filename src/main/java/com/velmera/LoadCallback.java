/*
 * Single-method callback reporting whether a load succeeded, together with a LoadResult.
 */
package com.velmera;

public interface LoadCallback {
    void onComplete(boolean success, LoadResult result);
}
