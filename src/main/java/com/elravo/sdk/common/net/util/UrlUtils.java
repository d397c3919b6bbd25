/*
 * Helpers for building HTTP requests: scheme and URL-prefix checks, the default port for a scheme,
 * query-string assembly, and a shared SSL socket factory. The factory is built once in a static
 * initializer from an SSLContext. Its only trust manager checks the leaf certificate's validity
 * period and then defers to the platform's default X509 trust manager. applySslSocketFactory
 * installs the factory on a connection only if that setup succeeded. The other methods keep no
 * state.
 */
package com.elravo.sdk.common.net.util;

import android.text.TextUtils;

import com.elravo.baseutil.TextHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class UrlUtils {

    /**
     * The scheme match is case-insensitive through TextHelper. Any other scheme, such as ftp,
     * gives -1.
     */
    public static int getDefaultPort(String scheme) {
        if (TextHelper.equalsIgnoreCase(scheme, "http")) {
            return 80;
        } else if (TextHelper.equalsIgnoreCase(scheme, "https")) {
            return 443;
        } else {
            return -1;
        }
    }

    /**
     * 判断 scheme 是否是 http 协议
     */
    public static boolean isHttpScheme(String scheme) {
        return TextHelper.equalsIgnoreCase(scheme, "http") || TextHelper.equalsIgnoreCase(scheme, "https");
    }


    /**
     * 构建 http url 的查询字符串
     */
    public static String buildQueryString(Map<String, String> params, Charset charset) throws UnsupportedEncodingException {
        // Entries whose key or value is empty or only spaces are skipped. The & separator goes
        // only before the second and later kept pairs, so {a=1, b=" "} gives a=1. Only values are
        // URL-encoded, and with UTF-8 {q="a b"} gives q=a+b. Keys are appended as given. Pair
        // order follows the map's iteration order. Null or empty params give an empty string.
        if (params != null && !params.isEmpty()) {
            StringBuilder stringBuilder = new StringBuilder();
            Set<Map.Entry<String, String>> entrySet = params.entrySet();
            boolean added = false;
            for (Map.Entry<String, String> entry : entrySet) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (TextHelper.isEmptyOrSpaces(key) || TextHelper.isEmptyOrSpaces(value)) {
                    continue;
                }

                if (added) {
                    stringBuilder.append("&");
                } else {
                    added = true;
                }
                stringBuilder
                        .append(key)
                        .append("=")
                        .append(URLEncoder.encode(value, charset.name()));
            }
            return stringBuilder.toString();
        }
        return "";
    }

    /**
     * 校验证书有效期并使用系统信任库校验证书链的 SSL 工厂
     */
    private static SSLSocketFactory sslSocketFactory = null;

    static {
        // Any failure, including GeneralSecurityException from the trust manager constructor, is
        // printed and leaves sslSocketFactory null.
        try {
            TrustManager[] trustAllCerts = new TrustManager[]{new LenientTrustManager()};
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers and a null SecureRandom make the context use its defaults for
            // those parts.
            sslContext.init(null, trustAllCerts, null);
            sslSocketFactory = sslContext.getSocketFactory();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * 为连接设置自定义的 SSL 工厂
     */
    public static void applySslSocketFactory(HttpsURLConnection connection) {
        // When the static setup failed, the connection keeps whatever factory it already had.
        if (sslSocketFactory != null) {
            connection.setSSLSocketFactory(sslSocketFactory);
        }
    }

    private static class LenientTrustManager implements X509TrustManager {

        private final X509TrustManager systemTrustManager;

        /**
         * Initializing the factory with a null KeyStore loads the platform's default trust store.
         * The first X509TrustManager found is kept, and if there is none, construction aborts.
         */
        LenientTrustManager() throws GeneralSecurityException {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            X509TrustManager found = null;
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    found = (X509TrustManager) manager;
                    break;
                }
            }
            if (found == null) {
                throw new GeneralSecurityException("No default X509TrustManager");
            }
            systemTrustManager = found;
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            // 先检查证书有效期，再交由系统信任库校验证书链
            try {
                // chain[0] is the server's own certificate, and checkValidity throws if the
                // current time is outside its dates. Any exception from either check is rethrown
                // as a CertificateException with a fixed message, so the original cause is not
                // attached.
                if (chain != null && chain.length > 0) {
                    chain[0].checkValidity();
                    systemTrustManager.checkServerTrusted(chain, authType);
                }
            } catch (Exception e) {
                throw new CertificateException("Certificate not valid or trusted.");
            }
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // Delegates to the system trust manager, so the issuers reported match the set the
            // chain check uses.
            return systemTrustManager.getAcceptedIssuers();
        }
    }

    public static boolean isNetworkUrl(String urlString) {
        return !TextUtils.isEmpty(urlString) && (isHttpUrl(urlString) || isHttpsUrl(urlString));
    }

    public static boolean isHttpUrl(String urlString) {
        return !TextUtils.isEmpty(urlString) && urlString.length() > 6 && urlString.substring(0, 7).equalsIgnoreCase("http://");
    }

    public static boolean isHttpsUrl(String urlString) {
        // Same check as isHttpUrl with an 8-character prefix, so a string of 8 or more characters
        // is needed.
        return !TextUtils.isEmpty(urlString) && urlString.length() > 7 && urlString.substring(0, 8).equalsIgnoreCase("https://");
    }


}
