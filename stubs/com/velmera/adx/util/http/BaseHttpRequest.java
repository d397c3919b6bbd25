// Stand-in for the relocated HTTP library (NoHttp-style request queue), which is not served: the base of every request (url, method, params, headers, body, timeouts, queue state).
package com.velmera.adx.util.http;

import com.velmera.AdRequestConfig;
import com.velmera.HttpHeaders;
import com.velmera.InsertionOrderMap;
import com.velmera.IoUtils;
import com.velmera.ListMultiMap;
import com.velmera.ParamValue;
import com.velmera.Priority;
import com.velmera.RequestBody;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpCookie;
import java.net.Proxy;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * Unlike NoHttp's BasicRequest, which makes a new multipart boundary for each request, every
 * request here shares one fixed boundary. String parts of a multipart body also go out without the
 * text/plain Content-Type line that NoHttp writes for them.
 */
public abstract class BaseHttpRequest implements AdRequestConfig {
    private static final String BOUNDARY = "--VelmeraFormBoundary";
    private String baseUrl;
    private final HttpConnector method;
    private final ListMultiMap<String, Object> headers = new InsertionOrderMap<>();
    private final ListMultiMap<String, Object> params = new InsertionOrderMap<>();
    private RequestBody requestBody;
    private String charset = "utf-8";
    private String contentType;
    private Proxy proxy;
    private SSLSocketFactory socketFactory;
    private HostnameVerifier hostnameVerifier;
    private int connectTimeout = 10000;
    private int readTimeout = 10000;
    private int retryCount;
    private boolean followRedirects = true;
    private boolean cacheable = true;
    private Object tag;
    private Priority priority = Priority.DEFAULT;
    private int index;
    private BlockingQueue<?> queue;
    private volatile boolean started;
    private volatile boolean finished;
    private volatile boolean cancelled;
    private HttpHeaders responseHeaders;
    private String errorMessage;

