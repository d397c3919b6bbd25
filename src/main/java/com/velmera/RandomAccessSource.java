/*
 * Contract for a byte source that is opened, read at any offset, written from a buffer and closed.
 * Every method except isOpen may throw VersionedException.
 */
package com.velmera;

public interface RandomAccessSource {
    public abstract void open () throws VersionedException;

    public abstract boolean isOpen ();

    public abstract int readAt (byte [] buffer, long readFrom, int length)
        throws VersionedException;

    public abstract void write (byte [] buffer, int length)
        throws VersionedException;

    public abstract void close () throws VersionedException;

    public abstract long getLength () throws VersionedException;
  }
