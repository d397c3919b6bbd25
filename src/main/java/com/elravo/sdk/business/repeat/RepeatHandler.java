/*
 * Contract for deduplicating ads by their repeat history. It filters candidate adapters and a
 * selected adapter for a request task, is told which adapters were exposed, repeated or selected,
 * and exposes the record kept per adapter.
 */
package com.elravo.sdk.business.repeat;

import com.elravo.sdk.business.adn.adapter.AdnAdapter;
import com.elravo.sdk.business.engine.AdRequestTask;

import java.util.List;

public interface RepeatHandler {
    /**
     * 过滤 adapters
     *
     * @param task               task
     * @param beFilteredAdnInfos 原始 adnInfos
     * @return 过滤后的 adnInfos
     */
    List<AdnAdapter> filterAdns(AdRequestTask task, List<AdnAdapter> beFilteredAdnInfos);

    /**
     * 获取已经曝光的广告
     */
    void onAdnsExposed(AdRequestTask task, List<AdnAdapter> exposedAdners);

    /**
     * 获取已经重复的广告
     */
    void onAdnsRepeated(AdRequestTask task, List<AdnAdapter> repeatedAdners);

    /**
     * 获取选中的广告，用于进行对选中广告的过滤
     */
    AdnAdapter selectAdn(AdRequestTask task, AdnAdapter beFilteredAdn);

    /**
     * 已经选中的广告
     */
    void onAdnSelected(AdnAdapter adnAdapter);

    /**
     * Returns the repeat history kept for the given adapter.
     */
    RepeatRecord getRecord(AdnAdapter adnInfo);
}
