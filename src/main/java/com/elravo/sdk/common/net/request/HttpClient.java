/*
 * Runs NetRequests over HttpURLConnection. perform opens the connection, applies timeouts, method
 * and headers, writes the body if there is one, and reads the whole response, error body included,
 * into a NetResponse. A Call wraps one request: execute runs perform on the calling thread and
 * turns any exception into null. enqueue runs perform on the ThreadManager pool and reports either
 * onResponse or onNetError. Any HTTP status, 4xx and 5xx included, counts as a response; only
 * exceptions become a NetError.
 */
package com.elravo.sdk.common.net.request;

import com.elravo.baseutil.IoUtils;
import com.elravo.baseutil.ThreadManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Sends {@link NetRequest}s over HttpURLConnection, at once or on the background pool.
 */
public class HttpClient {

    public Call newCall(NetRequest request) {
        return new Call(request);
    }

    public Call send(NetRequest request) {
        return newCall(request);
    }

    /**
     * Blocking. It is protected so a subclass can replace the transport while Call keeps working
     * through it.
     */
    protected NetResponse perform(NetRequest request) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            conn.setConnectTimeout(request.getConnectTimeout());
            conn.setReadTimeout(request.getReadTimeout());
            conn.setRequestMethod(request.getMethod());
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            NetRequestBody body = request.getBody();
            if (body != null) {
                conn.setDoOutput(true);
                // A Content-Type header set on the request wins over the body's media type.
                if (body.getMediaType() != null && !request.getHeaders().containsKey("Content-Type")) {
                    conn.setRequestProperty("Content-Type", body.getMediaType().toString());
                }
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(body.getContent());
                } finally {
                    IoUtils.safeClose(out);
                }
            }
            int code = conn.getResponseCode();
            // For status 400 and above, getInputStream throws, so the error stream is read. That
            // stream can be null, which leaves the content empty.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            byte[] content = new byte[0];
            if (in != null) {
                try {
                    content = IoUtils.readFullBytes(in);
                } finally {
                    IoUtils.safeClose(in);
                }
            }
            return new NetResponse(request, code, content);
        } finally {
            // In finally, so the connection is released on both success and failure.
            conn.disconnect();
        }
    }

    /**
     * Inner class: each Call sends through its enclosing client's perform.
     */
    public class Call {
        private final NetRequest request;

        Call(NetRequest request) {
            this.request = request;
        }

        /** Sends now; null when no response came. */
        public NetResponse execute() {
            try {
                return perform(request);
            } catch (Exception e) {
                // The cause is dropped here; enqueue is the path that reports the exception's
                // message.
                return null;
            }
        }

        public void enqueue(final RequestCallback callback) {
            ThreadManager.execute(new Runnable() {
                @Override
                public void run() {
                    NetResponse response;
                    try {
                        response = perform(request);
                    } catch (Exception e) {
                        if (callback != null) {
                            // Code -1 for every exception, and the message is "null" when the
                            // exception has none.
                            callback.onNetError(request, new NetError(-1, String.valueOf(e.getMessage())));
                        }
                        return;
                    }
                    // Called on the pool thread, not the main thread.
                    if (callback != null) {
                        callback.onResponse(response);
                    }
                }
            });
        }
    }
}
