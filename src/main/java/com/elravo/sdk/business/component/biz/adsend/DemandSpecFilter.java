/*
 * Narrows the candidate ADNs to those matching the caller's demand spec, and acts only on
 * demand-scene requests. For each ADN, execute picks one branch from the request info. With no
 * spec at all, the ADN is blocked with 900. A positive demandAdnId requires cache support (901)
 * and an exact ID match (902). Otherwise the rerank-cache flags require on-demand cache, then the
 * capability for the chosen flag, and for mediation also membership in extraTags (903). Blocked
 * ADNs are gathered during the loop and removed afterwards.
 */
package com.elravo.sdk.business.component.biz.adsend;

import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdRequestTask;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 需求方指定参数过滤器.
 * <p>
 * 仅在需求方场景下生效，根据调用方指定的 demandAdnId、demandRerankCache、useRerankCacheMediation
 * 过滤不满足对应方案的 ADN。
 */
public class DemandSpecFilter extends AdSendStage {

    /**
     * 无Rerank策略错误码
     * 当需求方未指定 demandAdnId、demandRerankCache 且 useRerankCacheMediation 均不满足时，
     * 表示不在任一 rerank 方案内，应以 900 拦截
     */
    private static final int CODE_NO_RERANK_STRATEGY = 900;

    /**
     * 无缓存支持错误码
     * 当指定方案需要缓存支持但 ADN 不支持时
     */
    private static final int CODE_NO_CACHE_SUPPORT = 901;

    /**
     * 需求方指定广告不匹配错误码
     * 当需求方指定的 demandAdnId 与 ADN 的 adnId 不匹配时
     */
    private static final int CODE_DEMAND_ADN_MISMATCH = 902;

    /**
     * 不在需求方指定 placementId 内错误码
     * 当使用 rerank 缓存聚合时，ADN 的 placementId 不在需求方指定的 placementId 列表内
     */
    private static final int CODE_NOT_IN_DEMAND_PIDS = 903;

    /**
     * Name returned by compName and used as the prefix of this stage's log lines.
     */
    static final String TAG = "demand_spec_t";

    @Override
    public String compName() {
        return TAG;
    }

