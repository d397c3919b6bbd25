/*
 * Byte array kept in memory behind the RandomAccessSource interface: write appends by swapping in
 * a longer copy of the array, and readAt reads from a given position in it.
 */
package com.velmera;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

public class MemoryBuffer implements RandomAccessSource {

  private volatile byte[] data;
  private volatile boolean closed;

  public MemoryBuffer() {
    this(new byte[0]);
  }

  public MemoryBuffer(byte[] bytes) {
    data = Preconditions2.checkNotNull(bytes);
  }

  @Override
  public int readAt(byte[] bytes, long offset, int length) {
    // Reading at or past the end returns -1; otherwise fewer than length bytes may be read near
    // the end.
    if (offset >= data.length) {
      return -1;
    }
    if (offset > Integer.MAX_VALUE) {
      throw new IllegalArgumentException("Too long offset for memory cache " + offset);
    }
    // offset 指源数据中的位置，读入目标数组起始处
    ByteArrayInputStream input = new ByteArrayInputStream(data);
    input.skip(offset);
    return input.read(bytes, 0, length);
  }

  @Override
  public long getLength() {
    return data.length;
  }

  @Override
  public void open() {
    closed = true;
  }

  @Override
  public void close() {

  }

  @Override
  public void write(byte[] bytes, int size) {
    Preconditions2.checkNotNull(data);
    Preconditions2.checkArgument(size >= 0 && size <= bytes.length);
    // Example: with 10 bytes held, writing size 4 yields a 14-byte array with the new bytes
    // starting at index 10.
    final byte[] newData = Arrays.copyOf(data, data.length + size);
    System.arraycopy(bytes, 0, newData, data.length, size);
    data = newData;
  }

  @Override
  public boolean isOpen() {
    return closed;
  }
}
