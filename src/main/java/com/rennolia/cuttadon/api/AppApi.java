package com.rennolia.cuttadon.api;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import me.jessyan.art.base.convert.ApiException;

/**
 * The app API: where it is, and plain GET calls that return the response body.
 */
public final class AppApi {

    private static volatile String baseUrl;

    private AppApi() {
    }

    /**
     * Scheme, host, port and path prefix of the app API.
     */
    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    /**
     * GETs path (with its query) from the app API; IOException when the address is not set or
     * the call fails, ApiException (HTTP code, URL) when the answer is not 200.
     */
    public static String get(String path) throws IOException {
        if (baseUrl == null) {
            throw new IOException("app API address not set");
        }
        String url = baseUrl + path;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new ApiException(connection.getResponseCode(), url, "HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }
}
