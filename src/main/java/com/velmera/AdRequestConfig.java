/*
 * Declares an HTTP request contract as signatures only: setters and put methods for headers,
 * cookies, typed parameters, files, body, proxy and TLS settings, and getters for status code,
 * response body, error message and retry counts. An implementation must also satisfy every
 * interface it extends.
 */
package com.velmera;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpCookie;
import java.net.Proxy;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONObject;

import com.velmera.adx.util.http.HttpConnector;

/**
 * Extending Comparable obliges each implementation to supply compareTo against other
 * AdRequestConfig objects.
 */
public abstract interface AdRequestConfig
  extends StateHolder, Startable, Queueable, Finishable, Cancellable, Taggable, Comparable<AdRequestConfig>
{
  public abstract void addCookie(HttpCookie cookie);

  public abstract void addHeader(String key, String value);

  public abstract void cancel2();

  public abstract String getErrorMessage();

  public abstract long getExpireTime();

  public abstract HttpConnector getHttpClient();

  public abstract ListMultiMap<String, Object> getHeaders();

  public abstract RequestBody getRequestBody();

  public abstract HttpHeaders getResponseHandler();

  public abstract Object getTag();

  public abstract Proxy getProxy();

  public abstract String getResponseBody();

  public abstract List<Object> getHeaderValues(String key);

  public abstract HostnameVerifier getHostnameVerifier();

  public abstract SSLSocketFactory getSocketFactory();

  public abstract void reset();

  public abstract void setRetryCount(int count);

  public abstract void setRequestBody(RequestBody body);

  public abstract void setInputStream(InputStream stream, String contentType);

  public abstract void setBaseUrl(String url);

  public abstract void setUrl(String url);

  public abstract void putByte(String key, byte value);

  public abstract void putChar(String key, char value);

  public abstract void putDouble(String key, double value);

  public abstract void putFloat(String key, float value);

  public abstract void putInt(String key, int value);

  public abstract void putLong(String key, long value);

  public abstract void putParam(String key, ParamValue value);

  public abstract void putFile(String key, File file);

  public abstract void putString(String key, String value);

  public abstract void putParamList(String key, List<ParamValue> values);

  public abstract void putShort(String key, short value);

  public abstract void putBoolean(String key, boolean value);

  public abstract void removeHeader(String key);

  public abstract void setCacheable(boolean cacheable);

  public abstract void setCharset(String charset);

  public abstract void setCookie(String key, String value);

  public abstract void setProxy(Proxy proxy);

  public abstract void setHeader(String key, String value);

  public abstract void setHeaders(Map<String, String> headers);

  public abstract void setHostnameVerifier(HostnameVerifier verifier);

  public abstract void setSocketFactory(SSLSocketFactory factory);

  public abstract void setJson(JSONObject json);

  public abstract void setContentType(String contentType);

  public abstract void setAccept(String accept);

  public abstract void setUserAgent(String userAgent);

  public abstract void setReferer(String referer);

  public abstract void putParam2(String key, ParamValue value);

  public abstract void putFileAt(String key, File file);

  public abstract void putParamListAt(String key, List<ParamValue> values);

  public abstract void setFollowRedirects(boolean follow);

  public abstract int getRetryCount();

  public abstract int getMaxRetries();

  public abstract int getStatusCode();

  public abstract void recycle();

  public abstract void setPriority(int priority);

  public abstract void setReadTimeout(int timeout);

  public abstract void setTagObject(Object tag);

  public abstract String getMethod();

  public abstract void setParam(String key, String value);

  public abstract void setQueryParams(Map<String, String> params);

  public abstract boolean isCanceled();

  /**
   * Declared to throw IOException, so a caller writing to a stream must handle or propagate write
   * failures.
   */
  public abstract void writeTo(OutputStream stream)
    throws IOException;

  public abstract boolean isRetryable();

  /**
   * Returns false by default, so an implementation has to override this for isRunning ever to
   * report true.
   */
  public default boolean isRunning()
  {
    return false;
  }
}