    public BaseHttpRequest(String url, HttpConnector method) {
        this.baseUrl = url;
        this.method = method == null ? HttpConnector.GET : method;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /** The URL to connect to: for a method without a body the params are added as the query. */
    public String buildUrl(String url) {
        if (method.allowRequestBody() || params.isEmpty() || hasBinary()) return url;
        return url + (url.contains("?") ? "&" : "?") + encodeParams();
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setConnectTimeout(int timeout) {
        this.connectTimeout = timeout;
    }

    public boolean isFollowRedirects() {
        return followRedirects;
    }

    public boolean isCacheable() {
        return cacheable;
    }

    /** Called by the connection with the response's headers. */
    public void setResponse(HttpHeaders headers, String error) {
        this.responseHeaders = headers;
        this.errorMessage = error;
    }

    public String getContentType() {
        if (requestBody != null) return requestBody.getContentType();
        if (hasBinary()) return "multipart/form-data; boundary=" + BOUNDARY;
        if (contentType != null) return contentType;
        return "application/x-www-form-urlencoded; charset=" + charset;
    }

    public boolean hasBody() {
        return method.allowRequestBody() && (requestBody != null || !params.isEmpty());
    }

    private boolean hasBinary() {
        for (Object v : params.values()) {
            if (v instanceof File || v instanceof BaseBinaryRequest) return true;
        }
        return false;
    }

    private String encodeParams() {
        StringBuilder sb = new StringBuilder();
        try {
            for (String key : params.keySet()) {
                for (Object v : params.get(key)) {
                    if (sb.length() > 0) sb.append('&');
                    sb.append(URLEncoder.encode(key, charset)).append('=').append(URLEncoder.encode(String.valueOf(v), charset));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
        return sb.toString();
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        if (requestBody != null) {
            requestBody.writeTo(out);
        } else if (!hasBinary()) {
            out.write(encodeParams().getBytes(charset));
        } else {
            for (String key : params.keySet()) {
                for (Object v : params.get(key)) {
                    StringBuilder head = new StringBuilder("--").append(BOUNDARY).append("\r\nContent-Disposition: form-data; name=\"").append(key).append('"');
                    InputStream in = null;
                    if (v instanceof File) {
                        head.append("; filename=\"").append(((File) v).getName()).append("\"\r\nContent-Type: application/octet-stream");
                        in = new FileInputStream((File) v);
                    } else if (v instanceof BaseBinaryRequest) {
                        BaseBinaryRequest b = (BaseBinaryRequest) v;
                        head.append("; filename=\"").append(b.getFileName()).append("\"\r\nContent-Type: ").append(b.getMimeType());
                        in = b.getInputStream();
                    } else {
                        in = new ByteArrayInputStream(String.valueOf(v).getBytes(charset));
                    }
                    out.write(head.append("\r\n\r\n").toString().getBytes(charset));
                    if (in != null) {
                        IoUtils.copy(in, out);
                        IoUtils.closeQuietly(in);
                    }
                    out.write("\r\n".getBytes(charset));
                }
            }
            out.write(("--" + BOUNDARY + "--\r\n").getBytes(charset));
        }
    }

    @Override
    public void addCookie(HttpCookie cookie) {
        if (cookie != null) addHeader("Cookie", cookie.getName() + "=" + cookie.getValue());
    }

    @Override
    public void addHeader(String key, String value) {
        headers.add(key, value);
    }

    @Override
    public void cancel2() {
        cancel();
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public long getExpireTime() {
        return 0;
    }

    @Override
    public HttpConnector getHttpClient() {
        return method;
    }

    @Override
    public ListMultiMap<String, Object> getHeaders() {
        return headers;
    }

    @Override
    public RequestBody getRequestBody() {
        return requestBody;
    }

    @Override
    public HttpHeaders getResponseHandler() {
        return responseHeaders;
    }

    @Override
    public Object getTag() {
        return tag;
    }

    @Override
    public Proxy getProxy() {
        return proxy;
    }

    @Override
    public String getResponseBody() {
        return responseHeaders == null ? null : responseHeaders.getText();
    }

    @Override
    public List<Object> getHeaderValues(String key) {
        return headers.get(key);
    }

    @Override
    public HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }

    @Override
    public SSLSocketFactory getSocketFactory() {
        return socketFactory;
    }

    @Override
    public void reset() {
        params.clear();
        requestBody = null;
    }

    @Override
    public void setRetryCount(int count) {
        this.retryCount = count;
    }

    @Override
    public void setRequestBody(RequestBody body) {
        this.requestBody = body;
    }

    @Override
    public void setInputStream(InputStream stream, String contentType) {
        setRequestBody(new BinaryBody(stream, contentType, charset));
    }

    @Override
    public void setBaseUrl(String url) {
        this.baseUrl = url;
    }

    @Override
    public void setUrl(String url) {
        this.baseUrl = url;
    }

    @Override
    public void putByte(String key, byte value) {
        params.add(key, value);
    }

    @Override
    public void putChar(String key, char value) {
        params.add(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        params.add(key, value);
    }

    @Override
    public void putFloat(String key, float value) {
        params.add(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        params.add(key, value);
    }

    @Override
    public void putLong(String key, long value) {
        params.add(key, value);
    }

    @Override
    public void putParam(String key, ParamValue value) {
        params.add(key, value);
    }

    @Override
    public void putFile(String key, File file) {
        params.add(key, file);
    }

    @Override
    public void putString(String key, String value) {
        params.add(key, value);
    }

    @Override
    public void putParamList(String key, List<ParamValue> values) {
        for (ParamValue v : values) params.add(key, v);
    }

    @Override
    public void putShort(String key, short value) {
        params.add(key, value);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        params.add(key, value);
    }

    @Override
    public void removeHeader(String key) {
        headers.remove(key);
    }

    @Override
    public void setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
    }

    @Override
    public void setCharset(String charset) {
        this.charset = charset;
    }

    @Override
    public void setCookie(String key, String value) {
        addHeader("Cookie", key + "=" + value);
    }

    @Override
    public void setProxy(Proxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void setHeader(String key, String value) {
        headers.put(key, value);
    }

    @Override
    public void setHeaders(Map<String, String> map) {
        for (Map.Entry<String, String> e : map.entrySet()) setHeader(e.getKey(), e.getValue());
    }

    @Override
    public void setHostnameVerifier(HostnameVerifier verifier) {
        this.hostnameVerifier = verifier;
    }

    @Override
    public void setSocketFactory(SSLSocketFactory factory) {
        this.socketFactory = factory;
    }

    @Override
    public void setJson(JSONObject json) {
        try {
            setRequestBody(new BinaryBody(new ByteArrayInputStream(json.toString().getBytes(charset)), "application/json; charset=" + charset, charset));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    @Override
    public void setAccept(String accept) {
        setHeader("Accept", accept);
    }

    @Override
    public void setUserAgent(String userAgent) {
        setHeader("User-Agent", userAgent);
    }

    @Override
    public void setReferer(String referer) {
        setHeader("Referer", referer);
    }

    @Override
    public void putParam2(String key, ParamValue value) {
        putParam(key, value);
    }

    @Override
    public void putFileAt(String key, File file) {
        putFile(key, file);
    }

    @Override
    public void putParamListAt(String key, List<ParamValue> values) {
        putParamList(key, values);
    }

    @Override
    public void setFollowRedirects(boolean follow) {
        this.followRedirects = follow;
    }

    @Override
    public int getRetryCount() {
        return retryCount;
    }

    @Override
    public int getMaxRetries() {
        return retryCount;
    }

    @Override
    public int getStatusCode() {
        return responseHeaders == null ? 0 : responseHeaders.getStatusCode();
    }

    @Override
    public void recycle() {
        started = false;
        finished = false;
        cancelled = false;
        queue = null;
    }

    @Override
    public void setPriority(int priority) {
        Priority[] all = Priority.values();
        setPriority(all[Math.max(0, Math.min(priority, all.length - 1))]);
    }

    @Override
    public void setReadTimeout(int timeout) {
        this.readTimeout = timeout;
    }

    @Override
    public void setTagObject(Object tag) {
        this.tag = tag;
    }

    @Override
    public String getMethod() {
        return method.name();
    }

    @Override
    public void setParam(String key, String value) {
        params.put(key, value);
    }

    @Override
    public void setQueryParams(Map<String, String> map) {
        for (Map.Entry<String, String> e : map.entrySet()) setParam(e.getKey(), e.getValue());
    }

    @Override
    public boolean isCanceled() {
        return cancelled;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void cancel() {
        cancelled = true;
        if (requestBody != null) requestBody.cancel();
    }

    @Override
    public boolean isRetryable() {
        return retryCount > 0;
    }

    @Override
    public Priority getPriority() {
        return priority;
    }

    @Override
    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public void start() {
        started = true;
    }

    @Override
    public boolean isStarted() {
        return started;
    }

    @Override
    public void finish() {
        finished = true;
        if (queue != null) queue.remove(this);
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public void setQueue(BlockingQueue<?> queue) {
        this.queue = queue;
    }

    @Override
    public boolean inQueue() {
        return queue != null && queue.contains(this);
    }

    @Override
    public void cancelByTag(Object tag) {
        if (this.tag != null && this.tag.equals(tag)) cancel();
    }

    @Override
    public boolean isRunning() {
        return started && !finished;
    }

    @Override
    public int compareTo(AdRequestConfig other) {
        int byPriority = other.getPriority().ordinal() - getPriority().ordinal();
        return byPriority != 0 ? byPriority : getIndex() - other.getIndex();
    }
}
