/*
 * Static pool of WebViews. obtain takes a queued view or builds a new ProgressWebView, and recycle
 * stops and blanks a view before queuing it.
 */
package com.velmera;

import android.content.Context;
import android.webkit.WebView;

import com.velmera.adx.view.webview.ProgressWebView;

import java.util.LinkedList;
import java.util.Queue;

public class WebViewPool {
    private static final Queue<WebView> pool = new LinkedList<>();

    public static WebView obtain(Context context) {
        if (pool.isEmpty()) {
            return new ProgressWebView(context);
        }
        return pool.poll();
    }

    public static void recycle(WebView webView) {
        if (webView != null) {
            webView.stopLoading();
            // Replaces the old page, so a reused view does not keep showing it.
            webView.loadUrl("about:blank");
            pool.offer(webView);
        }
    }
}
