// Stand-in for the relocated video cache library (AndroidVideoCache), which is not served: a video URL read over HTTP from an offset.
package com.velmera;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Unlike AndroidVideoCache's HttpUrlSource, open here neither follows redirects itself nor records
 * the source's length and mime type.
 */
public class UrlSource {
    private final String url;
    private HttpURLConnection connection;
    private InputStream input;

    public UrlSource(String url) {
        this.url = url;
    }

    public void open(long offset) throws VersionedException {
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (offset > 0) connection.setRequestProperty("Range", "bytes=" + offset + "-");
            input = connection.getInputStream();
        } catch (IOException e) {
            throw new VersionedException("Error opening connection for " + url + " with offset " + offset, e);
        }
    }

    public int read(byte[] buffer) throws VersionedException {
        if (input == null) throw new VersionedException("Error reading data from " + url + ": connection is absent!");
        try {
            return input.read(buffer, 0, buffer.length);
        } catch (IOException e) {
            throw new VersionedException("Error reading data from " + url, e);
        }
    }

    public void close() throws VersionedException {
        IoUtils.closeQuietly(input);
        if (connection != null) connection.disconnect();
    }
}
