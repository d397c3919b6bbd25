/*
 * Base for splash-ad network integrations. Subclasses turn a loaded ad into an AdProduct through
 * the createSplashProduct overloads, and every overload funnels into the fifteen-argument version.
 * That version fills the product, may ask the rule engine for a click type, wraps the product in
 * an AdnProductAdapter and makes it the current adapter. The adapter field is shared state that
 * setHasSplashFloatingCover and viewListener read later, so they do nothing until a product has
 * been created. Feature switches are read per slot from the request task's server config. The hook
 * methods default to no-ops or null so that subclasses can override them.
 */
package com.elravo.sdk.business.adn;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.elravo.api.SdkAdDetail;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.ad.AdProduct;
import com.elravo.sdk.business.adn.adapter.AdnProductAdapter;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.business.ruleengine.RuleEngine;
import com.elravo.sdk.common.glide.ImageLoadCallback;
import com.elravo.sdk.ui.AdViewTracker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 开屏广告基类
 */
public abstract class SplashAdn<T> extends BaseAdn<T> {

    /**
     * @param adnInfo    云控下发的广告平台，含在sdk中配置的代码位参数
     * @param requestTask 单个请求广告任务
     */
    protected SplashAdn(AdnInfo adnInfo, AdRequestTask requestTask) {
        super(adnInfo, requestTask);
    }

    /**
     * Ignores the callback, so nothing passed here is kept by this class.
     */
    @Override
    protected void setLoadCallback(AdnLoader.LoadCallback<T> loadCallback) {

    }

    /**
     * 开屏广告统一展示接口
     */
    public abstract void show(ViewGroup adContainer);

    public abstract void destroy();

    /**
     * The default reports no top-view ad, so getTopViewAd, showTopViewAd and closeTopViewAd below
     * stay inert unless a subclass overrides them.
     */
    public boolean hasTopViewAd() {
        return false;
    }

    public Object getTopViewAd() {
        return null;
    }

    public void showTopViewAd(ViewGroup viewGroup) {
        // do nothing
    }

    public void closeTopViewAd() {
    }

    /**
     * Returns null by default, so callers must handle a missing payload.
     */
    public JSONObject getOriginData() {
        return null;
    }

    /**
     * 创建开屏的 AdProduct，并记录当前的 adapter
     * @param slotId 代码位 id
     * @param price adn广告的价格
     * @param floorPrice adn广告的底价
     * @return 生成的AdProduct
     */
    protected AdProduct createSplashProduct(String slotId, double price, double floorPrice, Bitmap bitmap,
                                            JSONObject shakeData, SdkAdDetail sdkAdDetail, boolean hasCollaboration, long collaborationTime) {
        // Convenience form with fixed adType 7 and rankScoreFactor -1, so no rank value is stored.
        // It also passes no extra object, debug off, displayType -1 and the final flag false.
        // collaborationTime becomes countDown and is stored only when positive.
        return createSplashProduct(slotId, price, floorPrice, 7, -1d, shakeData, null, sdkAdDetail, bitmap,
                false, -1, hasCollaboration, collaborationTime, null, false);
    }

    protected AdProduct createSplashProductWithExtra(String slotId, double price, double floorPrice, Bitmap bitmap,
                                                     JSONObject shakeData, JSONObject extSdkAd, SdkAdDetail sdkAdDetail, boolean hasCollaboration, long collaborationTime) {
        // Same as the short form, but it carries extSdkAd, which is stored only when non-null.
        return createSplashProduct(slotId, price, floorPrice, 7, -1d, shakeData, extSdkAd, sdkAdDetail, bitmap,
                false, -1, hasCollaboration, collaborationTime, null, false);
    }

    protected AdProduct createSplashProductBasic(String slotId, double price, double floorPrice, Bitmap bitmap,
                                                 JSONObject shakeData, boolean hasCollaboration, long collaborationTime) {
        // Same as the short form but without an SdkAdDetail, so the detail key is written as null.
        return createSplashProduct(slotId, price, floorPrice, 7, -1d, shakeData, null, null, bitmap,
                false, -1, hasCollaboration, collaborationTime, null, false);
    }

