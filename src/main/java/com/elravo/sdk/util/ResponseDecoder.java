package com.elravo.sdk.util;

import com.elravo.baseutil.StringUtils;
import com.elravo.sdk.business.engine.AdEngine;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES of the traffic between the SDK and its servers. The key is the MD5 of the host's app key.
 */
public class ResponseDecoder {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private static SecretKeySpec key(AdEngine engine) throws Exception {
        String appKey = AdEngine.getSdkConfig().getAppKey();
        byte[] digest = MessageDigest.getInstance("MD5").digest(
                (StringUtils.isEmpty(appKey) ? "noah" : appKey).getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest, "AES");
    }

    /** The encrypted bytes, or null when encryption failed. */
    public static byte[] encrypt(byte[] data, AdEngine engine) {
        if (data == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key(engine));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    /** The decrypted UTF-8 text (null for null); undecryptable data throws. */
    public static String decode(byte[] data, AdEngine engine) throws IOException {
        if (data == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key(engine));
            return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IOException("decode failed", e);
        }
    }
}
