/*
 * Extends WebView with a thin horizontal progress bar kept at the top of the visible area and a
 * fixed settings profile. It reports loading state and close requests to a WebViewController that
 * it holds only weakly. The view itself is built on the application context, while the
 * constructor's context is kept weakly as the host for JavaScript dialogs. ChromeClient turns page
 * progress into bar and controller updates, WebClient keeps http(s) navigation in place and hands
 * other schemes to the system, and DownloadHandler passes download URLs to an external viewer.
 * Callers end its life with releaseWebView, which destroys the view.
 */
package com.velmera.adx.view.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.velmera.DisplayUtils;

import java.lang.ref.WeakReference;

public class ProgressWebView extends WebView {

    /**
     * Added as a child in initView and positioned with AbsoluteLayout params in scroll
     * coordinates; ChromeClient reads this field directly.
     */
    private ProgressBar progressBar;
    /**
     * The reference is weak, so the caller must keep the controller strongly reachable. Otherwise
     * getControler returns null and progress and close callbacks are silently dropped.
     */
    private WeakReference<WebViewController> controllerRef;

    /**
     * Read only by WebClient.onReceivedSslError; while false, every SSL error is cancelled.
     */
    private boolean allowSslErrors = false;


    /**
     * Registered for page JavaScript in initView under the name drsdk, and removed under the same
     * name in releaseWebView, so the two names must match.
     */
    private final JsBridge jsBridge = new JsBridge();

    /**
     * Holds the context the caller passed in, which may be an Activity; the superclass only sees
     * the application context. hostContext uses it so JavaScript dialogs can attach to an Activity
     * window.
     */
    private WeakReference<Context> hostContextRef;

