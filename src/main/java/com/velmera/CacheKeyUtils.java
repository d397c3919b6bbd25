package com.velmera;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 缓存键工具类
 * 规则：优先使用路径末尾的文件名（去掉扩展名）；若不可用则回退到输入的 MD5 Hex。
 */
public class CacheKeyUtils {

    /**
     * 生成缓存键：
     * 1) 优先返回路径最后一段的“文件名去扩展名”部分
     * 2) 若最后一段没有扩展名或发生异常，则返回输入的 MD5 Hex
     * 3) 空输入返回空字符串，便于调用方做空判断
     *
     * @param cacheKey 原始字符串（如 URL 或路径）
     * @return 返回短键（文件名去扩展名或 MD5 Hex）
     */
    public static String getCacheKey(String cacheKey) {
        if (cacheKey == null || cacheKey.isEmpty()) {
            // 输入为空，返回空字符串
            return "";
        }
        // Only the file name is kept, so "/x/demo.mp4" and "/y/demo.jpg" both give "demo".
        try {
            // 仅取最后一个 '/' 之后的部分（即文件名，可能带扩展名）
            // 例：.../a/b/c/demo.abc.mp4 -> demo.abc.mp4
            String tail = cacheKey.substring(cacheKey.lastIndexOf('/') + 1);
            // 去掉最后一个 '.' 及其后面的扩展名
            // 例：demo.abc.mp4 -> demo.abc
            int lastDot = tail.lastIndexOf('.');
            // Requires a dot after the first char: ".mp4", "demo" and a path ending in '/' all
            // fall back to MD5. A query string is cut at its last dot: "b.mp4?x=1" gives "b".
            if (lastDot > 0) {
                return tail.substring(0, lastDot);
            }
        } catch (Exception ignore) {
            // 任何异常时，继续走回退逻辑
        }
        // 回退：使用 MD5 Hex 作为确定性键
        return md5Hex(cacheKey);
    }

    /**
     * 计算字符串的 MD5 Hex （小写）。
     *
     * @param input 待摘要的字符串
     * @return 32 位小写十六进制 MD5 字符串
     */
    private static String md5Hex(String input) {
        // If MD5 is unavailable the key is the decimal hashCode, which can be negative and is not
        // 32 chars.
        try {
            // 获取 MD5 摘要实例
            MessageDigest md = MessageDigest.getInstance("MD5");
            // 使用平台默认编码
            md.update(input.getBytes());
            // 完成摘要
            byte[] digest = md.digest();
            // 将字节数组转换为 32 位 Hex 字符串
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Example: byte 0x0A gives "a" here, which is padded to "0a".
                String hex = Integer.toHexString(b & 0xFF);
                if (hex.length() == 1) {
                    // 补零到两位
                    sb.append('0');
                }
                // 追加两位 Hex
                sb.append(hex);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // 不支持 MD5 时返回原文 hashCode 的字符串
            return String.valueOf(input.hashCode());
        }
    }
}
