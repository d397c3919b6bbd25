/*
 * Sends one POST on the caller's executor. The body is serialized by GsonUtils, turned into bytes
 * by the crypto's readBytes and sent with the crypto's headers. A 200 reply is read whole as
 * UTF-8, passed through crypto.readString and parsed as BaseBean of the requested type. Non-200
 * codes and any throw go to onFailure; otherwise the timing listener, if present, hears the
 * duration and onSuccess gets the bean.
 */
package com.velmera.core.net;

import com.google.gson.reflect.TypeToken;
import com.velmera.DataSource2;
import com.velmera.ResultCallback;
import com.velmera.media.model.BaseBean;
import com.velmera.utils.GsonUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * One POST of the SDK: the body as JSON, sealed by the given crypto, with its headers; the reply
 * opened by the same crypto and read as BaseBean&lt;T&gt;. Runs on the given executor.
 */
public class LogUploadTask {

    /** Told how long the call took, in ms. */
    public interface TimingListener {
        /**
         * Called only after a successful parse, never on a failure path.
         */
        void onTime(String url, long spendMs);
    }

    public static <T> void upload(ExecutorService executor, String url, Object body, Class<T> dataType,
                                  ResultCallback<BaseBean<T>> callback, int connectTimeout, int readTimeout,
                                  DataSource2 crypto) {
        // Same as the full overload, without a timing listener.
        upload(executor, url, body, dataType, callback, connectTimeout, readTimeout, crypto, null);
    }

    public static <T> void upload(ExecutorService executor, final String url, final Object body, final Class<T> dataType,
                                  final ResultCallback<BaseBean<T>> callback, final int connectTimeout, final int readTimeout,
                                  final DataSource2 crypto, final TimingListener timing) {
        executor.execute(() -> {
            long start = System.currentTimeMillis();
            HttpURLConnection conn = null;
            BaseBean<T> bean;
            try {
                // Serialization and sealing happen before connecting, so a failure here opens no
                // connection.
                byte[] payload = crypto.readBytes(GsonUtils.toJson(body));
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("POST");
                conn.setConnectTimeout(connectTimeout);
                conn.setReadTimeout(readTimeout);
                conn.setDoOutput(true);
                Map<String, String> headers = crypto.getHeaders();
                // A null header map sends no extra headers, and entries whose value is null are
                // skipped.
                if (headers != null) {
                    for (Map.Entry<String, String> h : headers.entrySet()) {
                        if (h.getValue() != null) {
                            conn.setRequestProperty(h.getKey(), h.getValue());
                        }
                    }
                }
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(payload);
                }
                // Any status other than 200, including other 2xx codes, is reported with that code
                // and a message such as "http 404".
                int code = conn.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    callback.onFailure(code, "http " + code);
                    return;
                }
                String reply;
                try (InputStream in = conn.getInputStream()) {
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    byte[] b = new byte[4096];
                    int n;
                    // read returns -1 at end of stream, which ends the loop; a 0 would end it too.
                    while ((n = in.read(b)) > 0) {
                        buf.write(b, 0, n);
                    }
                    reply = new String(buf.toByteArray(), StandardCharsets.UTF_8);
                }
                // Builds the BaseBean<T> type at runtime from the passed class; for example,
                // String.class gives BaseBean<String>.
                Type type = TypeToken.getParameterized(BaseBean.class, dataType).getType();
                bean = GsonUtils.fromJson(crypto.readString(reply), type);
            } catch (Throwable e) {
                // A failure in any step (network, crypto or parsing) reports code -1 with the
                // exception's message, or "null" when it has none.
                callback.onFailure(-1, String.valueOf(e.getMessage()));
                return;
            } finally {
                // finally also runs on the non-200 return and the catch return, so the connection
                // is released on every path.
                if (conn != null) {
                    conn.disconnect();
                }
            }
            // The time is measured from the start of the task on the executor thread, not from the
            // upload call, and covers serializing, the network round trip and parsing.
            if (timing != null) {
                timing.onTime(url, System.currentTimeMillis() - start);
            }
            callback.onSuccess(bean);
        });
    }
}
