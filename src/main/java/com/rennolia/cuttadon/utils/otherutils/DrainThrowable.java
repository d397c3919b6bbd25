/*
 * Checked Throwable that carries only a message string.
 */
package com.rennolia.cuttadon.utils.otherutils;

/**
 * 排水
 */

public class DrainThrowable extends Throwable {
    public DrainThrowable(String error) {
        super(error);
    }
}
