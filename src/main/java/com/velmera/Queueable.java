/*
 * Something that can be given a blocking queue and asked whether it is in one.
 */
package com.velmera;

import java.util.concurrent.BlockingQueue;

public interface Queueable {
    void setQueue(BlockingQueue<?> queue);

    boolean inQueue();
}
