/*
 * Output sink that discards every byte and only tallies how many were written, in an AtomicLong so
 * concurrent writers and readers see a consistent total.
 */
package com.velmera;

import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicLong;

public class CountingOutputStream extends OutputStream {

    private final AtomicLong count;

    public CountingOutputStream() {
        this.count = new AtomicLong(0L);
    }

    public long getCount() {
        return this.count.get();
    }

    /**
     * Zero and negative amounts are ignored, so the count never decreases.
     */
    public void addCount(long l) {
        if (l > 0L) {
            this.count.addAndGet(l);
        }

    }

    @Override
    public void close() {
    }

    @Override
    public void flush() {
    }

    @Override
    public void write(int oneByte) {
        this.count.addAndGet(1L);
    }

    @Override
    public void write(byte[] buffer) {
        this.count.addAndGet(buffer.length);
    }

    @Override
    public void write(byte[] buffer, int offset, int star) {
        this.count.addAndGet(star);
    }
}
