package com.velmera;

import android.text.TextUtils;

import com.velmera.adx.util.http.BaseHttpRequest;
import com.velmera.adx.util.http.HttpConnector;
import com.velmera.adx.util.http.rest.LogUploadTask;

/**
 * A {@link BaseHttpRequest} with a rest mode and an optional custom URL.
 */
public abstract class ApiRequest extends BaseHttpRequest implements RequestConfig {
    private String customUrl;
    private LogUploadTask restMode;
    public ApiRequest(String baseUrl) {
        this(baseUrl, HttpConnector.GET);
    }

    public ApiRequest(String baseUrl, HttpConnector type) {
        super(baseUrl, type);
        restMode = LogUploadTask.DEFAULT;
    }

    /**
     * Gets the rest mode of the request. By default, this is
     * {@link LogUploadTask#DEFAULT}
     *
     * @return The rest mode of the request.
     */
    @Override
    public LogUploadTask getRequest() {
        return restMode;
    }

    /**
     * Sets the rest mode of the request. By default, this is
     * {@link LogUploadTask#DEFAULT}
     *
     * @param restMode The rest mode.
     */
    @Override
    public void setRequest(LogUploadTask restMode) {
        this.restMode = restMode;
    }

    @Override
    public String getUrl() {
        return TextUtils.isEmpty(customUrl)?getBaseUrl():customUrl;
    }
    @Override
    public void setUrl2(String url){
        this.customUrl = url;
    }
}
