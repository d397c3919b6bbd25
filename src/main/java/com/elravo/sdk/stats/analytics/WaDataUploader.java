/*
 * Sends one stats file per request and judges the server's reply. filterFiles keeps only the first
 * non-empty file, and buildRequest turns the head of that list into an upload request.
 * buildUploadUrl appends a query carrying the app code, a hashed user id, the current time and a
 * short checksum. handleResponse counts the upload as done only when the HTTP call succeeded and
 * the body begins with retcode=0.
 */
package com.elravo.sdk.stats.analytics;

import android.text.TextUtils;

import com.elravo.baseutil.HashHelper;
import com.elravo.baseutil.StringUtils;
import com.elravo.baseutil.TextHelper;
import com.elravo.sdk.business.engine.AdEngine;
import com.elravo.sdk.common.net.request.NetRequest;
import com.elravo.sdk.common.net.request.NetResponse;
import com.elravo.sdk.common.net.request.RequestFactory;
import com.elravo.sdk.stats.common.StatsConfig;
import com.elravo.sdk.stats.common.StatsUploader;
import com.elravo.sdk.util.UserIdHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WaDataUploader extends StatsUploader {
    /**
     * URL 上传请求格式，请勿修改
     */
    private static final String UPLOAD_QUERY_FORMAT = "?zip=gzip&app=%s&uuid=%s&vno=%s&chk=%s";
    private static final String CHECK_SECRET = "YOUR_CHECK_SECRET";
    private static final String APP_CODE = "YOUR_APP_CODE";

    public WaDataUploader(AdEngine engine, StatsConfig config) {
        super(engine, config);
    }

    @Override
    protected NetRequest buildRequest(List<String> files, AdEngine engine) {
        // An empty list yields no request. With a non-empty list only the first file is sent,
        // which matches filterFiles returning at most one.
        if (files.isEmpty()) {
            return null;
        }
        return RequestFactory.createUploadRequest(files.get(0), buildUploadUrl(), engine);
    }

    protected String buildUploadUrl() {
        String uploadUrl = config.getUploadUrl();
        // An empty configured URL falls back to the built-in endpoint.
        if (TextUtils.isEmpty(uploadUrl)) {
            uploadUrl = "https://sdk-log.example/sdk_log";
        }
        String uuid = engine.getParamProvider().getValue("utdid");
        // The utdid parameter is preferred, and the user id helper is used only when it is empty;
        // either value is MD5-hashed before it goes into the URL.
        uuid = StringUtils.isEmpty(uuid) ? UserIdHelper.getUserId() : uuid;
        uuid = HashHelper.digestMd5(uuid);

        // The same millisecond string goes into both the checksum input and the vno field, so the
        // two always agree.
        String timestampStr = String.valueOf(System.currentTimeMillis());
        String md5str = APP_CODE + uuid + timestampStr + CHECK_SECRET;
        String check = HashHelper.digestMd5(md5str);
        // Keeps the digest from index 24 on; for a 32-character hex digest those are its last 8
        // characters, which are sent as chk.
        check = check.substring(24);
        String appCode = APP_CODE;
        return uploadUrl + String.format(UPLOAD_QUERY_FORMAT, appCode, uuid, timestampStr, check);
    }

    @Override
    protected boolean handleResponse(NetResponse response) {
        if (!response.isSuccessful()) {
            return false;
        }
        try {
            String respStr = response.body().string();
            boolean isSuc = false;
            // A blank body counts as failure, and so does an IOException while reading the body.
            if (!TextHelper.isEmptyOrSpaces(respStr)) {
                isSuc = respStr.startsWith("retcode=0");
            }
            return isSuc;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected List<File> filterFiles(List<File> files) {
        List<File> result = new ArrayList<>();
        if (files.isEmpty()) {
            return result;
        }
        // 返回第一个非空文件
        for (File file : files) {
            if (file.length() > 0) {
                result.add(file);
                break;
            }
        }
        return result;
    }

    @Override
    protected String getLogTag() {
        return "WaStatsDataUploader";
    }
}