    protected AdProduct createSplashProductWithFlag(String slotId, double price, double floorPrice, Bitmap bitmap,
                                                    JSONObject shakeData, boolean hasCollaboration, long collaborationTime, boolean enableBottomActionbar) {
        // Passes enableBottomActionbar through as the final flag, which is stored under key 526.
        return createSplashProduct(slotId, price, floorPrice, 7, -1d, shakeData, null, null, bitmap,
                false, -1, hasCollaboration, collaborationTime, null, enableBottomActionbar);
    }

    protected AdProduct createSplashProduct(String slotId, double price, double floorPrice, int adType,
                                            double rankScoreFactor, JSONObject shakeData, SdkAdDetail sdkAdDetail, Bitmap bitmap,
                                            boolean debugAd, int displayType, boolean isCollaborative, long countDown, ImageLoadCallback imgLoadCallback) {
        // General form without extSdkAd; the final flag is false.
        return createSplashProduct(slotId, price, floorPrice, adType, rankScoreFactor, shakeData, null,
                sdkAdDetail, bitmap, debugAd, displayType, isCollaborative, countDown, imgLoadCallback, false);
    }

    protected AdProduct createSplashProduct(String slotId, double price, double floorPrice, int adType,
                                            double rankScoreFactor, JSONObject shakeData, JSONObject extSdkAd, SdkAdDetail sdkAdDetail, Bitmap bitmap,
                                            boolean debugAd, int displayType, boolean isCollaborative, long countDown,
                                            ImageLoadCallback imgLoadCallback, boolean enableFlag) {
        // Starts from the parent's base product. The fields below are written unconditionally, so
        // null bitmap, detail or callback values are stored as null.
        AdProduct product = createBaseAdnProduct();
        product.put(1049, slotId);
        product.put(105, price);
        product.put(1060, floorPrice);
        product.put(1010, adType);
        product.put(1014, debugAd ? 1 : 0);
        product.put(1015, displayType);
        product.put(1012, bitmap);
        product.put(1033, sdkAdDetail);
        product.put(1027, isCollaborative);
        product.put(1025, imgLoadCallback);
        // Shake data is stored as its JSON string form. If conversion throws, the error is printed
        // and key 1021 is left unset.
        if (shakeData != null) {
            try {
                product.put(1021, shakeData.toString());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (extSdkAd != null) {
            product.put(1103, extSdkAd);
        }


        // Only a positive countdown is stored. For example, the convenience overloads pass
        // collaborationTime, and a value of 0 leaves key 1028 absent.
        if (countDown > 0) {
            product.put(1028, countDown);
        }

        // The convenience overloads pass -1, so they store nothing here; a factor such as 1.5
        // would be stored.
        if (rankScoreFactor > 0) {
            product.put(1083, rankScoreFactor);
        }

        product.put(526, enableFlag);

        // Runs after all fields are filled, so the rule engine sees the complete product. It also
        // runs before adapter is reassigned below, so hooks that read adapter still see the
        // previous one, or null on the first call.
        applyClickTypeRule(product);

        // Each call makes the new adapter current and also appends it to adapters. After two
        // calls, the second adapter is current while both remain in the list.
        adapter = new AdnProductAdapter(product, this, adRequestTask);
        adapters.add(adapter);

        return product;
    }

    public com.elravo.sdk.business.detect.ViewDetectInfo detectorViewInfo(View view) {
        return null;
    }

    public boolean enableSplashAdViewDetectAfterLayout(View view){
        return true;
    }
    /**
     * ADN 客户端模板渲染，是否启用基于开屏的安全检测
     */
    public boolean enableSplashBannerStyleDetect() {
        // Defaults to 1, so the check is on unless server config sets another value for this slot.
        return 1 == adRequestTask.getAdContext().getServerConfig().getIntConfig(adRequestTask.getSlotKey(), "splash_style_safety_detect", 1);
    }

    /**
     * ADN 客户端模板渲染，是否启用 Banner 类型开屏
     */
    public boolean enableSplashBannerTemplateStyle() {
        // Defaults to 1, so the Banner template style is on unless config sets another value.
        return 1 == adRequestTask.getAdContext().getServerConfig().getIntConfig(adRequestTask.getSlotKey(), "splash_enable_third_sdk_banner_template", 1);
    }


    /**
     * 设置定制开屏相关，是否有异形悬浮window，field 会在 AdProduct 中记录
     */
    public final void setHasSplashFloatingCover(boolean hasCover) {
        // Does nothing before a product exists. The flag is stored as the string "1" or "0", not
        // as a boolean.
        AdProduct targetProduct = adapter == null ? null : adapter.getAdProduct();
        if (targetProduct != null) {
            targetProduct.put(1046, hasCover ? "1" : "0");
        }
    }

    /**
     * 获取交互触发的规则配置是否开启
     */
    private boolean isClickTypeRuleEnabled() {
        // Defaults to 0, so the rule lookup stays off unless config sets exactly 1.
        return 1 == adRequestTask.getAdContext().getServerConfig().getIntConfig(adRequestTask.getSlotKey(), "splash_click_type_rule_enable", 0);
    }

    /**
     * 是否需要从规则引擎中获取单次的 click 行为
     */
    protected boolean needClickTypeFromRule() {
        // Base default is false, so applyClickTypeRule returns at once unless a subclass opts in.
        return false;
    }


    /**
     * 生成用于规则引擎的参数对象
     */
    protected JSONObject createInteractiveBizData() {
        // Returning null makes applyClickTypeRule log an error and skip the rule engine.
        return null;
    }

    /**
     * 注册交互参数
     *
     * @param product 生成的 product
     */
    private void applyClickTypeRule(final AdProduct product) {
        // Three gates run in order: the subclass opt-in, the server switch, then non-null biz
        // data. The rule engine is called only after all three pass.
        if (!needClickTypeFromRule()) {
            return;
        }

        RunLog.d("Noah-RuleEngine", "need get click type from rule, slot: " + adRequestTask.getSlotKey() + " ,adn_id: " + adnInfo.getAdnId());

        if (!isClickTypeRuleEnabled()) {
            RunLog.d("Noah-RuleEngine", "get click type from rule is disable, do nothing, slot: " + adRequestTask.getSlotKey() + " ,adn_id: " + adnInfo.getAdnId());
            return;
        }

        RunLog.d("Noah-RuleEngine", "get click type from rule switch is enable, slot: " + adRequestTask.getSlotKey() + " ,adn_id: " + adnInfo.getAdnId());

        JSONObject bizData = createInteractiveBizData();
        if (bizData == null) {
            RunLog.e("Noah-RuleEngine", "get click type from rule, input data is null, slot: " + adRequestTask.getSlotKey() + " ,adn_id: " + adnInfo.getAdnId());
            return;
        }

        // A null result leaves the product unchanged; otherwise the subclass hook reads the
        // result.
        Map<String, Object> ruleResult = RuleEngine.getClickTypeResult(adRequestTask, adnInfo, product, bizData);
        if (ruleResult != null) {
            onClickTypeRuleCompleted(product, ruleResult);
        }

    }


    /**
     * 获取单次的 trigger 接口回调
     *
     * @param product    生成的 product
     * @param ruleResult 规则引擎返回的结果，key 对应各个字段
     */
    protected void onClickTypeRuleCompleted(AdProduct product, Map<String, Object> ruleResult) {

    }


    /**
     * Reads adapter at call time, so events follow whichever adapter is current. Before any
     * product exists, the notify calls are skipped.
     */
    protected AdViewTracker.AdnEventListener viewListener = new AdViewTracker.AdnEventListener() {
        @Override
        public void onNeedRefresh() {
            if (adapter != null) {
                adapter.notifyNeedRefresh();
            }
        }

        @Override
        public AdnInfo getAdnInfo() {
            return adnInfo;
        }

        @Override
        public Map<String, String> getTrackingParams() {
            // ad_id and interact_type are added only when a product exists. session_id is added in
            // every case, so the map is never empty.
            AdProduct adProduct = adapter == null ? null : adapter.getAdProduct();
            Map<String, String> trackingParams = new HashMap<>();
            if (adProduct != null) {
                trackingParams.put("ad_id", adProduct.getAdId());
                trackingParams.put("interact_type", adProduct.getInteractType());
            }
            trackingParams.put("session_id", adRequestTask.getSessionId());
            return trackingParams;
        }

        @Override
        public void onViewAttached() {
            if (adapter != null) {
                adapter.notifyViewAttached();
            }
        }

        @Override
        public void onViewDetached() {
            if (adapter != null) {
                adapter.notifyViewDetached();
            }
        }

    };

    /**
     * No click callback by default; callers get null unless a subclass overrides this.
     */
    public Runnable getClickCallback() {
        return null;
    }
}