    public ProgressWebView(Context context) {
        // Passing the application context keeps the WebView itself from referencing an Activity;
        // the caller's context still reaches initView.
        super(context.getApplicationContext());
        initView(context);

    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context.getApplicationContext(), attrs);
        initView(context);
    }

    private void initView(Context context) {
        hostContextRef = new WeakReference<>(context);
        // this.getContext() here is the application context given to super, styled as a horizontal
        // bar.
        progressBar = new ProgressBar(this.getContext(), null, android.R.attr.progressBarStyleHorizontal);
        // WebView positions children with AbsoluteLayout params: full width, 3dp tall, at (0,0).
        // onScrollChanged later moves the x and y values.
        AbsoluteLayout.LayoutParams progressParams = new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPxRounded(3.0F), 0, 0);
        progressBar.setLayoutParams(progressParams);

        // The ClipDrawable reveals a solid fill from the left in proportion to its level, so the
        // bar shows progress as a growing coloured strip.
        ClipDrawable drawable = new ClipDrawable(new ColorDrawable(Color.parseColor("#33b5e5")), Gravity.LEFT, ClipDrawable.HORIZONTAL);
        progressBar.setProgressDrawable(drawable);
        this.addView(progressBar);

        // Settings and clients are installed here, before any URL is loaded through setContent.
        configureSettings(this, context);
        this.setWebChromeClient(new ChromeClient(this));

        this.setWebViewClient(new WebClient(this));

        this.setDownloadListener(new DownloadHandler(context.getApplicationContext()));

        this.addJavascriptInterface(jsBridge, "drsdk");
    }

    /**
     * Applies one fixed set of options to the given view and does nothing for null. Any exception
     * is swallowed, so a failure part-way leaves the earlier settings applied and the later ones
     * not.
     */
    private void configureSettings(WebView webView, Context application) {
        if (webView == null) {
            return;
        }
        try {
            webView.getSettings().setDefaultTextEncodingName("UTF-8");
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setDisplayZoomControls(false);
            webView.getSettings().setLoadsImagesAutomatically(true);
            webView.getSettings().setNeedInitialFocus(true);
            webView.getSettings().setSaveFormData(false);
            webView.getSettings().setBuiltInZoomControls(false);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setJavaScriptEnabled(true);
            // Lets pages loaded over https load subresources over http.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            webView.getSettings().setDomStorageEnabled(true);

            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            // Disables file and content URL access, including cross-origin access from file URLs.
            webView.getSettings().setAllowFileAccess(false);
            webView.getSettings().setAllowContentAccess(false);
            webView.getSettings().setSavePassword(false);
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);


            CookieManager cm = CookieManager.getInstance();
            if (cm != null) {
                cm.setAcceptThirdPartyCookies(webView, true);
            }

            // App cache methods are removed from the SDK from API 33, so on older versions they
            // are looked up by reflection. Any failure there is ignored without stopping the
            // remaining settings.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                try {
                    String cacheDir = webView.getContext().getCacheDir().getAbsolutePath();
                    WebSettings settings = webView.getSettings();
                    WebSettings.class.getMethod("setAppCachePath", String.class).invoke(settings, cacheDir);
                    WebSettings.class.getMethod("setAppCacheEnabled", boolean.class).invoke(settings, true);
                } catch (Throwable ignored) {
                }
            }

            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

            // This is a static switch, so it disables content debugging for every WebView in the
            // process, not just this one.
            WebView.setWebContentsDebuggingEnabled(false);
            webView.getSettings().setGeolocationEnabled(false);
        } catch (Throwable e) {
        }
    }

    /**
     * Tears the view down: it stops loading, blanks the page, clears history, then detaches all
     * clients so no later callbacks reach this object. Next it drops the JavaScript bridge and the
     * progress bar child, and finally destroys the view. One try block covers all of it, so an
     * exception skips every remaining step, destroy included.
     */
    public void releaseWebView() {
        try {
            WebView target = this;

            target.stopLoading();
            target.loadUrl("about:blank");
            target.clearHistory();

            target.setWebChromeClient(null);
            target.setWebViewClient(null);
            target.setDownloadListener(null);

            try {
                target.removeJavascriptInterface("drsdk");
            } catch (Throwable ignored) {
            }
            target.removeAllViews();
            target.destroy();
        } catch (Throwable ignored) {
        }
    }

    @JavascriptInterface
    public void exec(String json) {
    }

    public WebViewController getControler() {
        // Returns null if no controller was set or if it has been garbage-collected.
        return controllerRef == null ? null : controllerRef.get();
    }

    private Context hostContext() {
        // Falls back to getContext(), the application context, which is not an Activity, so the
        // dialog handlers then skip their dialogs.
        Context ctx = hostContextRef == null ? null : hostContextRef.get();
        return ctx != null ? ctx : getContext();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed in every case: it steps back through history if possible, otherwise
        // asks the controller to close. With no controller, the key does nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (canGoBack())
                goBack();
            else {
                WebViewController controller = getControler();
                if (controller != null)
                    controller.onClose();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    // 滚动时让进度条保持在可见区域顶部
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (progressBar != null) {
            // l and t are the new scroll offsets. After scrolling to y=500, the bar is placed at
            // (l, 500), the top edge of what is on screen.
            AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
            lp.x = l;
            lp.y = t;
            progressBar.setLayoutParams(lp);
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * 加载指定URL
     *
     * @param url
     */
    public void setContent(String url) {
        // Delegates straight to loadUrl with no checks on the URL.
        this.loadUrl(url);
    }


    public void setControler(WebViewController controler) {
        // A null controller is also wrapped; getControler then returns null.
        this.controllerRef = new WeakReference<>(controler);
    }

    /**
     * onLoadingChanged fires on every progress update: true below 100 and false at 100. onClose
     * fires when back is pressed with no history left.
     */
    public interface WebViewController {

        void onLoadingChanged(boolean isLoading);
        void onClose();

    }

    public static class JsBridge {

        /**
         * The private constructor means only ProgressWebView creates the bridge instance.
         */
        private JsBridge() {
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void exec(String json) {

        }
    }
    /**
     * Holds the owning view weakly, so the client alone does not keep a discarded view alive.
     */
    public static class WebClient extends WebViewClient {
        private final WeakReference<ProgressWebView> ownerRef;

        public WebClient(ProgressWebView owner) {
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            ProgressWebView target = ownerRef.get();
            // Once the owner is gone, certificate errors are always cancelled.
            if (target == null) {
                handler.cancel();
                return;
            }

            if (target.allowSslErrors) {
                handler.proceed();
            } else {
                handler.cancel();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            ProgressWebView target = ownerRef.get();
            if (target == null) {
                return true;
            }
            if (url != null) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                // 非http(s)的URL交给系统处理
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // NEW_TASK is needed because the view's context is the application context,
                    // not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // Clearing component and selector leaves resolution to the action, category
                    // and data only.
                    intent.setComponent(null);
                    intent.setSelector(null);
                    Context ctx = target.getContext();
                    ctx.startActivity(intent);
                } catch (Exception e) {
                }

                return true;

            }
            return true;
        }
    }

    /**
     * Holds the owner weakly. Each JavaScript dialog handler must end its JsResult on every path,
     * or the page's script stays waiting.
     */
    public static class ChromeClient extends WebChromeClient {
        private final WeakReference<ProgressWebView> ownerRef;

        public ChromeClient(ProgressWebView owner) {
            this.ownerRef = new WeakReference<>(owner);
        }

        /**
         * Each of these helpers completes one dialog button: confirm or cancel the result, with
         * the prompt version returning the typed text.
         */
        private static void confirmAlert(JsResult result, DialogInterface d, int w) {
            result.confirm();
        }

        private static void confirmDialog(JsResult result, DialogInterface d, int w) {
            result.confirm();
        }

        private static void cancelDialog(JsResult result, DialogInterface d, int w) {
            result.cancel();
        }

        private static void confirmPrompt(JsPromptResult result, EditText editText, DialogInterface d, int w) {
            result.confirm(editText.getText().toString());
        }

        private static void cancelPrompt(JsPromptResult result, DialogInterface d, int w) {
            result.cancel();
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            ProgressWebView target = ownerRef.get();
            if (target == null) {
                return false;
            }
            ((WebView.WebViewTransport) resultMsg.obj).setWebView(target);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Grants the origin access for this request only; the final false means the grant is
            // not retained.
            callback.invoke(origin, true, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            ProgressWebView target = ownerRef.get();
            if (target == null) {
                return super.onJsAlert(view, url, message, result);
            }
            Context ctx = target.hostContext();
            // A dialog is shown only on an Activity that is not finishing, since showing one on a
            // closing window can fail.
            if (ctx instanceof Activity && !((Activity) ctx).isFinishing()) {
                new AlertDialog.Builder(ctx)
                        .setTitle("提示")
                        .setMessage(message)
                        .setPositiveButton("确定", (dialog, which) -> confirmAlert(result, dialog, which))
                        .setCancelable(false)
                        .show();
                return true;
            }
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            ProgressWebView target = ownerRef.get();
            if (target == null) {
                return super.onJsConfirm(view, url, message, result);
            }
            Context ctx = target.hostContext();
            if (ctx instanceof Activity && !((Activity) ctx).isFinishing()) {
                new AlertDialog.Builder(ctx)
                        .setTitle("提示")
                        .setMessage(message)
                        .setPositiveButton("确定", (dialog, which) -> confirmDialog(result, dialog, which))
                        .setNegativeButton("取消", (dialog, which) -> cancelDialog(result, dialog, which))
                        .setCancelable(false)
                        .show();
                return true;
            }
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            ProgressWebView target = ownerRef.get();
            if (target == null) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
            Context ctx = target.hostContext();
            if (ctx instanceof Activity && !((Activity) ctx).isFinishing()) {
                EditText editText = new EditText(ctx);
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                editText.setHint(defaultValue == null ? "" : defaultValue);
                new AlertDialog.Builder(ctx)
                        .setTitle("提示")
                        .setMessage(message)
                        .setView(editText)
                        .setPositiveButton("确定", (dialog, which) -> confirmPrompt(result, editText, dialog, which))
                        .setNegativeButton("取消", (dialog, which) -> cancelPrompt(result, dialog, which))
                        .setCancelable(false)
                        .show();
                return true;
            }
            result.confirm();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            ProgressWebView target = ownerRef.get();
            if (target == null) {
                return;
            }
            ProgressBar progressBar = target.progressBar;
            if (progressBar == null) {
                return;
            }
            if (newProgress == 100) {
                progressBar.setVisibility(GONE);
                WebViewController controller = target.getControler();
                if (controller != null) {
                    controller.onLoadingChanged(false);
                }
            } else {
                if (progressBar.getVisibility() == GONE) {
                    progressBar.setVisibility(VISIBLE);
                }
                progressBar.setProgress(newProgress);
                WebViewController controller = target.getControler();
                if (controller != null) {
                    controller.onLoadingChanged(true);
                }
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * Passes a download's URL to whatever app views it; the user agent, content disposition, MIME
     * type and length are ignored. It is given the application context, held weakly.
     */
    public static class DownloadHandler implements DownloadListener {
        private final WeakReference<Context> contextRef;

        public DownloadHandler(Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Context ctx = contextRef.get();
            if (ctx == null) {
                return;
            }
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                // NEW_TASK is required because the stored context is the application context. A
                // failed launch, such as when no app handles the URL, is ignored.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

}
