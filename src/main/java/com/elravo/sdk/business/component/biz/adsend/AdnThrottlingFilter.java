/*
 * Removes ADNs from the shared candidate list while the frequency manager reports them as
 * throttled. execute reads the slot-level thresholds and the circuit-breaker switch once. Then,
 * for each ADN, it runs up to three checks in a fixed order: consecutive no-fill, low bid price,
 * and request circuit breaker. The first failed check records the ADN with its code and skips the
 * remaining checks. Blocked ADNs are gathered during the loop and removed from
 * adSendState.adnConfigs only after it ends, so the state leaves this stage holding just the ADNs
 * that passed.
 */
package com.elravo.sdk.business.component.biz.adsend;

import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.component.base.CompConfigReader;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdRequestTask;
import com.elravo.sdk.service.ServiceManager;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * ADN流量控制过滤器
 *
 * <p>检查ADN的流量控制策略，过滤屏蔽时段内的ADN，
 * 包括连续不填充检查、填充价格过低检查和请求熔断检查。</p>
 * <ul>
 *   <li><b>连续不填充</b>：拦截连续不返回广告的ADN</li>
 *   <li><b>填充价格过低</b>：拦截填充价格过低的ADN</li>
 *   <li><b>请求熔断</b>：拦截被请求熔断的ADN</li>
 * </ul>
 */
class AdnThrottlingFilter extends AdSendStage {

    /**
     * 连续不填充拦截错误码
     */
    private static final int CODE_NO_FILL_CONSECUTIVE = 700;

    /**
     * 填充价格过低拦截错误码
     */
    private static final int CODE_NO_FILL_PRICE = 701;

    /**
     * 请求熔断错误码
     */
    private static final int CODE_CIRCUIT_BREAK = 702;

    /**
     * Name this stage returns from compName; it also prefixes every log line the stage writes.
     */
    static final String TAG = "adn_throtting_t";

    @Override
    public String compName() {
        return TAG;
    }

    @Override
    public void execute(AdRequestTask task, JSONObject compConfig, AdSendState adSendState) {
        // ADNs to drop are gathered here through recordBlockedAdn, the only code given this list.
        // Removal waits until the loop ends so the list being iterated is not changed
        // mid-iteration.
        ArrayList<AdnInfo> cancelAdns = new ArrayList<>();

        // 获取连续不填充次数阈值
        int minBreakTime = CompConfigReader.getInt(compConfig, task.getSlotKey(), "pidnofill_norq_Consecutive", 5);
        // 获取不填充统计时长（毫秒）
        long coolDownTime = CompConfigReader.getLong(compConfig, task.getSlotKey(), "pidnofill_norq_duration", 5 * 60) * 1000;
        // 获取不填充停止请求时长（毫秒）
        long breakLevelBase = CompConfigReader.getLong(compConfig, task.getSlotKey(), "pidnofill_norqtime", 5 * 60) * 1000;
        // 获取低价统计时长（毫秒）
        long fillCpmCoolDownTime = CompConfigReader.getLong(compConfig, task.getSlotKey(), "pidbid_norq_duration", 5 * 60) * 1000;
        // 获取低价次数阈值
        int fillCpmMinBreakTime = CompConfigReader.getInt(compConfig, task.getSlotKey(), "pidbid_norq_time", 5);
        // 获取低价停止请求时长（毫秒）
        long fillCpmBreakLevelBase = CompConfigReader.getLong(compConfig, task.getSlotKey(), "pidbid_norqtime", 5 * 60) * 1000;
        // 一个广告位一个开关
        boolean breakRequestEnable = isCircuitBreakerEnabled(task, compConfig);

        // The duration settings above are read in seconds and multiplied by 1000, so the default 5
        // * 60 becomes 300000 ms. The two count thresholds default to 5. All of these are read
        // once per slot, while the per-ADN switches are read inside the checks below.
        for (AdnInfo adn : adSendState.adnConfigs) {
            // 1、频控开关，未打开则不处理
            boolean frequentOpen = CompConfigReader.getAdnInt(compConfig, task.getSlotKey(), adn.getAdnId(), "frequent_open", 1) != 1;
            // frequent_open defaults to 1, and any other value for this ADN makes the flag true.
            // In that case the ADN skips every throttling check and stays in the list.
            if (frequentOpen) {
                RunLog.w("Noah-BizComp", TAG + " ,[Noah-Core][%s][%s] isAdnValid: adnId %d 开关没打开不处理, app_scene_name: %s", task.getSlotKey(), task.getSessionId(), adn.getAdnId(), task.getRequestInfo().sceneName);
                continue;
            }

            // 2、检查频控-exl连续不填充异常
            if (!checkNoFillConsecutive(task, compConfig, adn, minBreakTime, coolDownTime, breakLevelBase)) {
                RunLog.w("Noah-BizComp", TAG + " ,[Noah-Core][%s][%s] isAdnValid: adnId %d 被exl连续不填充机制拦截, app_scene_name: %s", task.getSlotKey(), task.getSessionId(), adn.getAdnId(), task.getRequestInfo().sceneName);
                // Each blocked ADN carries only the code of its first failed check. An ADN failing
                // both no-fill checks is recorded with 700, never 701, because the continue skips
                // the later checks.
                recordBlockedAdn(task, adn, adSendState, cancelAdns, CODE_NO_FILL_CONSECUTIVE);
                continue;
            }

            // 3、检查频控-exl填充价格过低异常
            if (!checkNoFillPrice(task, compConfig, adn, fillCpmMinBreakTime, fillCpmCoolDownTime, fillCpmBreakLevelBase)) {
                RunLog.w("Noah-BizComp", TAG + " ,[Noah-Core][%s][%s] isAdnValid: adnId %d 被exl填充价格过低机制拦截, app_scene_name: %s", task.getSlotKey(), task.getSessionId(), adn.getAdnId(), task.getRequestInfo().sceneName);
                recordBlockedAdn(task, adn, adSendState, cancelAdns, CODE_NO_FILL_PRICE);
                continue;
            }

            // 4、检查请求熔断
            if (breakRequestEnable) {
                // Reached only when the slot-level flag from isCircuitBreakerEnabled is set. A
                // false result from the frequency manager blocks the ADN with 702.
                if (!checkCircuitBreaker(task, compConfig, adn)) {
                    RunLog.w("Noah-BizComp", TAG + " ,[Noah-Core][%s][%s] isAdnValid: adnId %d 被请求熔断机制拦截, app_scene_name: %s", task.getSlotKey(), task.getSessionId(), adn.getAdnId(), task.getRequestInfo().sceneName);
                    recordBlockedAdn(task, adn, adSendState, cancelAdns, CODE_CIRCUIT_BREAK);
                    continue;
                }
            }
        }

        // Drops every gathered ADN in one call; removeAll also drops any other entry that is equal
        // to one of them.
        adSendState.adnConfigs.removeAll(cancelAdns);
    }

