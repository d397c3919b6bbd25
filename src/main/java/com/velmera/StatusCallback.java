/*
 * Listener told of a status change through an active flag and an int state code.
 */
package com.velmera;

public interface StatusCallback {
    /**
     * 状态变化监听
     */
    void onStatusChanged(boolean active, int state);
}
