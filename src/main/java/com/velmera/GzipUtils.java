/*
 * Compresses byte arrays with GZIP in memory; null or empty input is returned unchanged instead of
 * being wrapped in a gzip header.
 */
package com.velmera;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {

    public static byte[] gzip(byte[] data) throws IOException {
        if (data == null || data.length == 0) {
            return data;
        }
        try (ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
            try (GZIPOutputStream gos = new GZIPOutputStream(bos)) {
                gos.write(data);
                // finish writes the gzip trailer into bos before its bytes are copied, because the
                // streams close only after the return value is taken.
                gos.finish();
                return bos.toByteArray();
            }
        }
    }
}
