/*
 * Extends AdRequestConfig with a settable LogUploadTask and a URL getter and setter.
 */
package com.velmera;

import com.velmera.adx.util.http.rest.LogUploadTask;

public interface RequestConfig extends AdRequestConfig {
    LogUploadTask getRequest();
    void setRequest(LogUploadTask request);

    String getUrl();
    void setUrl2(String url);
}
