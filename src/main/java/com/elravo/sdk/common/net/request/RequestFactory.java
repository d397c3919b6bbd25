package com.elravo.sdk.common.net.request;

import com.elravo.sdk.business.engine.AdEngine;
import com.elravo.sdk.util.ResponseDecoder;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * Builds the SDK's requests to its servers: JSON posts (AES when the config says so) and gzip
 * uploads of stats.
 */
public class RequestFactory {

    /** Config "request_encrypt" = 1 turns AES on for JSON posts and their answers. */
    public static boolean isEncryptEnabled(AdEngine engine) {
        return engine != null && engine.getConfigProvider() != null
                && engine.getConfigProvider().getInt("request_encrypt", 0) == 1;
    }

    /** A JSON POST; extra goes into the request's own data (not sent). */
    public static NetRequest createRequest(AdEngine engine, JSONObject body, String url, Map<String, Object> extra) {
        byte[] content = (body != null ? body.toString() : "{}").getBytes(StandardCharsets.UTF_8);
        boolean encrypt = isEncryptEnabled(engine);
        if (encrypt) {
            content = ResponseDecoder.encrypt(content, engine);
        }
        NetRequest request = NetRequest.newBuilder()
                .url(url)
                .header("noah-encrypt", encrypt ? "1" : "0")
                .body(NetRequestBody.create(NetMediaType.parse(encrypt ? "application/octet-stream" : "application/json"), content))
                .build();
        if (extra != null) {
            for (Map.Entry<String, Object> entry : extra.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    request.getRequestData().put(entry.getKey(), entry.getValue());
                }
            }
        }
        return request;
    }

    /** A POST of the data, gzipped. */
    public static NetRequest createUploadRequest(String data, String url, AdEngine engine) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(data.getBytes(StandardCharsets.UTF_8));
            gzip.close();
        } catch (IOException e) {
            return null;
        }
        return NetRequest.newBuilder()
                .url(url)
                .header("Content-Encoding", "gzip")
                .body(NetRequestBody.create(NetMediaType.parse("application/octet-stream"), out.toByteArray()))
                .build();
    }
}
