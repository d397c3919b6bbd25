/*
 * Three priority levels as plain constants carrying no numeric value.
 */
package com.velmera;

public enum ThreadPriority {
    MAX_PRIORITY,
    MIN_PRIORITY,
    NORM_PRIORITY;

    private ThreadPriority() {
    }
}
