/*
 * Completed TaskFuture for a finished request: the parsed body, response headers, cache flag,
 * elapsed time and any exception are handed in at construction. isDone always returns true and
 * isCancelled false, so get returns the body without waiting.
 */
package com.velmera;

import java.util.List;

public class HttpResult<T> implements TaskFuture<T> {
    private final HttpHeaders response;
    private Exception exception;
    private Reusable<T> request;
    private final boolean cached;
    private final T body;
    private final long duration;

    public HttpResult(Reusable<T> request, boolean cached, HttpHeaders response, T body, long duration, Exception exception) {
        this.request = request;
        this.cached = cached;
        this.response = response;
        this.body = body;
        this.duration = duration;
        this.exception = exception;
    }

    /**
     * getStatus and getKey read the response, and getTag reads the request, so those need non-null
     * values.
     */
    @Override
    public int getStatus() {
       return response.getStatusCode();
    }

    @Override
    public long getElapsedTime() {
        return this.duration;
    }

    @Override
    public Reusable<T> getRequest() {
        return this.request;
    }

    @Override
    public HttpHeaders getResponse() {
        return this.response;
    }

    @Override
    public Exception getException() {
        return this.exception;
    }

    @Override
    public Object getTag() {
        return this.request.getTag();
    }

    @Override
    public String getKey() {
        return this.response.getUrl();
    }

    @Override
    public boolean isDone() {
        return true;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public T get() {
        return this.body;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // === 响应头逻辑（处理空指针）===
        ListMultiMap<String, String> headersMap = getResponse();
        // Each header value goes on its own line as "key: value", repeating the key per value,
        // then the body follows: {Content-Type:[text/html]} with body "ok" gives "Content-Type:
        // text/html\nok".
        if (headersMap != null) {
            for (String key : headersMap.keySet()) {
                List<String> values = headersMap.get(key);
                for (String v : values) {
                    if (key != null) {
                        sb.append(key).append(": ");
                    }
                    sb.append(v).append("\n");
                }
            }
        }

        // === 响应体逻辑（处理 null body） ===
        T body = get();
        if (body != null) {
            sb.append(body.toString());
        }

        return sb.toString();
    }
}
