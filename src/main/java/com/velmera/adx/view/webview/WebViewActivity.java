/*
 * Full-screen activity that shows one URL in a ProgressWebView under a NavigationBar. The URL
 * comes from the url query parameter of the intent's data, or from the url extra when there is no
 * data, and an empty URL finishes the activity at once. The bar's refresh and back actions drive
 * the web view, and the view's loading reports start and stop the bar's refresh animation.
 * onDestroy detaches and releases the web view.
 */
package com.velmera.adx.view.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velmera.AndroidUtils;
import com.velmera.DisplayUtils;
import com.velmera.NavigationBar;
import com.velmera.TypeCodes;

public class WebViewActivity extends Activity {

    public static final String URL_KEY = "url";

    private LinearLayout container;
    private ProgressWebView webView;
    private ProgressWebView.WebViewController webController;


    /**
     * NEW_TASK lets this be called with a non-Activity context, such as the application context.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(URL_KEY, url);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidUtils.setFullScreen(this, true);
        container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(layoutParams);
        setContentView(container);

        // The web view is created before the URL check, so onDestroy still releases it when the
        // activity finishes below for lack of a URL.
        webView = new ProgressWebView(this);

        Intent intent = getIntent();
        Uri uri = intent.getData();
        String url = null;
        // Data takes precedence: an intent with a data URI but no url parameter never falls back
        // to the extra and so finishes.
        if (uri!=null){
            url = uri.getQueryParameter(URL_KEY);
        }else{
            url = intent.getStringExtra(URL_KEY);
        }
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }


        NavigationBar navigationBar = new NavigationBar(this);
        navigationBar.setId(TypeCodes.NAVIGATION_BAR_ID);
        LinearLayout.LayoutParams navParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(50.0F));
        navigationBar.setLayoutParams(navParams);

        navigationBar.setListener(new NavigationBar.NavigationListener() {
            @Override
            public void onRefresh() {
                webView.reload();
            }

            @Override
            public void onBack() {
                // Steps back through the page history first and closes the activity only when none
                // is left, the same way the hardware back key does.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });


        LinearLayout.LayoutParams webParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webController = new ProgressWebView.WebViewController() {
            @Override
            public void onLoadingChanged(boolean isLoading) {
                if (isLoading) {
                    navigationBar.startRefreshAnimation();
                } else {
                    navigationBar.stopRefreshAnimation();
                }
            }

            @Override
            public void onClose() {
                finish();
            }
        };
        // The web view holds its controller weakly; this activity keeps it alive.
        webView.setControler(webController);
        webView.setContent(url);
        webView.setLayoutParams(webParams);
        container.addView(navigationBar);
        container.addView(webView);
    }


    @Override
    public void onDestroy() {
        if (webView != null) {
            // The view is removed from its parent before being destroyed, and the field is cleared
            // so a repeated call skips the release.
            container.removeView(webView);
            webView.releaseWebView();
            webView = null;
        }
        super.onDestroy();
    }


}
