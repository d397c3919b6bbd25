/*
 * A singleton that AES-encrypts bytes into Base64 text and decrypts Base64 text back to a String,
 * in CBC mode with PKCS5 padding. It uses one key and one IV, built once in the private
 * constructor. The public methods hand off to private helpers that create a fresh Cipher on each
 * call, so the key spec and the IV are the only shared state.
 */
package me.jessyan.art.encrypt;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class MkAES {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile MkAES instance;
    /**
     * AES是加密方式 CBC是工作模式 PKCS5Padding是填充模式
     */
    private final String CIPHERMODEPADDING = "AES/CBC/PKCS5Padding";
    private SecretKeySpec skforAES = null;
    private IvParameterSpec IV; // 16位

    /**
     * The IV must be 16 bytes, the AES block size, and the key must be 16, 24 or 32 bytes. Other
     * lengths make cipher init throw inside the helpers, where the exception is caught.
     */
    private MkAES() {
        try {
            // 16位
            byte[] aesKey = "YOUR_AES_KEY_16B".getBytes("ASCII");
            /*
             * 转换为AES专用密钥
             */
            skforAES = new SecretKeySpec(aesKey, "AES");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // getBytes() here uses the platform default charset, unlike the key, which is encoded as
        // ASCII.
        final byte[] iv = "YOUR_AES_IV_16BY".getBytes();// 16位
        IV = new IvParameterSpec(iv);
    }


    public static MkAES getInstance() {
        if (instance == null) {
            synchronized (MkAES.class) {
                if (instance == null) {
                    instance = new MkAES();
                }
            }
        }
        return instance;
    }

    public String encrypt(byte[] palinText) {
        byte[] ciphertext = encrypt(CIPHERMODEPADDING, skforAES, IV, palinText);
        String base64_ciphertext = new String(Base64Encoder.encode(ciphertext));
        return base64_ciphertext;

    }


    public String decrypt(String base64_ciphertext) {
        try {
            byte[] ciphertext = Base64Decoder.decodeToBytes(base64_ciphertext);
            // When the helper fails it returns null, and new String(null) throws a
            // NullPointerException that the catch turns into an empty string. So an empty result
            // means either an empty plaintext or a failure. The text is decoded with the platform
            // default charset.
            String sTemp = new String(decrypt(CIPHERMODEPADDING, skforAES, IV, ciphertext));
            return sTemp;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * @param algorithmName   加密的方式：DES，AES
     * @param key             密钥
     * @param paramSpec       IV的初始化向量
     * @param plaintext       要加密的文本
     * @return 加密后的密文
     */
    private byte[] encrypt(String algorithmName, SecretKey key, IvParameterSpec paramSpec, byte[] plaintext) {
        Cipher cipher;
        byte[] ciphertext = null;
        try {
            cipher = Cipher.getInstance(algorithmName);// 实例化指定算法的Cipher对象
            cipher.init(Cipher.ENCRYPT_MODE, key, paramSpec);// 初始化Cipher
            ciphertext = cipher.doFinal(plaintext);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ciphertext;
    }

    /**
     * 解密密文，失败时返回 null
     *
     * @param algorithmName     加密的方式：DES，AES
     * @param key               密钥
     * @param paramSpec         IV的初始化向量
     * @param ciphertext        密文字节数组
     */
    private byte[] decrypt(String algorithmName, SecretKey key, IvParameterSpec paramSpec, byte[] ciphertext) {
        Cipher cipher;
        byte[] plaintext = null;
        try {
            cipher = Cipher.getInstance(algorithmName);// 实例化指定算法的Cipher对象
            cipher.init(Cipher.DECRYPT_MODE, key, paramSpec);// 初始化Cipher，可以通过三个参数的属性进行解密
            plaintext = cipher.doFinal(ciphertext);
        } catch (Exception e) {
        }
        return plaintext;
    }
}