    /**
     * 检查连续不填充机制
     */
    private boolean checkNoFillConsecutive(AdRequestTask task, JSONObject compConfig, AdnInfo adn,
                                             int minBreakTime, long coolDownTime, long breakLevelBase) {
        // The per-ADN switch defaults to 0, so unless pidnofill_norq_switch is 1 the frequency
        // manager is not consulted and the ADN passes this check.
        boolean isDisableNoRq = CompConfigReader.getAdnInt(compConfig, task.getSlotKey(), adn.getAdnId(),
                "pidnofill_norq_switch", 0) == 1;
        if (isDisableNoRq) {
            // The count, window and stop-duration values come from execute, already converted to
            // milliseconds. A false result is what makes execute block the ADN with 700.
            return ServiceManager.getSdkProService().getFrequencyManager().checkNoFillConsecutive(adn, task, minBreakTime, coolDownTime, breakLevelBase);
        }
        return true;
    }

    /**
     * 检查低价不填充机制
     */
    private boolean checkNoFillPrice(AdRequestTask task, JSONObject compConfig, AdnInfo adn,
                                        int minBreakTime, long coolDownTime, long breakLevelBase) {
        // Same gate as the no-fill check but keyed on pidbid_norq_switch. With its default of 0
        // the low-price check passes without calling checkLowBid.
        boolean isDisableNoRq = CompConfigReader.getAdnInt(compConfig, task.getSlotKey(), adn.getAdnId(),
                "pidbid_norq_switch", 0) == 1;
        if (isDisableNoRq) {
            return ServiceManager.getSdkProService().getFrequencyManager().checkLowBid(adn, task, minBreakTime, coolDownTime, breakLevelBase);
        }
        return true;
    }

    /**
     * 检查请求熔断机制
     */
    private boolean checkCircuitBreaker(AdRequestTask task, JSONObject compConfig, AdnInfo adn) {
        // Unlike the two no-fill checks, there is no per-ADN switch here; the only gate is the
        // slot-level flag tested in execute.
        return ServiceManager.getSdkProService().getFrequencyManager().checkCircuitBreaker(adn, task, false);
    }

    /**
     * 检查请求熔断开关是否开启
     */
    private boolean isCircuitBreakerEnabled(AdRequestTask task, JSONObject compConfig) {
        // Defaults to 1, so the circuit breaker applies to every ADN in the slot unless the slot
        // config sets another value.
        return CompConfigReader.getInt(compConfig, task.getSlotKey(), "req_circuit_breaker_enable", 1) == 1;
    }
}
