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
 * Huichuan rewarded ads, shown full screen over the given activity (else the app's current one).
 */
public class HcRewardedAdn extends BaseAdn<JSONObject> {

    public HcRewardedAdn(AdnInfo adnInfo, AdRequestTask requestTask) {
        super(adnInfo, requestTask);
    }

    @Override
    protected void loadAd() {
        HcAdLoader.load(adRequestTask, adnInfo, 6, new HcAdLoader.Callback() {
            @Override
            public void onAds(List<JSONObject> ads) {
                AdProduct product = createBaseAdnProduct();
                HcAdLoader.fill(product, ads.get(0), 6);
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
        Activity host = activity != null ? activity : HcAdEnv.getTopActivity();
        if (host == null || target.isDestroyed()) {
            return;
        }
        final HcFullScreenView[] view = new HcFullScreenView[1];
        view[0] = new HcFullScreenView(host, target.getAdProduct(), (int) Math.max(1, target.getAdProduct().getVideoDuration()), new HcFullScreenView.Listener() {
            @Override
            public void onShown() {
                sendAdEvent(target, AdnAdapter.AD_EVENT_SHOW, null);
                sendAdEvent(target, AdnAdapter.AD_EVENT_VIDEO_START, null);
            }

            @Override
            public void onClicked() {
                sendAdEvent(target, AdnAdapter.AD_EVENT_CLICK, null);
                HcAdLoader.openLanding(target.getAdProduct(), view[0]);
            }

            @Override
            public void onCountdownEnd() {
                sendAdEvent(target, AdnAdapter.AD_EVENT_VIDEO_END, null);
                sendAdEvent(target, AdnAdapter.AD_EVENT_REWARD, null);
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
