/*
 * Opens asset files and reads whole streams into UTF-8 text.
 */
package com.elravo.sdk.util;

import android.content.Context;

import com.elravo.baseutil.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class IOUtil {
    public static InputStream createInputStreamFromAssets(Context context, String path) throws IOException {
        return context.getAssets().open(path);
    }

    /** Reads the whole stream as UTF-8 and closes it. */
    public static String readInputStreamContent(InputStream in) throws IOException {
        // The stream is closed in finally, so it is closed even when reading throws; callers must
        // not reuse it.
        try {
            return new String(IoUtils.readFullBytes(in), StandardCharsets.UTF_8);
        } finally {
            IoUtils.safeClose(in);
        }
    }
}
