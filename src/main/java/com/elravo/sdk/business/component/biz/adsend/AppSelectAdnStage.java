/*
 * Drops ADN candidates that the app, the SDK config or the current request rules out. For each ADN
 * the checks run in a fixed order, and the first hit records its block code: ad type not included
 * (300), the SDK-wide block list (301), the real-time callback's block set (301), the request's
 * block_adn_id_list (301), and absence from specifyAdnList (302). Loads that are neither demand
 * nor exLoad also face the splash switch (303), cache (304) and ForbidThirdSplash (306) checks.
 * Settings from config and the request are computed once before the loop, and blocked ADNs are
 * removed after it.
 */
package com.elravo.sdk.business.component.biz.adsend;

import android.text.TextUtils;

import com.elravo.api.ICustomAdnLevelDelegate;
import com.elravo.api.IRealTimeDataCallback;
import com.elravo.baseutil.StringUtils;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.component.base.CompConfigReader;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdEngine;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.service.AdTypeFilter;
import com.elravo.sdk.service.NoahAdContext;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class AppSelectAdnStage extends AdSendStage {

    /**
     * Codes 300-302 come from the app and request selection checks; 303, 304 and 306 come from
     * checks that only non-demand, non-exLoad loads reach.
     */
    private static final int SPLASH_SWITCH_BLOCK_CODE = 303;
    private static final int CACHE_BLOCK_CODE = 304;
    private static final int THIRD_SPLASH_BLOCK_CODE = 306;

    static final String STAGE_KEY = "app_select_adn_t";

    private static final int APP_SPECIFY_BLOCK_CODE = 300;
    private static final int LOCAL_ADN_BLOCK_CODE = 301;
    private static final int REQUEST_SPECIFY_BLOCK_CODE = 302;

    @Override
    public String compName() {
        return STAGE_KEY;
    }

    @Override
    public void execute(AdRequestTask request, JSONObject compConfig, AdSendState state) {
        List<AdnInfo> arrayList = new ArrayList<>();
        // Enabled unless the config sets a value other than 1; the default is 1.
        boolean enableLocalAdnBlock = CompConfigReader.getInt(compConfig, request.getSlotKey(), "noah_enable_local_adn_block", 1) == 1;
        // Global SDK block list, split on commas; applied only when enableLocalAdnBlock is true.
        String[] localAdnList = StringUtils.split(NoahAdContext.getAdContext().getSdkConfig().getBlockAdnList(), ",");
        String[] blockIdList = readBlockIdList(request);
        // Defaults to -1, so market priority is on only when the config sets 1; the flag is passed
        // to the level delegate.
        boolean marketPriority = CompConfigReader.getInt(compConfig, request.getSlotKey(), "adm_market_high_prority", -1) == 1;
        ICustomAdnLevelDelegate delegate = request.getRequestInfo().levelCreateDelegate;
        // Without a delegate needLevel is true, which makes isCacheBlocked return false for every
        // ADN.
        boolean needLevel = delegate != null ? delegate.needCreate(marketPriority) : true;
        // Computed once per run, so the third-splash check uses the same answer for every ADN.
        boolean shakeEnabled = isShakeEnabled(request, compConfig);
        RunLog.w("Noah-BizComp", "app_select_adn_t ,start handle," + "  slot: " + request.getSlotKey() + " ,sessionId: " + request.getSessionId() + " , loadAdType: " + request.getLoadAdType() + " , " + "exload: " + (state.exLoad ? "1" : "0") + " , app_scene_name: " + request.getRequestInfo().sceneName);
        for (AdnInfo adnInfo : state.adnConfigs) {
            if (!AdTypeFilter.isAdTypeIncluded(adnInfo, request)) {
                RunLog.w("Noah-BizComp", "app_select_adn_t ,[Noah-Core][%s][%s] isAdnValid: adnId %d adDetailType not in app specify list, app_scene_name:" + " %s", request.getSlotKey(), request.getSessionId(), adnInfo.getAdnId(), request.getRequestInfo().sceneName);
                recordBlockedAdn(request, adnInfo, state, arrayList, APP_SPECIFY_BLOCK_CODE);
            } else if ((enableLocalAdnBlock && containsExactAdn(localAdnList, adnInfo.getAdnIdText()))) {
                RunLog.w("Noah-BizComp", "app_select_adn_t ,[Noah-Core][%s][%s] isAdnValid: adnId %d 被媒体全局设置拦截, " + "app_scene_name:" + " %s", request.getSlotKey(), request.getSessionId(), adnInfo.getAdnId(), request.getRequestInfo().sceneName);
                recordBlockedAdn(request, adnInfo, state, arrayList, LOCAL_ADN_BLOCK_CODE);
            } else {
                // Looked up for each ADN that reaches this branch; a null callback or a null block
                // set blocks nothing.
                IRealTimeDataCallback realTimeDataCallback = AdEngine.getInstance().getRealTimeDataCallback();
                if (realTimeDataCallback != null) {
                    HashSet<Integer> blockAgolist = realTimeDataCallback.getBlockAdnList();
                    boolean isBlockByCallback = blockAgolist != null && blockAgolist.contains(adnInfo.getAdnId());
                    if (isBlockByCallback) {
                        RunLog.w("Noah-BizComp", "app_select_adn_t ,[Noah-Core][%s][%s] isAdnValid: adnId %d is block by" + " realTimeDataCallback, app_scene_name:" + " %s", request.getSlotKey(), request.getSessionId(), adnInfo.getAdnId(), request.getRequestInfo().sceneName);
                        recordBlockedAdn(request, adnInfo, state, arrayList, LOCAL_ADN_BLOCK_CODE);
                        // continue skips the request-level checks below for an ADN already blocked
                        // here.
                        continue;
                    }
                }
                if (matchesAdnList(blockIdList, adnInfo.getAdnIdText())) {
                    RunLog.w("Noah-BizComp", "app_select_adn_t ,[Noah-Core][%s][%s] isAdnValid: adnId %d is block by request info " + "setting: block_adn_id_list, app_scene_name:" + " %s", request.getSlotKey(), request.getSessionId(), adnInfo.getAdnId(), request.getRequestInfo().sceneName);
                    recordBlockedAdn(request, adnInfo, state, arrayList, LOCAL_ADN_BLOCK_CODE);
                } else if (request.getRequestInfo().specifyAdnList != null && (!request.getRequestInfo().specifyAdnList.contains(adnInfo.getAdnId()))) {
                    RunLog.w("Noah-BizComp", "app_select_adn_t ,[Noah-Core][%s][%s] isAdnValid: adnId %d is not in" + " RequestInfo.specifyAdnList, app_scene_name:" + " %s", request.getSlotKey(), request.getSessionId(), adnInfo.getAdnId(), request.getRequestInfo().sceneName);
                    recordBlockedAdn(request, adnInfo, state, arrayList, REQUEST_SPECIFY_BLOCK_CODE);
                } else if (request.isDemandScene() || state.exLoad) {
                    // demand and insurance loads skip the remaining checks
                } else if (isSplashBlocked(request, adnInfo)) {
                    RunLog.w("Noah-BizComp", "app_select_adn_t ,[Noah-Core][%s][%s] isAdnValid: adnId %d is block by RequestInfo.admSplashSwitch,"
                            + " app_scene_name: %s", request.getSlotKey(), request.getSessionId(), adnInfo.getAdnId(), request.getRequestInfo().sceneName);
                    recordBlockedAdn(request, adnInfo, state, arrayList, SPLASH_SWITCH_BLOCK_CODE);
                } else if (isCacheBlocked(adnInfo, needLevel, state.cacheEnabled)) {
                    RunLog.w("Noah-BizComp", "app_select_adn_t ,[Noah-Core][%s][%s] isAdnValid: adnId %d is block by Cache,"
                            + " app_scene_name: %s", request.getSlotKey(), request.getSessionId(), adnInfo.getAdnId(), request.getRequestInfo().sceneName);
                    recordBlockedAdn(request, adnInfo, state, arrayList, CACHE_BLOCK_CODE);
                } else if ((!shakeEnabled && isThirdSplashForbidden(adnInfo))) {
                    RunLog.w("Noah-BizComp", "app_select_adn_t ,[Noah-Core][%s][%s] isAdnValid: adnId %d is block by ForbidThirdSplashAdn, app_scene_name: %s", request.getSlotKey(), request.getSessionId(), adnInfo.getAdnId(), request.getRequestInfo().sceneName);
                    recordBlockedAdn(request, adnInfo, state, arrayList, THIRD_SPLASH_BLOCK_CODE);
                }
            }
        }
        state.adnConfigs.removeAll(arrayList);
    }

    private static boolean containsExactAdn(String[] adns, String adnIdText) {
        for (String adn : adns) {
            if (TextUtils.equals(adnIdText, adn)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads comma-separated IDs from the app params; a missing map, missing key or empty value
     * gives null, which matchesAdnList treats as no block.
     */
    private static String[] readBlockIdList(AdRequestTask request) {
        Map<String, String> extraInfo = request.getRequestInfo().appParams;
        if (extraInfo == null) {
            return null;
        }
        String blockIdList = extraInfo.get("block_adn_id_list");
        if (StringUtils.isEmpty(blockIdList)) {
            return null;
        }
        return StringUtils.split(blockIdList, ",");
    }

    private static boolean matchesAdnList(String[] adns, String adnIdText) {
        if (adns == null) {
            return false;
        }
        for (String adn : adns) {
            if (StringUtils.equals(adn, adnIdText)) {
                return true;
            }
        }
        return false;
    }

    /**
     * admSplashSwitch 0 blocks every ADN, 1 blocks all but ADN ID 13, and any other value blocks
     * none. Example: switch 1 with ADN 7 gives true; with ADN 13 it gives false.
     */
    private static boolean isSplashBlocked(AdRequestTask request, AdnInfo adnInfo) {
        int adminSwitchOpen = request.getRequestInfo().admSplashSwitch;
        return adminSwitchOpen == 0 || (adminSwitchOpen == 1 && adnInfo.getAdnId() != 13);
    }

    /**
     * Only bid-enabled ADNs can be blocked, and only when level creation is not needed and the
     * state has cache enabled. Example: bid enabled, needLevel false and cacheEnabled true give
     * true; the same with needLevel true gives false.
     */
    private boolean isCacheBlocked(AdnInfo adnInfo, boolean needLevel, boolean cacheEnabled) {
        if (!adnInfo.isBidEnabled()) {
            return false;
        }
        return !needLevel && cacheEnabled;
    }

    /**
     * True for any ADN ID outside 1, 9, 12, 13, 14, 15 and 21; the caller applies it only when
     * shake is disabled.
     */
    private boolean isThirdSplashForbidden(AdnInfo adnInfo) {
        return (adnInfo.getAdnId() != 13 && adnInfo.getAdnId() != 12
                && adnInfo.getAdnId() != 14 && adnInfo.getAdnId() != 15
                && adnInfo.getAdnId() != 1 && adnInfo.getAdnId() != 9
                && adnInfo.getAdnId() != 21);
    }

    /**
     * Shake counts as enabled only when the app does not forbid the shake style and
     * sdk_splash_shake_control (default 1) equals 1. When the app forbids it, the config value is
     * ignored.
     */
    private boolean isShakeEnabled(AdRequestTask request, JSONObject compConfig) {
        boolean adnShakeEnable = CompConfigReader.getInt(compConfig, request.getSlotKey(), "sdk_splash_shake_control", 1) == 1;
        boolean appShakeEnable = !request.getRequestInfo().forbidSplashShakeStyle;
        RunLog.d("Noah-BizComp", "app_select_adn_t , app shake enable: " + appShakeEnable + " , ssp shake enable: " + adnShakeEnable);
        return appShakeEnable ? adnShakeEnable : false;
    }
}
