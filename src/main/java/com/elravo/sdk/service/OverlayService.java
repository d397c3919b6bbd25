/*
 * Builds a transparent, full-size WebView overlay for an ad and loads a page whose query string
 * carries the ad's details, encrypted and then Base64-encoded. Callers set the network id,
 * placement, cover area, flow, experiment ids, session, slot key and app key through setters
 * before createView, because buildUrl reads those fields only when it builds the URL. The view
 * starts GONE, and the WebViewClient shows it on page finish unless an error callback has marked
 * the load as failed. The inner OverlayWebView never consumes touches and destroys itself when
 * detached.
 */
package com.elravo.sdk.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.elravo.api.IAdTurnPage;
import com.elravo.api.ISdkViewTouchService;
import com.elravo.baseutil.Base64Helper;
import com.elravo.baseutil.StringUtils;
import com.elravo.logger.NHLogger;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.engine.AdEngine;
import com.elravo.sdk.business.struct.AdStruct;
import com.elravo.sdk.util.ResponseDecoder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OverlayService implements ViewCreator {

    private static final String TAG = "overlay-service";

    /**
     * Upper limit, in characters, on the title and description sent in the URL param; longer text
     * is cut to its first 4096 characters.
     */
    private static final int MAX_TEXT_LENGTH = 4096;

    /**
     * Page address to which buildUrl appends ?param=; it is fixed for each service instance.
     */
    private final String baseUrl;
    private int adnId;
    private String placementId;
    private int coverArea;
    /**
     * Stays 0 until setFlowId is called, which passes -1 as the fallback to StringUtils.parseInt.
     */
    private int flowId;
    /**
     * Null until setExpIds parses a JSON array. While it is null, putOpt leaves exp_ids out of the
     * param.
     */
    private JSONArray expIds;
    private String sessionId;
    private String mSlotKey;
    private String appKey;

    public OverlayService(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    public View createView(Context context, AdProduct adData) {
        return buildWebView(context, adData);
    }

    /**
     * Any Throwable during setup, including one escaping buildUrl, is reported through NHLogger
     * and null is returned. Callers of createView must therefore handle a null view.
     */
    private View buildWebView(final Context context, AdProduct adData) {
        try {
            OverlayWebView webView = new OverlayWebView(context);

            WebSettings settings = webView.getSettings();
            settings.setLoadWithOverviewMode(true);
            settings.setUseWideViewPort(true);
            settings.setJavaScriptEnabled(true);
            settings.setLoadsImagesAutomatically(true);
            // Cached resources are used whenever they are present, even if expired, and the
            // network is used only otherwise.
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            settings.setDomStorageEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            // getDir creates these private app directories ("db" and "cache") if they are missing.
            settings.setDatabasePath(context.getApplicationContext().getDir("db", Context.MODE_PRIVATE).getPath());
            settings.setAppCachePath(context.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath());

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    RunLog.i(TAG, "overlay service web start");
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    RunLog.i(TAG, "overlay service web end");
                    super.onPageFinished(view, url);
                    // The overlay is only shown when no load error was reported
                    if (!webView.loadFailed) {
                        webView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                    RunLog.i(TAG, "overlay service web ssl error");
                    // Cancelling the handler rejects the certificate, so that request does not
                    // proceed.
                    sslErrorHandler.cancel();
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    RunLog.i(TAG, "overlay service web onReceivedError");
                    // Once set, the flag is never cleared, so a later onPageFinished leaves the
                    // overlay hidden.
                    webView.loadFailed = true;
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    super.onReceivedHttpError(view, request, errorResponse);
                    RunLog.i(TAG, "overlay service web onReceivedHttpError");
                    webView.loadFailed = true;
                }

                // Legacy overload used on older platform versions. It sets the same flag, so
                // either error path keeps the overlay hidden.
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    RunLog.i(TAG, "overlay service web onReceivedError: " + description);
                    webView.loadFailed = true;
                }
            });

            webView.setWebChromeClient(new WebChromeClient());
            // Mixed-content mode and third-party cookies are set only on Lollipop and later, where
            // these APIs exist.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptThirdPartyCookies(webView, true);
            }
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);
            // Hidden until onPageFinished, and transparent, so only what the page itself draws is
            // visible.
            webView.setVisibility(View.GONE);
            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            Map<String, String> headerParams = new HashMap<>();
            // Every load sends the Trans-Type header with value "1" alongside the encrypted param.
            headerParams.put("Trans-Type", "1");
            webView.loadUrl(buildUrl(adData), headerParams);
            return webView;
        } catch (Throwable e) {
            NHLogger.sendException(e);
            return null;
        }
    }

    /**
     * Serializes the ad and setter state to JSON, encrypts it with ResponseDecoder.encrypt,
     * encodes it with Base64Helper.encodeUrl and appends it as the param query value. On a
     * JSONException param stays empty, so the URL ends in "?param=" with nothing after it. Other
     * exceptions propagate to buildWebView's catch.
     */
    private String buildUrl(AdProduct adData) {
        String param = "";
        try {
            AdEngine adContext = NoahAdContext.getAdContext();
            JSONObject jsonObject = new JSONObject();
            AdStruct structProvider = adData.getAdStruct();
            // If the common params hold no utdid, the null value makes putOpt skip the key.
            String utdid = adContext.getCommonParamsModel().getParam("utdid");

            final ISdkViewTouchService touchService = adData.getViewTouchService();
            // Example: when supportScroll is true and the turn-page config returns "0", the param
            // gets scroll 1 and click_type 2. When it returns "1", or there is no touch service,
            // it gets scroll 0 and click_type 1.
            boolean scrollForTurnPage = touchService != null && touchService.supportScroll();
            scrollForTurnPage = checkScrollSupport(scrollForTurnPage, adnId, adData.getCreateType());

            jsonObject.putOpt("utdid", utdid);
            jsonObject.putOpt("app_key", appKey);
            jsonObject.putOpt("slot_key", mSlotKey);
            jsonObject.putOpt("ad_id", getAdId(adData));
            // adnId, flowId and coverArea are primitives, so they are always sent, as 0 if their
            // setters were never called.
            jsonObject.putOpt("adn_id", adnId);
            jsonObject.putOpt("ad_desc", getAdDescription(adData));
            jsonObject.putOpt("ad_ind1", adData.getAdIndustry1());
            jsonObject.putOpt("ad_ind2", adData.getAdIndustry2());
            jsonObject.putOpt("ad_ind3", adData.getAdIndustry3());
            jsonObject.putOpt("industry", structProvider != null ? structProvider.industryName : "");
            jsonObject.putOpt("advertiser", structProvider != null ? structProvider.advertiserName : "");
            jsonObject.putOpt("ad_title", getAdTitle(adData));
            jsonObject.putOpt("placement_id", placementId);
            jsonObject.putOpt("session_id", sessionId);
            jsonObject.putOpt("flow_id", flowId);
            jsonObject.putOpt("exp_ids", expIds);
            jsonObject.putOpt("ad_account_id", adData.getAdAccountId());
            jsonObject.putOpt("sdk_style_id", adData.getCreateType());
            jsonObject.putOpt("cover_area", coverArea);
            jsonObject.putOpt("action", adData.getAdAction());
            jsonObject.putOpt("scroll", scrollForTurnPage ? 1 : 0);
            jsonObject.putOpt("click_type", scrollForTurnPage ? 2 : 1);
            String paramInJson = jsonObject.toString();
            param = Base64Helper.encodeUrl(ResponseDecoder.encrypt(paramInJson.getBytes(), NoahAdContext.getAdContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return baseUrl + "?param=" + param;
    }

    /**
     * Prefers the product's own ad id, then the AdStruct's, then "". If the AdStruct field is
     * null, putOpt drops ad_id.
     */
    private String getAdId(AdProduct adData) {
        String adId = adData.getAdId();
        if (StringUtils.isNotEmpty(adId)) {
            return adId;
        }
        AdStruct adStruct = adData.getAdStruct();
        return adStruct != null ? adStruct.adId : "";
    }

    /**
     * Falls back to the AdStruct title when the product title is empty, then caps the length. For
     * example, a 5000-character title is sent as its first 4096 characters, while a null or empty
     * title passes through unchanged because isNotEmpty guards the length call.
     */
    private String getAdTitle(AdProduct adData) {
        String title = adData.getTitle();
        if (StringUtils.isEmpty(title)) {
            AdStruct adStruct = adData.getAdStruct();
            title = adStruct != null ? adStruct.title : "";
        }
        return StringUtils.isNotEmpty(title)
                && title.length() > MAX_TEXT_LENGTH
                ? title.substring(0, MAX_TEXT_LENGTH) : title;
    }

    /**
     * Applies the same fallback and the same MAX_TEXT_LENGTH cap as getAdTitle, here to the
     * description.
     */
    private String getAdDescription(AdProduct adData) {
        String description = adData.getDescription();
        if (StringUtils.isEmpty(description)) {
            AdStruct adStruct = adData.getAdStruct();
            description = adStruct != null ? adStruct.description : "";
        }
        return StringUtils.isNotEmpty(description)
                && description.length() > MAX_TEXT_LENGTH
                ? description.substring(0, MAX_TEXT_LENGTH) : description;
    }

    /**
     * This and the other setters only store values. They affect a view only if called before
     * createView.
     */
    public void setAdnId(int adnId) {
        this.adnId = adnId;
    }

    /**
     * Returns true only when touch scrolling was requested, the engine has an IAdTurnPage, and
     * that object's answer for this network and style is anything other than "1", null included.
     */
    private boolean checkScrollSupport(boolean scrollByTouch, int adnId, int sdkStyleId) {
        if (!scrollByTouch) {
            return false;
        }
        IAdTurnPage adTurnPage = AdEngine.getInstance().getAdTurnPage();
        if (adTurnPage != null) {
            // Scrolling stays enabled unless the turn-page config returns "1"
            String scrollForAllTurnPage = adTurnPage.getSupportTurnPage(adnId, sdkStyleId, true);
            return !"1".equals(scrollForAllTurnPage);
        } else {
            return false;
        }
    }

    /**
     * No theme handling is done here, so the page looks the same in dark and light themes.
     */
    @Override
    public void changeTheme(boolean isDark) {
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setCoverArea(int coverArea) {
        this.coverArea = coverArea;
    }

    public void setFlowId(String flowId) {
        this.flowId = StringUtils.parseInt(flowId, -1);
    }

    public void setExpIds(String jsonArr) {
        try {
            // On malformed JSON the stack trace is printed and the previous expIds value is kept,
            // because the assignment never happens.
            this.expIds = new JSONArray(jsonArr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSlotKey(String slotKey) {
        this.mSlotKey = slotKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * WebView subclass carrying the loadFailed flag, which the error callbacks set and
     * onPageFinished reads.
     */
    private static class OverlayWebView extends WebView {

        public boolean loadFailed;

        public OverlayWebView(Context context) {
            super(context);
        }

        // Touch events are never consumed by the overlay
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return false;
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            // Destroys the WebView as soon as it leaves the window, so a detached overlay cannot
            // be reused; showing the overlay again needs a fresh createView call.
            destroy();
        }
    }

}
