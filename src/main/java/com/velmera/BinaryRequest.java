/*
 * Turns a Bitmap into an in-memory PNG stream that the base request sends as binary content. The
 * stream is built once in the constructor. An unusable bitmap cancels the request instead, leaving
 * the stream null.
 */
package com.velmera;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import com.velmera.adx.util.http.BaseBinaryRequest;

public class BinaryRequest extends BaseBinaryRequest {

    /**
     * Null when construction cancelled early; getInputStream then returns null and
     * getContentLength returns 0.
     */
    private InputStream data;

    public BinaryRequest(Bitmap bitmap, String fileName) {
        this(bitmap, fileName, null);
    }

    public BinaryRequest(Bitmap bitmap, String fileName, String mime) {
        super(fileName, mime);

        // Returns before compressing, so data is never assigned for a null or recycled bitmap.
        if (bitmap == null || bitmap.isRecycled()) {
            Log.e("Binary", "Binary was cancelled, because the Bitmap is null or bitmap is recycled.");
            super.cancel();
            return;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 is ignored for lossless PNG. The caller's bitmap is recycled right after, so
        // it must not be used again.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        bitmap.recycle();

        // Closing a ByteArrayOutputStream keeps its buffer, so toByteArray still works below.
        IoUtils.closeQuietly(baos);

        this.data = new ByteArrayInputStream(baos.toByteArray());
    }

    @Override
    public InputStream getInputStream() {
        return data;
    }

    @Override
    public long getContentLength() {
        long length = 0;
        try {
            if (data != null) {
                // For a ByteArrayInputStream, available() is the number of unread bytes, so the
                // length shrinks once reading starts.
                length = data.available();
            }
        } catch (IOException e) {

        }

        return length;
    }

    @Override
    public void cancel() {
        IoUtils.closeQuietly(data);
        super.cancel();
    }
}
