/*
 * Turns a map of raw per-request timestamps and counters into a map of phase durations.
 * diffTimings reads each input through getTimestamp, which gives -1 for an absent key. It then
 * subtracts pairs of timestamps and copies three counters through unchanged. Nothing is kept
 * between calls, and each call builds a fresh HashMap.
 */
package com.elravo.sdk.common.net.util;

import java.util.HashMap;
import java.util.Map;

public class NetTimingStats {

    /**
     * 连接开始前耗时
     */
    public static final String KEY_CONNECT_BLOCK = "kcb";

    /**
     * Output key for krnt minus kbrb.
     */
    public static final String KEY_CONNECT_SSL_CHANNEL = "kcssch";

    /**
     * Output key for kret minus krnt.
     */
    public static final String KEY_CONNECT_END = "kcse";

    /**
     *  http 请求模块等待 response 返回耗时
     */
    public static final String KEY_CONNECT_RESPONSE = "kcsr";

    /**
     * http 请求模块读取首包之前耗时
     */
    public static final String KEY_CONNECT_FB = "kcfb";

    /**
     * http 请求模块连接到读取首包耗时
     */
    public static final String KEY_CONNECT_START_TO_SERVER = "kcsts";

    /**
     * http 请求模块连接到接受首包耗时
     */
    public static final String KEY_CONNECT_FB_TO_SERVER = "kcsfb";

    /**
     * http 请求模块读取 http header 耗时
     */
    public static final String KEY_CONNECT_HEADER = "kch";

    /**
     * Output key for krhct minus kbrb.
     */
    public static final String KEY_CONNECT_RESPONSE_FB = "kcrfb";

    /**
     * http 请求模块解析完 response payload 耗时
     */
    public static final String KEY_CONNECT_RESPONSE_PARSE = "kcrp";

    /**
     * 接受字节数据开始时间
     */
    public static final String KEY_BYTES_RECV_START = "kbrs";

    /**
     * 接受字节数据开始时间
     */
    public static final String KEY_BYTES_RECV_BEGIN = "kbrb";

    /**
     * 网络请求开始时间
     */
    public static final String KEY_NET_START_TIME = "krnt";

    /**
     * 网络请求结束时间
     */
    public static final String KEY_NET_END_TIME = "kret";

    /**
     * http 请求模块等待 response 返回开始时间
     */
    public static final String KEY_RESPONSE_START_TIME = "krsrt";

    /**
     * http 请求模块读取 http header 开始时间
     */
    public static final String KEY_HEADER_START_TIME = "krhst";

    /**
     * http 请求模块读取完 http header 时间
     */
    public static final String KEY_HEADER_CLOSE_TIME = "krhct";

    /**
     * http 请求模块读取 response payload 开始时间
     */
    public static final String KEY_PAYLOAD_START_TIME = "krpst";

    /**
     * http 请求模块读取 response payload 完成时间
     */
    public static final String KEY_PAYLOAD_END_TIME = "krpet";

    /**
     * 接受到的字节数
     */
    public static final String KEY_BYTES_RECV = "krbs";

    /**
     * 接受到的 payload 字节数
     */
    public static final String KEY_PAYLOAD_BYTES_RECV = "krpbs";

    /**
     * 总耗时
     */
    public static final String KEY_TOTAL_TIME = "kts";

    /**
     * Each duration is a later timestamp minus an earlier one, in whatever unit the input uses. An
     * absent key enters the subtraction as -1. With only kbrb = 500 present, kcb = 500 - (-1) =
     * 501 and kcssch = -1 - 500 = -501. Two absent keys give 0.
     */
    public static Map<String, Long> diffTimings(Map<String, Long> origin) {
        Map<String, Long> resultMap = new HashMap<>();

        // A null input yields an empty map, not a map of values derived from -1.
        if (origin == null) return resultMap;

        final long bytesRecvStartTime = getTimestamp(KEY_BYTES_RECV_START, origin);
        final long bytesRecvBeginTime = getTimestamp(KEY_BYTES_RECV_BEGIN, origin);

        final long netStartTime = getTimestamp(KEY_NET_START_TIME, origin);

        final long netEndTime = getTimestamp(KEY_NET_END_TIME, origin);
        final long responseStartTime = getTimestamp(KEY_RESPONSE_START_TIME, origin);
        final long headerStartTime = getTimestamp(KEY_HEADER_START_TIME, origin);
        final long headerCloseTime = getTimestamp(KEY_HEADER_CLOSE_TIME, origin);
        final long payloadStartTime = getTimestamp(KEY_PAYLOAD_START_TIME, origin);
        final long payloadEndTime = getTimestamp(KEY_PAYLOAD_END_TIME, origin);

        // The first three durations chain kbrs to kbrb to krnt to kret, so for complete input kcb
        // + kcssch + kcse equals kret - kbrs.
        final long connectBlock = bytesRecvBeginTime - bytesRecvStartTime;
        resultMap.put(KEY_CONNECT_BLOCK, connectBlock);

        final long connectSSLChannel = netStartTime - bytesRecvBeginTime;
        resultMap.put(KEY_CONNECT_SSL_CHANNEL, connectSSLChannel);

        final long connectEnd = netEndTime - netStartTime;
        resultMap.put(KEY_CONNECT_END, connectEnd);

        final long connectResponse = responseStartTime - netEndTime;
        resultMap.put(KEY_CONNECT_RESPONSE, connectResponse);

        final long connectFB = headerStartTime - responseStartTime;
        resultMap.put(KEY_CONNECT_FB, connectFB);

        // kcsts equals kcsr plus kcfb, since (krsrt - kret) + (krhst - krsrt) = krhst - kret.
        final long connectToServer = headerStartTime - netEndTime;
        resultMap.put(KEY_CONNECT_START_TO_SERVER, connectToServer);

        // kcsfb and kcrfb both start at kbrb, and kcrfb = kcsfb + kch, because (krhst - kbrb) +
        // (krhct - krhst) = krhct - kbrb.
        final long connectFBToServer = headerStartTime - bytesRecvBeginTime;
        resultMap.put(KEY_CONNECT_FB_TO_SERVER, connectFBToServer);

        final long connectHeader = headerCloseTime - headerStartTime;
        resultMap.put(KEY_CONNECT_HEADER, connectHeader);

        final long connectResponseFB = headerCloseTime - bytesRecvBeginTime;
        resultMap.put(KEY_CONNECT_RESPONSE_FB, connectResponseFB);

        final long connectParseResponse = payloadEndTime - payloadStartTime;
        resultMap.put(KEY_CONNECT_RESPONSE_PARSE, connectParseResponse);

        // These three entries are counts or totals, not differences. Each is copied under its own
        // key, with -1 if absent.
        final long bytes_recv = getTimestamp(KEY_BYTES_RECV, origin);
        resultMap.put(KEY_BYTES_RECV, bytes_recv);

        final long payload_bytes_recv = getTimestamp(KEY_PAYLOAD_BYTES_RECV, origin);
        resultMap.put(KEY_PAYLOAD_BYTES_RECV, payload_bytes_recv);

        final long total_time = getTimestamp(KEY_TOTAL_TIME, origin);
        resultMap.put(KEY_TOTAL_TIME, total_time);

        return resultMap;
    }

    /**
     * Unboxes the stored value and returns -1 for a missing key or an explicit null value. fullMap
     * must not be null, which diffTimings checks before any call.
     */
    private static long getTimestamp(String key, Map<String, Long> fullMap){
        Long timestamp = fullMap.get(key);
        if (timestamp != null) return timestamp;
        return -1L;
    }
}
