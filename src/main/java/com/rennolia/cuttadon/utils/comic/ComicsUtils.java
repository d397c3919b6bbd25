/*
 * Decrypts version-1 Base64 payloads and turns the resulting JSON into objects. deconderContent
 * Base64-decodes the content and derives an AES key from the SHA-256 hex digest of the leading 16
 * bytes. It builds an IV from the trailing 16 bytes mixed with their MD5 string, then decrypts the
 * middle bytes with AES/CBC/PKCS5Padding. The convert methods hand that text to GsonConvert.
 * Decode and decrypt failures give null rather than an exception.
 */
package com.rennolia.cuttadon.utils.comic;

import android.text.TextUtils;

import com.rennolia.cuttadon.api.entity.comic.Base64Bean;
import com.rennolia.cuttadon.utils.otherutils.GsonConvert;
import com.open.hule.library.utils.Md5Util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import me.jessyan.art.encrypt.Base64Decoder;
import me.jessyan.art.http.imageloader.glide.GlideFileUtil;

public class ComicsUtils {


    /**
     * Converts a hex string two digits at a time; an odd-length string gets a leading "0", so
     * "abc" becomes "0abc" and yields {0x0a, 0xbc}. A non-hex digit makes parseInt throw.
     */
    private static byte[] hexToByteArray(String inHex) {
        byte[] result;
        int hexlen = inHex.length();
        if (hexlen % 2 == 1) {
            //为奇数
            hexlen++;
            result = new byte[(hexlen / 2)];
            inHex = "0" + inHex;
        } else {
            //为偶数
            result = new byte[(hexlen / 2)];
        }
        int j = 0;
        for (int i = 0; i < hexlen; i += 2) {
            result[j] = hexToByte(inHex.substring(i, i + 2));
            j++;
        }
        return result;
    }


    /**
     * 将长度为2的16进制字符串转换为一个byte
     */
    private static byte hexToByte(String inHex) {
        // parseInt reads 0 to 255 for two digits and the cast keeps the low 8 bits, so "bc" (188)
        // becomes -68.
        return (byte) Integer.parseInt(inHex, 16);
    }


    /**
     * 解码
     *
     * @param key             密钥
     * @param decryptDataByte 解码数据
     */
    private static String decrypt(byte[] decryptDataByte, byte[] key, byte[] iv) {
        // 使用密钥对解码数据解码
        SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
        // A null here means init or doFinal threw, for example on a rejected key, IV or padding.
        byte[] decryptContent = decrypt(secretKey, ivParameterSpec, decryptDataByte);
        if (decryptContent == null) {
            return null;
        }
        // The plaintext bytes are read with the platform default charset.
        return new String(decryptContent);
    }

    /*
     * 解密用到的字节
     *
     * @param key    密钥
     * @param iv  密钥向量
     * @param cipherText         密文
     */
    private static byte[] decrypt(SecretKey key, IvParameterSpec iv,
                                  byte[] cipherText) {
        Cipher cipher;
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            return cipher.doFinal(cipherText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 获取sha256加密字符串
     */
    private static String getSHA256(String input) {

        MessageDigest messageDigest;
        String encodedhash = "";
        try {
            messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(input.getBytes(StandardCharsets.US_ASCII));
            // The 32-byte digest becomes 64 lowercase hex characters; if SHA-256 is unavailable
            // the result stays "".
            encodedhash = byte2Hex(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return encodedhash;
    }

    private static String byte2Hex(byte[] bytes) {
        StringBuilder stringBuffer = new StringBuilder();
        String temp;
        for (byte aByte : bytes) {
            // Masking with 0xFF turns a negative byte such as -1 into 255 ("ff"), and a one-digit
            // result like "a" gets a leading zero so each byte gives two characters.
            temp = Integer.toHexString(aByte & 0xFF);
            if (temp.length() == 1) {
                //得到一位的进行补0操作
                stringBuffer.append("0");
            }
            stringBuffer.append(temp);
        }
        return stringBuffer.toString();
    }

    /**
     * 解码
     */
    public static String deconderContent(Base64Bean base64Bean) {
        // Any version other than 1, and a null from the Base64 decoder, ends in null.
        if (base64Bean.getVer() == 1) {
            byte[] b = Base64Decoder.decodeToBytes(base64Bean.getContent());
            if (b != null) {
                //first bytes
                String sha256Key = getSHA256(new String(GlideFileUtil.subBytes(b, 0, 16)));
                //content bytes
                byte[] decryptDataByte = GlideFileUtil.subBytes(b, 16, b.length - 16 * 2);
                //iv bytes
                String ivString = new String(GlideFileUtil.subBytes(b, b.length - 16, 16));
                String md5Iv = Md5Util.encode(ivString);
                byte[] ivStringByte = ivString.getBytes();
                byte[] md5IvByte = md5Iv.getBytes();
                byte[] autoIvByte = new byte[16];
                for (int i = 0; i < 16; i++) {
                    // Each IV byte is the bitwise NOT of the XOR of the two strings' bytes, e.g.
                    // 0x31 ^ 0x61 = 0x50, inverted to 0xAF; both byte arrays need at least 16
                    // entries or indexing throws.
                    autoIvByte[i] = (byte) ~(ivStringByte[i] ^ md5IvByte[i]);
                }
                // The 64-character hex digest converts to a 32-byte AES key.
                return decrypt(decryptDataByte, ComicsUtils.hexToByteArray(sha256Key), autoIvByte);
            } else {
                System.out.println("  byte[] is null please check...");
            }
        }
        return null;
    }

    /**
     * 解密后直接将数据转换 成指定类对象
     */
    public static <T> T convertByJsonToClass(Base64Bean base64Bean, Class<T> clazz) {
        if (base64Bean == null) {
            return null;
        }
        T tClass = null;
        try {
            String contentJson = deconderContent(base64Bean);
            // A null or empty plaintext leaves the result null, and any exception from decoding or
            // parsing is printed and also gives null.
            if (!TextUtils.isEmpty(contentJson))
                tClass = GsonConvert.fromJson(contentJson, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tClass;
    }

    /**
     * 解密后直接将数据转换 成指定类数组对象
     */
    public static <T> List<T> convertByJsonToList(Base64Bean base64Bean, Class clazz) {
        if (base64Bean == null) {
            return null;
        }
        List<T> tClass = null;
        // Unlike convertByJsonToClass, exceptions here are not caught and reach the caller.
        String contentJson = deconderContent(base64Bean);
        if (!TextUtils.isEmpty(contentJson))
            tClass = GsonConvert.getListFromJSON(contentJson, clazz);

        return tClass;
    }
}
