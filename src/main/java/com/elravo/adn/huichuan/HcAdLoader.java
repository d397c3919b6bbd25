/*
 * Talks to the huichuan ad server over the SDK's HttpClient. load builds a JSON request from the
 * task and placement, posts it asynchronously and hands the ad objects of a successful answer to a
 * Callback, or an AdError. post is the generic form used for reward calls, giving back only the
 * answer's data object or null. fill copies one ad object into an AdProduct, and openLanding opens
 * that product's click URL in a viewer activity.
 */
package com.elravo.adn.huichuan;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.elravo.api.AdError;
import com.elravo.common.Image;
import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdEngine;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.common.net.request.HttpClient;
import com.elravo.sdk.common.net.request.NetError;
import com.elravo.sdk.common.net.request.NetRequest;
import com.elravo.sdk.common.net.request.NetResponse;
import com.elravo.sdk.common.net.request.RequestCallback;
import com.elravo.sdk.common.net.request.RequestFactory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Asks the huichuan ad server (the placement's request_url) for ads and turns its answer into
 * products.
 */
final class HcAdLoader {

    /**
     * Exactly one of the two methods is called per load: onAds with a non-empty list, or onError.
     */
    interface Callback {
        void onAds(List<JSONObject> ads);

        void onError(AdError error);
    }

    private HcAdLoader() {
    }

    /**
     * The server call is asynchronous; the callback runs later from the HttpClient's enqueue, and
     * on a missing URL it runs before load returns.
     */
    static void load(AdRequestTask task, AdnInfo adnInfo, int adType, final Callback callback) {
        String url = adnInfo.getRequestUrl();
        // The placement's own request_url wins; otherwise the slot's configured URL is tried.
        if (url == null || url.isEmpty()) {
            url = task.getAdContext().getConfigProvider().getRequestUrl(task.getSlotKey());
        }
        // With neither URL, no request is made and the caller hears an invalid-request error at
        // once.
        if (url == null || url.isEmpty()) {
            callback.onError(new AdError(AdError.ERROR_CODE_INVALID_REQUEST, "huichuan placement has no request url"));
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("slot_key", task.getSlotKey());
            body.put("placement_id", adnInfo.getPlacementId());
            body.put("ad_type", adType);
            // At least one ad is always asked for, and a negative floor price goes out as 0: an ad
            // count of 0 sends 1, and a floor of -2 sends 0.
            body.put("ad_count", Math.max(1, adnInfo.getAdCount()));
            body.put("floor_price", Math.max(0, adnInfo.getFloorPrice()));
            body.put("sid", task.getSessionId());
            body.put("app_key", task.getAppKey());
        } catch (Exception ignored) {
            // sent as far as built
        }
        // The request carries the body and an empty extra map; RequestFactory shapes it for the ad
        // context.
        NetRequest request = RequestFactory.createRequest(task.getAdContext(), body, url, new HashMap<String, Object>());
        new HttpClient().newCall(request).enqueue(new RequestCallback() {
            @Override
            public void onResponse(NetResponse response) {
                try {
                    JSONObject json = new JSONObject(response.getBody().getString());
                    JSONObject data = json.optJSONObject("data");
                    JSONArray array = data != null ? data.optJSONArray("ads") : null;
                    List<JSONObject> ads = new ArrayList<>();
                    // Ads count only when code is 0 and data.ads is an array; entries that are not
                    // JSON objects are skipped.
                    if (json.optInt("code", -1) == 0 && array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            if (array.optJSONObject(i) != null) {
                                ads.add(array.optJSONObject(i));
                            }
                        }
                    }
                    // A well-formed answer with no usable ads is reported as no fill, not as an
                    // error in the answer.
                    if (ads.isEmpty()) {
                        callback.onError(AdError.NO_FILL);
                    } else {
                        callback.onAds(ads);
                    }
                } catch (Exception e) {
                    callback.onError(new AdError(AdError.ERROR_CODE_NO_FILL, "bad huichuan answer: " + e));
                }
            }

            @Override
            public void onNetError(NetRequest request, NetError error) {
                // Network failures also use the no-fill code, so callers cannot tell them from an
                // empty answer by code alone.
                callback.onError(new AdError(AdError.ERROR_CODE_NO_FILL, "huichuan request failed: " + error));
            }
        });
    }

    /**
     * Called exactly once per post, with the data object or null.
     */
    interface DataCallback {
        void onData(JSONObject data);
    }

    /**
     * Posts body to the huichuan server's url; the callback hears the answer's data, or null.
     */
    static void post(AdRequestTask task, String url, JSONObject body, final DataCallback callback) {
        NetRequest request = RequestFactory.createRequest(task.getAdContext(), body, url, new HashMap<String, Object>());
        new HttpClient().newCall(request).enqueue(new RequestCallback() {
            @Override
            public void onResponse(NetResponse response) {
                JSONObject data = null;
                try {
                    JSONObject json = new JSONObject(response.getBody().getString());
                    // A non-zero or missing code yields null, just like a parse failure or a
                    // network error.
                    data = json.optInt("code", -1) == 0 ? json.optJSONObject("data") : null;
                } catch (Exception ignored) {
                    // no data
                }
                callback.onData(data);
            }

            @Override
            public void onNetError(NetRequest request, NetError error) {
                callback.onData(null);
            }
        });
    }

    /**
     * Copies one ad of the server's answer into the product.
     */
    static void fill(AdProduct product, JSONObject ad, int adType) {
        // The server's ad_id serves as both the ad id and the asset id; optString gives an empty
        // string when a key is absent.
        product.put(AdProduct.KEY_AD_ID, ad.optString("ad_id"));
        product.put(AdProduct.KEY_ASSET_ID, ad.optString("ad_id"));
        product.put(AdProduct.KEY_SEARCH_ID, ad.optString("search_id"));
        product.put(AdProduct.KEY_TITLE, ad.optString("title"));
        product.put(AdProduct.KEY_DESCRIPTION, ad.optString("description"));
        product.put(AdProduct.KEY_CALL_TO_ACTION, ad.optString("call_to_action"));
        // Absent numbers take these defaults: create type 1, price 0, reward type 0, duration 0,
        // is_app false.
        product.put(AdProduct.KEY_CREATE_TYPE, ad.optInt("create_type", 1));
        product.put(AdProduct.KEY_PRICE, ad.optDouble("price", 0));
        // The ad type stored is the one the caller requested, not a value read from the answer.
        product.put(AdProduct.KEY_AD_TYPE, adType);
        product.put(AdProduct.KEY_REWARD_TYPE, ad.optInt("reward_type", 0));
        product.put(AdProduct.KEY_VIDEO_DURATION, ad.optLong("video_duration", 0));
        product.put(AdProduct.KEY_CLICK_URL, ad.optString("click_url"));
        product.put(AdProduct.KEY_IS_APP, ad.optBoolean("is_app", false));
        // Video, icon and cover are set only when present, so a missing key leaves the product
        // entry unset rather than empty.
        if (ad.has("video_url")) {
            product.put(AdProduct.KEY_VIDEO_URL, ad.optString("video_url"));
        }
        if (ad.has("icon")) {
            product.put(AdProduct.KEY_ICON, new Image(ad.optString("icon")));
        }
        // The cover is stored on its own and also as a one-element covers list.
        if (ad.has("cover")) {
            Image cover = new Image(ad.optString("cover"));
            product.put(AdProduct.KEY_COVER, cover);
            List<Image> covers = new ArrayList<>();
            covers.add(cover);
            product.put(AdProduct.KEY_COVERS, covers);
        }
    }

    /**
     * Opens the ad's landing page.
     */
    static void openLanding(AdProduct product, View from) {
        String url = product.getClickUrl();
        // An empty click URL opens nothing.
        if (url.isEmpty()) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK is needed because the context may be the application context, which cannot
            // start an activity without it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            (from != null ? from.getContext() : AdEngine.getApplicationContext()).startActivity(intent);
        } catch (Exception ignored) {
            // no browser
        }
    }
}