    /**
     * 过滤条件：
     * 1. 未指定任何 rerank 方案时，全部拦截
     * 2. demandAdnId > 0 时，只保留支持缓存且 adnId 与之相同的 ADN
     * 3. 指定 demandRerankCache 或 useRerankCacheMediation 时，拦截不支持对应方案的 ADN
     *
     * @param task 广告请求任务
     * @param compConfig 组件配置
     * @param adSendState 当前下发状态
     */
    @Override
    public void execute(AdRequestTask task, JSONObject compConfig, AdSendState adSendState) {
        // Outside a demand scene the stage returns at once and leaves adnConfigs untouched.
        if (!task.isDemandScene()) {
            return;
        }

        // Filled through recordBlockedAdn and applied only after the loop, so the list being
        // iterated is not modified.
        ArrayList<AdnInfo> cancelAdns = new ArrayList<>();


        // The branch taken depends only on request fields, so every ADN in one request goes down
        // the same branch; only the ADN-side capability checks differ between ADNs.
        for (AdnInfo adn : adSendState.adnConfigs) {
            // 判断是否在任一 rerank 方案内：demandAdnId / demandRerankCache / useRerankCacheMediation 至少满足其一，否则视为不在方案内，以 900 拦截
            if (task.getRequestInfo().demandAdnId <= 0 && !task.getRequestInfo().demandRerankCache
                    && !task.getRequestInfo().useRerankCacheMediation) {
                RunLog.w("Noah-BizComp", TAG + " ,[Noah-Core][%s][%s] isAdnValid: adnId %d filter by app not specifying rerank strategy, app_scene_name: %s", task.getSlotKey(), task.getSessionId(), adn.getAdnId(), task.getRequestInfo().sceneName);
                // The condition does not look at the ADN, so a request with demandAdnId <= 0 and
                // both flags false blocks every candidate with 900 and leaves the list empty.
                recordBlockedAdn(task, adn, adSendState, cancelAdns, CODE_NO_RERANK_STRATEGY);
            } else if (task.getRequestInfo().demandAdnId > 0) {
                // 先判断广告是否支持缓存
                // 若以 demandAdnId 为主判断，则不判断其他方案了
                if (!adn.isCacheSwitchOn()) {
                    // 该ADN不支持缓存，以 901 码进行拦截并记录日志
                    RunLog.w("Noah-BizComp", TAG + " ,[Noah-Core][%s][%s] isAdnValid: adnId %d filter by not support cache, app_scene_name: %s", task.getSlotKey(), task.getSessionId(), adn.getAdnId(), task.getRequestInfo().sceneName);
                    // The continue skips the ID comparison, so an ADN without caching is recorded
                    // once, with 901, even when its ID also differs from demandAdnId.
                    recordBlockedAdn(task, adn, adSendState, cancelAdns, CODE_NO_CACHE_SUPPORT);
                    continue;
                }
                // 判断是否为需求方指定的广告ADN
                if (task.getRequestInfo().demandAdnId != adn.getAdnId()) {
                    // 不是需求方指定的广告ADN，filter by demandAdnId
                    RunLog.w("Noah-BizComp", TAG + " ,[Noah-Core][%s][%s] isAdnValid: adnId %d filter by demandAdnId, app_scene_name: %s", task.getSlotKey(), task.getSessionId(), adn.getAdnId(), task.getRequestInfo().sceneName);
                    // Example: with demandAdnId 3, an ADN with ID 3 and caching on is kept. ID 5
                    // with caching on is blocked here with 902, and ID 3 with caching off was
                    // already blocked above with 901.
                    recordBlockedAdn(task, adn, adSendState, cancelAdns, CODE_DEMAND_ADN_MISMATCH);
                }
            } else if (task.getRequestInfo().demandRerankCache || task.getRequestInfo().useRerankCacheMediation) {
                //是否支持 rerank 缓存方案
                if (!adn.isCacheOnDemand()) {
                    // 该ADN不支持按需缓存，以 901 码进行拦截并记录日志
                    RunLog.w("Noah-BizComp", TAG + " ,[Noah-Core][%s][%s] isAdnValid: adnId %d filter by not support rerank cache, app_scene_name: %s", task.getSlotKey(), task.getSessionId(), adn.getAdnId(), task.getRequestInfo().sceneName);
                    // On-demand cache support is checked first for both flags. Failing it yields
                    // 901 and ends the checks for this ADN.
                    recordBlockedAdn(task, adn, adSendState, cancelAdns, CODE_NO_CACHE_SUPPORT);
                }
                // 是否支持调用方预加载
                else if (task.getRequestInfo().demandRerankCache) {
                    // When both flags are true, this branch is the one taken, so the launch-use
                    // and placement checks below are not applied.
                    if (!adn.isAppCallPreloadEnabled()) {
                        // 该ADN不支持调用方预加载，以 901 码进行拦截并记录日志
                        RunLog.w("Noah-BizComp", TAG + " ,[Noah-Core][%s][%s] isAdnValid: adnId %d filter by not support rerank preload, app_scene_name: %s", task.getSlotKey(), task.getSessionId(), adn.getAdnId(), task.getRequestInfo().sceneName);
                        recordBlockedAdn(task, adn, adSendState, cancelAdns, CODE_NO_CACHE_SUPPORT);
                    }
                } else if (task.getRequestInfo().useRerankCacheMediation) {
                    //是否支持启动时使用
                    if (!adn.isAdUsedPreloadEnabled()) {
                        // 该ADN不支持启动时使用，以 901 码进行拦截并记录日志
                        RunLog.w("Noah-BizComp", TAG + " ,[Noah-Core][%s][%s] isAdnValid: adnId %d filter by not support rerank launch, app_scene_name: %s", task.getSlotKey(), task.getSessionId(), adn.getAdnId(), task.getRequestInfo().sceneName);
                        // The same code 901 is used for every capability failure, so only the log
                        // message tells these causes apart.
                        recordBlockedAdn(task, adn, adSendState, cancelAdns, CODE_NO_CACHE_SUPPORT);
                    } else {
                        // 若该 ADN 的 placementId 不在需求方指定的列表内，以 CODE_NOT_IN_DEMAND_PIDS 拦截
                        if (adSendState.extraTags != null && !adSendState.extraTags.contains(adn.getPlacementId())) {
                            RunLog.w("Noah-BizComp", TAG + " ,[Noah-Core][%s][%s] isAdnValid: adnId %d filter by no in demand pids, app_scene_name: %s", task.getSlotKey(), task.getSessionId(), adn.getAdnId(), task.getRequestInfo().sceneName);
                            recordBlockedAdn(task, adn, adSendState, cancelAdns, CODE_NOT_IN_DEMAND_PIDS);
                        }
                    }
                }

            }
        }
        // Removes all gathered ADNs in one step after iteration has finished.
        adSendState.adnConfigs.removeAll(cancelAdns);
    }
}
