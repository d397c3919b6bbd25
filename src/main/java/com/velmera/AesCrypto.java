/*
 * Encrypts and decrypts strings with AES, carrying ciphertext as Base64 text. The cipher
 * transformation comes from a Base64-decoded setting read once at class load. Both directions
 * build the same key through buildKey on every call, so a value produced by encrypt can be read
 * back by decrypt.
 */
package com.velmera;

import com.velmera.core.CoreSettings;
import com.velmera.utils.Base64Utils;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密工具类
 */
public class AesCrypto {
    /**
     * Cipher 转换名，以 Base64 编码保存
     */
    private final static String transformation= Base64Utils.decodeStr(CoreSettings.encodedSetting);

    // 将 Base64 字符串解密为明文
    public static String decrypt(String valueStr) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Cipher lookup, init and doFinal failures surface as the declared checked exceptions;
        // CacheAdDao catches them and skips the affected row.
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.DECRYPT_MODE, buildKey());
        byte[] base64str = Base64Utils.decode(valueStr);
        // The plaintext bytes become a String in the platform default charset, matching encrypt's
        // getBytes() call, which also names no charset.
        return new String(cipher.doFinal(base64str));

    }
    /** 将任意长度key，固定扩展成 16 字节（AES-128） */
    private static SecretKeySpec buildKey() {
        try {
            String encryption = "svQ4lF6FLKeZ4vrmaFvXLA==";
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            // The SHA-256 digest is 32 bytes; keeping the first 16 gives an AES-128 key.
            byte[] hash = sha.digest(encryption.getBytes(StandardCharsets.UTF_8));
            byte[] key128 = Arrays.copyOf(hash, 16);
            return new SecretKeySpec(key128, "AES");
        } catch (Exception e) {
            return null;
        }
    }
    // 将明文加密成 Base64 字符串
    public static String encrypt(String plainText) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.ENCRYPT_MODE, buildKey());
        byte[] raw = cipher.doFinal(plainText.getBytes());
        return Base64Utils.encode(raw);
    }

}
