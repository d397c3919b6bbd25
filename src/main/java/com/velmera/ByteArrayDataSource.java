/*
 * Serves an in-memory byte array as a seekable stream; each seek builds a fresh stream from the
 * start and skips forward.
 */
package com.velmera;

import java.io.ByteArrayInputStream;

/**
 * A byte array based data source class.
 */
public class ByteArrayDataSource implements SeekableStream {

    private final byte[] data;

    private ByteArrayInputStream stream;

    public ByteArrayDataSource(byte[] data) {
        this.data = data;
    }

    @Override
    public long getPosition() {
        // The position is the bytes consumed, which is the total length minus what remains. It is
        // 0 before the first seek.
        return stream == null ? 0 : data.length - stream.available();
    }

    @Override
    public void seek(long position) {
        stream = new ByteArrayInputStream(data);
        stream.skip(position);
    }

    @Override
    public void close() {

    }

    /**
     * seek must run before read, because the stream only exists after a seek.
     */
    @Override
    public int read(byte[] b) {
        return stream.read(b, 0, b.length);
    }

}
