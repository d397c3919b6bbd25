/*
 * Loads a single huichuan interstitial ad through HcAdLoader and shows it as an HcFullScreenView
 * over an activity's decor view. The product from the first returned ad is added before the load
 * is reported as done. Showing sends show, click and close events for the adapter; taps also open
 * the landing page.
 */
package com.elravo.adn.huichuan;

import android.app.Activity;
import android.view.ViewGroup;

import com.elravo.api.AdError;
import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.adn.BaseAdn;
import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdRequestTask;

import org.json.JSONObject;

import java.util.List;

/**
 * Huichuan interstitial ads, shown full screen over the given activity (else the app's current one).
 */
public class HcInterstitialAdn extends BaseAdn<JSONObject> {

    public HcInterstitialAdn(AdnInfo adnInfo, AdRequestTask requestTask) {
        super(adnInfo, requestTask);
    }

    @Override
    protected void loadAd() {
        // Ad type 5 goes to the server and onto the product; only the first returned ad is kept
        // even if several arrive.
        HcAdLoader.load(adRequestTask, adnInfo, 5, new HcAdLoader.Callback() {
            @Override
            public void onAds(List<JSONObject> ads) {
                AdProduct product = createBaseAdnProduct();
                HcAdLoader.fill(product, ads.get(0), 5);
                addProduct(product);
                notifyLoaded();
            }

            @Override
            public void onError(AdError error) {
                notifyLoadFailed(error);
            }
        });
    }

    @Override
    public void showAd(final AdnAdapter target, Activity activity) {
        // A passed activity wins; otherwise the tracked top activity from HcAdEnv is used.
        Activity host = activity != null ? activity : HcAdEnv.getTopActivity();
        // With no host or a destroyed adapter, nothing is shown and no event is sent.
        if (host == null || target.isDestroyed()) {
            return;
        }
        // A one-element array lets the listener reach the view, which is assigned only after the
        // listener is built.
        final HcFullScreenView[] view = new HcFullScreenView[1];
        // A countdown of 0 leaves the close label active at once, so onCountdownEnd is never
        // called for interstitials. The view is then added to the decor view so it covers the
        // whole window.
        view[0] = new HcFullScreenView(host, target.getAdProduct(), 0, new HcFullScreenView.Listener() {
            @Override
            public void onShown() {
                sendAdEvent(target, AdnAdapter.AD_EVENT_SHOW, null);

            }

            @Override
            public void onClicked() {
                sendAdEvent(target, AdnAdapter.AD_EVENT_CLICK, null);
                // The overlay's context starts the landing page, so it opens from the host
                // activity.
                HcAdLoader.openLanding(target.getAdProduct(), view[0]);
            }

            @Override
            public void onCountdownEnd() {

            }

            @Override
            public void onClosed() {
                sendAdEvent(target, AdnAdapter.AD_EVENT_CLOSE, null);
            }
        });
        ((ViewGroup) host.getWindow().getDecorView()).addView(view[0],
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
