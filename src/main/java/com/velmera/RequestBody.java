/*
 * Cancellable request body that reports its type, charset and length and writes itself.
 */
package com.velmera;

import java.io.OutputStream;

public interface RequestBody extends Cancellable{
    String getContentType();
    String getCharset();
    void writeTo(OutputStream out);
    long getContentLength();
}
