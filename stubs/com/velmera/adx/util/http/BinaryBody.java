// Stand-in for the relocated HTTP library (NoHttp-style request queue), which is not served: a request body read from a stream.
package com.velmera.adx.util.http;

import com.velmera.IoUtils;
import com.velmera.RequestBody;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BinaryBody implements RequestBody {
    private final InputStream stream;
    private final String contentType;
    private final String charset;
    private boolean cancelled;

    public BinaryBody(InputStream stream, String contentType) {
        this(stream, contentType, "utf-8");
    }

    public BinaryBody(InputStream stream, String contentType, String charset) {
        this.stream = stream;
        this.contentType = contentType == null ? "application/octet-stream" : contentType;
        this.charset = charset;
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public String getCharset() {
        return charset;
    }

    @Override
    public void writeTo(OutputStream out) {
        try {
            IoUtils.copy(stream, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public long getContentLength() {
        try {
            return stream.available();
        } catch (IOException e) {
            return 0;
        }
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void cancel() {
        cancelled = true;
        IoUtils.closeQuietly(stream);
    }
}
