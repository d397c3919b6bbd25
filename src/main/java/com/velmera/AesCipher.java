/*
 * Encrypts and decrypts strings with an AES key derived from a secret string. The cipher
 * transformation is read from a decoded constant, and CodecUtils turns ciphertext bytes into text
 * and back. Both public methods log any exception and return an empty string instead of throwing,
 * so a caller cannot tell a failure from empty input.
 */
package com.velmera;

import com.velmera.adx.util.LogUtil2;
import com.velmera.adx.util.StringUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@SuppressWarnings("all")
public class AesCipher {

    private static final String TRANSFORMATION = CodecUtils.decodeToString(AdConstants.encodedTertiary);
    private static final String ALGORITHM = "AES";

    private static final String PROVIDER_NAME = "BC";
    private static final String CHARSET_NAME = "utf-8";

    /**
     * Derives a 128-bit key: SHA-256 yields 32 bytes and the first 16 are kept, so a secret of any
     * length maps to a key of fixed size. Returns null if hashing fails.
     */
    private static SecretKeySpec createSecretKey(String key) {
        SecretKeySpec s = null;
        try {
            // 将密钥字符串进行哈希处理
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            byte[] hashedKey = sha.digest(key.getBytes(StandardCharsets.UTF_8));
            byte[] aesKey = Arrays.copyOf(hashedKey, 16); // 使用前16个字节作为AES密钥

            s = new SecretKeySpec(aesKey, "AES");
        } catch (Exception e) {
            LogUtil2.error("createSecretKey error", "e : " + e);
        }
        return s;
    }

    /**
     * Uses the secret's bytes in the platform default charset directly as the key, so a cipher
     * init refuses any byte length that is not a valid AES key size. An empty or null secret is
     * caught here and gives null.
     */
    private static SecretKeySpec createRawSecretKey(String key) {
        SecretKeySpec s = null;
        try {
            s = new SecretKeySpec(key.getBytes(), ALGORITHM);
        } catch (Exception e) {
            LogUtil2.error("createSecretKey error", "e : " + e);
        }
        return s;
    }

    /**
     * 加密字符串
     *
     * @param data       加密的字符串
     * @param secretStr  密钥
     *                   return 加密后的密文
     */
    public static String encrypt(String data, String secretStr) {
        // A null or empty data or secret returns an empty string without touching the cipher.
        if (StringUtil.isEmpty(data) || StringUtil.isEmpty(secretStr)) {
            return "";
        }
        try {
            SecretKeySpec secretKey = createSecretKey(secretStr);
            //获取Cipher对象
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            /**
             * ENCRYPT_MODE           用于加密的常量         1
             * DECRYPT_MODE           用于解密的常量         2
             * WRAP_MODE              用于包装密钥的常量      3
             * UNWRAP_MODE            用于解包装密钥的常量    4
             **/
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            byte[] result = cipher.doFinal(data.getBytes());
            //返回加密字符串
            return CodecUtils.encode(result);
        } catch (Exception e) {
            LogUtil2.error("encrypt error", "e : " + e);
        }
        return "";
    }

    /**
     * 解密字符串
     *
     * @param data      解密的字符串
     * @param secretStr 密钥
     *                  return 解密数据
     */
    public static String decrypt(String data, String secretStr) {
        // Unlike encrypt, there is no input check here. Null or undecodable data, or a wrong
        // secret, ends in the catch and yields an empty string.
        try {
            SecretKeySpec secretKey = createSecretKey(secretStr);
            //解码
            byte[] dataByte = CodecUtils.decode(data);
            //获取Cipher对象
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            //第一个参数代表是解密的模式
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            //解密的字节
            byte[] result = cipher.doFinal(dataByte);
            //将解密的字节 转为String
            return new String(result, CHARSET_NAME);
        } catch (Exception e) {
            LogUtil2.error("decrypt error", "e : " + e);
        }
        return "";
    }

}
