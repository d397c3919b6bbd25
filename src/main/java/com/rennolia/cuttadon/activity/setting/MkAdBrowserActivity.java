/*
 * Opens the ad carried in the intent in a WebView that fills the screen, titled with the ad's
 * title. Setting a plain WebViewClient keeps link navigation inside this view.
 */
package com.rennolia.cuttadon.activity.setting;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.rennolia.cuttadon.api.entity.other.NewApiAd;

/**
 * The in-app browser of an own ad (extra "new_api_ad"): shows its down_url; titled with the ad.
 */
public class MkAdBrowserActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        NewApiAd apiAd = (NewApiAd) getIntent().getSerializableExtra("new_api_ad");
        // Without the extra, the activity closes before it loads anything.
        if (apiAd == null) {
            finish();
            return;
        }
        setTitle(apiAd.getTitle());
        webView.loadUrl(apiAd.getDown_url());
    }
}
