/*
 * Computes digests and compressed bytes: the MD5 of a file or of string or byte input as lowercase
 * hex, the CRC32 of a file, and the gzip of a string. The MD5 of input can be cut to an 8- or
 * 16-character slice by a mode value. Failures are mostly caught, printed, and turned into a null
 * result.
 */
package com.elravo.baseutil;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.GZIPOutputStream;

public class EncodeUtils {
    /* md5 mode */
    private static final int MD5_TOTAL = 0;
    /**
     * Each mode selects a slice of the 32-character hex digest in encodeByMd5, and modes 2 and 4
     * share one formula.
     */
    private static final int MD5_PREFIX_8 = 1;
    private static final int MD5_PREFIX_16 = 2;
    private static final int MD5_SUFFIX_8 = 3;
    private static final int MD5_SUFFIX_16 = 4;

    /**
     * 生成文件的MD5值木有生成则返回null
     * 
     * @param filePath
     * @return String
     */
    public static String getMD5FromFile(String filePath) {
        String value = null;
        FileInputStream in = null;
        try {
            MessageDigest messageDigest = MessageDigest
                    .getInstance("MD5");
            in = new FileInputStream(
                    new File(filePath));
            // Reads the file in 2048-byte chunks and feeds only the len bytes actually read, so
            // the last partial chunk is not padded with stale buffer data.
            byte[] buffer = new byte[2048];
            int len = 0;
            while ((len = in.read(buffer)) != -1) {
                messageDigest.update(buffer, 0, len);
            }
            byte[] datas = messageDigest.digest();
            // 将byte数组转成十六进制字符串
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < datas.length; i++) {
                // Masking turns the signed byte into 0..255, and a single hex digit gets a leading
                // zero, so 0x0A becomes "0a" and the result is always 32 characters.
                int intV = datas[i] & 0xFF;
                String hexV = Integer.toHexString(intV);
                if (hexV.length() == 1) {
                    buf.append("0");
                }
                buf.append(hexV);
            }
            value = buf.toString();
        } catch (Throwable e) {
            e.printStackTrace();
            // Any failure, including a missing file, gives null rather than a partial hash.
            value = null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }

    public static String encodeByMd5(String s) {
        return encodeByMd5(s, MD5_TOTAL);

    }

    public static String encodeByMd5(String s, int mode) {
        try {
            // UTF-8 fixes the byte encoding, so the same text always gives the same hash. An empty
            // string gives empty bytes, and the byte overload then returns null.
            byte[] bytes = s.getBytes("UTF-8");
            return encodeByMd5(bytes, mode);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String encodeByMd5(byte[] data) {
        return encodeByMd5(data, MD5_TOTAL);
    }

    public static String encodeByMd5(byte[] data, int mode) {
        try {
            // Null or empty input returns null instead of the MD5 of nothing.
            if (data == null || data.length == 0) {
                return null;
            }
            MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.reset();
            mDigest.update(data);
            byte[] digest = mDigest.digest();
            // change the byte array to hex string
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                int intV = digest[i] & 0xFF;
                String hexV = Integer.toHexString(intV);
                if (hexV.length() == 1) {
                    buf.append("0");
                }
                buf.append(hexV);
            }

            // 对生成的MD5进行截取。
            switch (mode) {
                case MD5_TOTAL:
                    return buf.toString();
                // Mode 1 returns characters [0,8) of the 32-character hex string, mode 3 [24,32).
                case MD5_PREFIX_8:
                    return buf.substring(0, 8);
                case MD5_SUFFIX_8:
                    return buf.substring(24, 32);
                case MD5_PREFIX_16:
                case MD5_SUFFIX_16:
                    // Covers both 16-character slices: mode 2 gives (0, 16), the first half, and
                    // mode 4 gives (16, 32), the second half.
                    return buf.substring((mode - 2) * 8, (mode) * 8);
                default:
                    // Unknown mode values return null rather than the full digest.
                    return null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @param filePath 文件绝对路径 </br>
     *            生成文件的CRC32校验值
     * @return String
     */
    public static String getCRC32FromFile(String filePath) {
        CRC32 crc32 = new CRC32();
        FileInputStream fileinputstream = null;
        CheckedInputStream checkedinputstream = null;
        try {
            fileinputstream = new FileInputStream(new File(filePath));
            checkedinputstream = new CheckedInputStream(fileinputstream,
                    crc32);
            // Each read passes through CheckedInputStream, which updates crc32. The loop body is
            // empty because only that side effect matters.
            while (checkedinputstream.read() != -1) {
            }
            // Long.toHexString drops leading zeros, so the result can be shorter than 8
            // characters.
            return Long.toHexString(crc32.getValue());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileinputstream != null) {
                    fileinputstream.close();
                }
                if (checkedinputstream != null) {
                    checkedinputstream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 使用gzip进行压缩
     */
    public static byte[] compressForGzip(String primStr) {
        // A null or empty string returns null without creating any stream.
        if (!TextUtils.isEmpty(primStr)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = null;
            try {
                gzip = new GZIPOutputStream(out);
                // getBytes here uses the platform default charset, unlike the UTF-8 used by
                // encodeByMd5.
                gzip.write(primStr.getBytes());
                // The gzip stream must be closed before reading the buffer, because closing writes
                // the remaining compressed data and the gzip trailer; reading first would give
                // incomplete output.
                gzip.close();
                byte[] data = out.toByteArray();
                out.flush();
                out.close();
                return data;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
