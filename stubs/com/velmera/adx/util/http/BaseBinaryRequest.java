// Stand-in for the relocated HTTP library (NoHttp-style request queue), which is not served: a file part of a request.
package com.velmera.adx.util.http;

import com.velmera.Cancellable;
import com.velmera.ParamValue;

import java.io.InputStream;

public abstract class BaseBinaryRequest implements ParamValue, Cancellable {
    private final String fileName;
    private final String mimeType;
    private boolean cancelled;

    public BaseBinaryRequest(String fileName, String mimeType) {
        this.fileName = fileName;
        this.mimeType = mimeType == null ? "application/octet-stream" : mimeType;
    }

    public String getFileName() {
        return fileName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public abstract InputStream getInputStream();

    public abstract long getContentLength();

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }
}
