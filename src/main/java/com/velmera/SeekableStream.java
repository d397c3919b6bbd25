/*
 * Reads from a byte source that can be repositioned, reporting failures as VersionedException.
 */
package com.velmera;

public interface SeekableStream {

    int read(byte[] buffer) throws VersionedException;

    void seek(long newPosition) throws VersionedException;

    long getPosition() throws VersionedException;

    void close();
}
