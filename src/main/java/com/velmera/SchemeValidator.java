package com.velmera;

import android.text.TextUtils;

import com.velmera.adx.util.LogUtil2;

/**
 * 深链 Scheme 校验
 * 依次检查：配置的白名单前缀、已知深链前缀，最后只要包含 '://' 即视为合法scheme
 */
public class SchemeValidator {
    private static final String TAG = "SchemeValidator";

    /**
     * 已知的深链 scheme 前缀
     */
    private static final String[] knownSchemes = {
            // 淘宝/阿里系
            "taobao://",
            "tmall://",
            "tbopen://",

            // 微信
            "weixin://",
            "wechat://",

            // 支付宝
            "alipays://",
            "alipay://",

            // 拼多多
            "pinduoduo://",
            "pdd://",

            // 京东
            "jd://",
            "openapp.jdmobile://",

            // 字节跳动系
            "snssdk://",
            "aweme://",

            // 快手
            "kwai://",

            // 美团/外卖
            "meituan://",
            "imeituan://",
            "eleme://",

            // 携程
            "ctrip://",

            // 大众点评
            "dianping://",

            // 微博
            "sinaweibo://",

            // B站
            "bilibili://",

            // 优酷
            "youku://",

            // 爱奇艺
            "iqiyi://",

            // 应用市场
            "market://",

            // 其他
            "intent://",
    };

    /**
     * 不使用配置白名单进行校验
     */
    public static boolean isValid(String uri) {
        return isAllowedScheme(uri, null);
    }

    /**
     * 校验 DeepLink 是否允许
     * <p>
     * 校验逻辑：
     * 1. 空值检查
     * 2. HTTP/HTTPS 链接直接允许
     * 3. 如果是配置的白名单，直接返回true
     * 4. 如果是已知的深链 scheme 前缀，直接返回true
     * 5. 如果包含 '://' 就认为是合法scheme（兼容自定义scheme）
     *
     * @param uri 待检查的 URI
     * @return true: 允许拉起；false: 不允许
     */
    public static boolean isAllowedScheme(String uri, String[] schemeWhitelist) {
        if (TextUtils.isEmpty(uri)) {
            return false;
        }

        // 1. HTTP/HTTPS 链接直接允许
        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            return true;
        }

        // 2. 白名单校验（如果配置了）
        if (schemeWhitelist != null && schemeWhitelist.length > 0) {
            for (String scheme : schemeWhitelist) {
                if (!TextUtils.isEmpty(scheme) && uri.startsWith(scheme)) {
                    return true;
                }
            }
        }

        // 3. 已知深链前缀
        for (String scheme : knownSchemes) {
            if (uri.startsWith(scheme)) {
                return true;
            }
        }

        // 4. 兜底校验：如果包含 '://' 就认为是合法scheme（兼容自定义scheme）
        if (uri.contains("://")) {
            LogUtil2.logInfo(new Object[]{TAG,
                    "Allowing unknown scheme: " + uri.substring(0, Math.min(uri.indexOf("://") + 3, uri.length()))});
            return true;
        }
        return false;
    }
}
