package com.velmera.adx.util.http;

import com.velmera.AdConstants;
import com.velmera.AdError2;
import com.velmera.AesCipher;
import com.velmera.ByteArrayHttpStream;
import com.velmera.CodecUtils;
import com.velmera.NetworkManager;
import com.velmera.Slot;
import com.velmera.StringResponseParser;
import com.velmera.VideoCacheTask;

import java.nio.charset.StandardCharsets;

/**
 * The ADX server calls: ad requests with an encrypted body, tracker pings and file downloads.
 */
public class AdxApi {
    /** The LIMO config address; the SDK config may replace it. */
    public static String configUrl = CodecUtils.decodeToString(AdConstants.encodedPrimary) + "config";

    /** The key the ad request body is encrypted with (the one AdLoadCallback decrypts with). */
    public static String bodyKey = "YOUR_AES_KEY";

    /** Fires a tracker URL (GET), ignoring its answer. */
    public static void postLog(String url) {
        NetworkManager.getInstance().execute(url.hashCode(), new StringResponseParser(url), null);
    }

    /** POSTs the body AES-encrypted; the callback gets the raw (encrypted) answer. */
    public static void postEncryptedBody(String url, String body, Slot<String> callback) {
        StringResponseParser request = new StringResponseParser(url, HttpConnector.POST);
        request.setConnectTimeout(AdConstants.requestTimeout);
        request.setReadTimeout(AdConstants.requestTimeout);
        byte[] data = AesCipher.encrypt(body, bodyKey).getBytes(StandardCharsets.UTF_8);
        request.setRequestBody(new ByteArrayHttpStream(data, "text/plain; charset=utf-8", "utf-8"));
        NetworkManager.getInstance().execute(url.hashCode(), request, callback);
    }

    /**
     * Downloads url into dir, as fileName or (null) the server's name; force downloads again a file
     * that is already there. The download's id is url.hashCode().
     */
    public static void getWithTimeout(String url, String dir, String fileName, boolean force, AdError2 listener) {
        VideoCacheTask task = fileName == null ? new VideoCacheTask(url, HttpConnector.GET, dir, force)
                : new VideoCacheTask(url, HttpConnector.GET, dir, fileName, true, force);
        task.setConnectTimeout(AdConstants.requestTimeout);
        NetworkManager.getInstance().download(url.hashCode(), task, listener);
    }
}
