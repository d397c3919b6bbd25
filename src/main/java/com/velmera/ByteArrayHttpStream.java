/*
 * BinaryBody whose content is read from an in-memory byte array, given either a charset alone or a
 * content type plus charset.
 */
package com.velmera;

import com.velmera.adx.util.http.BinaryBody;

import java.io.ByteArrayInputStream;

public class ByteArrayHttpStream extends BinaryBody {
  public ByteArrayHttpStream(byte[] data, String charset) {
    super(new ByteArrayInputStream(data), charset);
  }

  public ByteArrayHttpStream(byte[] data, String contentType, String charset) {
    super(new ByteArrayInputStream(data), contentType, charset);
  }
}
