package com.rennolia.cuttadon.umpush;

/**
 * A push tag action finished.
 */
public interface UPushListener {

    void success(String action);
}
