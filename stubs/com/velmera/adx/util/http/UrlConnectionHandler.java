// Stand-in for the relocated HTTP library (NoHttp-style request queue), which is not served: sends a request over HttpURLConnection.
package com.velmera.adx.util.http;

import com.velmera.AdRequestConfig;
import com.velmera.HttpRawResult;
import com.velmera.IoUtils;
import com.velmera.RequestHandler;
import com.velmera.Reusable;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class UrlConnectionHandler implements RequestHandler {

    /** Opens the connection for the request with its method, headers, timeouts and body. */
    public static HttpURLConnection open(AdRequestConfig request, String url) throws java.io.IOException {
        BaseHttpRequest base = request instanceof BaseHttpRequest ? (BaseHttpRequest) request : null;
        URL target = new URL(base != null ? base.buildUrl(url) : url);
        HttpURLConnection c = (HttpURLConnection) (request.getProxy() != null ? target.openConnection(request.getProxy()) : target.openConnection());
        if (c instanceof HttpsURLConnection) {
            if (request.getSocketFactory() != null) ((HttpsURLConnection) c).setSSLSocketFactory(request.getSocketFactory());
            if (request.getHostnameVerifier() != null) ((HttpsURLConnection) c).setHostnameVerifier(request.getHostnameVerifier());
        }
        c.setRequestMethod(request.getMethod());
        if (base != null) {
            c.setConnectTimeout(base.getConnectTimeout());
            c.setReadTimeout(base.getReadTimeout());
            c.setInstanceFollowRedirects(base.isFollowRedirects());
            c.setUseCaches(base.isCacheable());
        }
        for (Map.Entry<String, List<Object>> e : request.getHeaders().entrySet()) {
            for (Object v : e.getValue()) c.addRequestProperty(e.getKey(), String.valueOf(v));
        }
        if (base != null && base.hasBody()) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", base.getContentType());
            OutputStream out = c.getOutputStream();
            request.writeTo(out);
            out.close();
        }
        return c;
    }

    /** The response's status, url and headers. */
    public static DefaultHttpHeaders readHeaders(HttpURLConnection c) throws java.io.IOException {
        DefaultHttpHeaders headers = new DefaultHttpHeaders();
        for (Map.Entry<String, List<String>> e : c.getHeaderFields().entrySet()) {
            if (e.getKey() != null) headers.addAll(e.getKey(), e.getValue());
        }
        headers.setStatusCode(c.getResponseCode());
        headers.setUrl(c.getURL().toString());
        return headers;
    }

    @Override
    public HttpRawResult handle(Reusable<?> request) {
        DefaultHttpHeaders headers = new DefaultHttpHeaders();
        HttpURLConnection c = null;
        try {
            c = open(request, request.getUrl());
            headers = readHeaders(c);
            InputStream in = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            if (in != null && !"HEAD".equals(request.getMethod())) {
                IoUtils.copy(in, data);
                IoUtils.closeQuietly(in);
            }
            if (request instanceof BaseHttpRequest) ((BaseHttpRequest) request).setResponse(headers, null);
            return new HttpRawResult(headers, data.toByteArray(), false, null);
        } catch (Exception e) {
            if (request instanceof BaseHttpRequest) ((BaseHttpRequest) request).setResponse(headers, e.getMessage());
            return new HttpRawResult(headers, null, false, e);
        } finally {
            if (c != null) c.disconnect();
        }
    }
}
