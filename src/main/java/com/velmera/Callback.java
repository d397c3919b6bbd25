/*
 * Failure-only callback; DefaultDeepLinkOpener calls onFailure when opening the landing page
 * throws.
 */
package com.velmera;

public interface Callback {
    /**
     * 返回失败时的回调。
     */
    void onFailure();
}
