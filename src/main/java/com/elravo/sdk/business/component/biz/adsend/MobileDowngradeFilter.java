/*
 * Removes ADNs that must not run on the current device. For each ADN, execute first applies an
 * unconditional rule for 32-bit ABIs on API level 22. Then, if the slot enables it, it applies a
 * brand-and-version rule that blocks a fixed set of ADN IDs on Huawei or Honor devices below API
 * 28. The first matching rule records the ADN with code 100 or 102, and all recorded ADNs are
 * removed after the loop.
 */
package com.elravo.sdk.business.component.biz.adsend;

import android.os.Build;

import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.component.base.CompConfigReader;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdRequestTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Mobile 降级处理过滤器
 *
 * <p>检查设备兼容性并过滤无法在当前设备上运行的广告源，具体包括：</p>
 * <ul>
 *   <li><b>32位ABI限制</b>：阻止在32位5.1系统上运行（ADN 1除外）</li>
 *   <li><b>华为/荣耀限制</b>：阻止在特定品牌和系统版本上运行广告源</li>
 * </ul>
 */
class MobileDowngradeFilter extends AdSendStage {

    /**
     * 32位ABI系统拦截错误码
     */
    private static final int CODE_32BIT_ABI_BLOCK = 100;

    /**
     * 保留错误码，当前未使用
     */
    private static final int CODE_RESERVED = 101;

    /**
     * 华为/荣耀系统版本拦截错误码
     */
    private static final int CODE_HUAWEI_HONOR_BLOCK = 102;

    /**
     * Name returned by compName and used as the prefix of this stage's log lines.
     */
    static final String TAG = "mobile_downgrade_t";

    @Override
    public String compName() {
        return TAG;
    }

    @Override
    public void execute(AdRequestTask task, JSONObject compConfig, AdSendState adSendState) {
        ArrayList<AdnInfo> cancelAdns = new ArrayList<>();
        String slotKey = task.getSlotKey();
        // Read once per request because it depends only on the slot, not on the ADN; defaults to
        // enabled.
        boolean enableHuaweiHonor = isHuaweiHonorBlockEnabled(slotKey, compConfig);

        for (AdnInfo adn : adSendState.adnConfigs) {
            // The 32-bit rule is checked first and has no config switch, so an ADN matching both
            // rules is recorded with 100.
            if (isBlockedOn32BitAbi(adn.getAdnId())) {
                RunLog.w("Noah-BizComp", TAG + " ,[Noah-Core][%s][%s] isAdnValid: adnId %d 在32位包下5.1系统被屏蔽, app_scene_name: %s", task.getSlotKey(), task.getSessionId(), adn.getAdnId(), task.getRequestInfo().sceneName);
                recordBlockedAdn(task, adn, adSendState, cancelAdns, CODE_32BIT_ABI_BLOCK);
            } else if (enableHuaweiHonor && isHuaweiHonorBlocked(adn.getAdnId())) {
                RunLog.w("Noah-BizComp", TAG + " ,[Noah-Core][%s][%s] isAdnValid: adnId %d 在华为或荣耀手机8.x及以下系统被屏蔽, app_scene_name: %s", task.getSlotKey(), task.getSessionId(), adn.getAdnId(), task.getRequestInfo().sceneName);
                recordBlockedAdn(task, adn, adSendState, cancelAdns, CODE_HUAWEI_HONOR_BLOCK);
            }
        }

        // Removal is deferred until iteration ends, so the list is not modified while it is being
        // walked.
        adSendState.adnConfigs.removeAll(cancelAdns);
    }

    /**
     * 判断指定ADN是否在32位5.1系统上被屏蔽
     *
     * <p>该方法检查当前设备是否为5.1系统且运行在32位ABI上，
     * 如果是，则阻止ADN 1之外的所有广告源运行。</p>
     *
     * @param adnId 要检查的广告源ID
     * @return 如果广告源应在32位5.1系统上被阻止则返回true，否则返回false
     */
    private static boolean isBlockedOn32BitAbi(int adnId) {
        // ADN 1 is exempt whatever the device.
        if (adnId == 1) {
            return false;
        }

        // API level 22 is Android 5.1; every other level passes this rule.
        if (Build.VERSION.SDK_INT != 22) {
            return false;
        }

        List<String> supported32BitAbis = Arrays.asList(Build.SUPPORTED_32_BIT_ABIS);
        // True when the device's reported Build.CPU_ABI appears among the 32-bit ABIs it lists as
        // supported.
        return supported32BitAbis.contains(Build.CPU_ABI);
    }

    /**
     * 判断指定ADN是否在华为或荣耀系统9.0以下被屏蔽
     *
     * <p>该方法检查当前设备是否为华为或荣耀品牌，且系统版本在9.0以下，
     * 然后会阻止某些特定ID的广告源运行。</p>
     *
     * @param adnId 要检查的广告源ID
     * @return 如果广告源应在华为或荣耀手机9.0以下设备上被阻止则返回true，否则返回false
     */
    private static boolean isHuaweiHonorBlocked(int adnId) {
        // Build.VERSION_CODES.P is API 28 (Android 9), so only devices below it go on to the brand
        // test. That brand test compares Build.BRAND ignoring case.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return false;
        } else if (!"huawei".equalsIgnoreCase(Build.BRAND) && !"honor".equalsIgnoreCase(Build.BRAND)) {
            return false;
        }
        // Only IDs 22 through 26 are blocked, and any other ADN passes even on a matching device.
        // Example: ID 24 on a Huawei device at API 27 returns true; at API 28 it returns false.
        return 23==adnId || 22==adnId || 26==adnId|| 25==adnId || 24==adnId ;
    }

    /**
     * 判断指定槽位是否启用华为或荣耀系统9.0以下的广告源屏蔽
     *
     * <p>该方法从组件配置中读取配置以确定是否应为指定槽位应用
     * 华为或荣耀系统特定的广告源屏蔽。</p>
     *
     * @param slotKey 广告位标识符
     * @param compConfig 组件配置
     * @return 如果为指定槽位启用了华为或荣耀广告源屏蔽则返回true，否则返回false
     */
    private static boolean isHuaweiHonorBlockEnabled(String slotKey, JSONObject compConfig) {
        // Any value other than 1 turns the brand rule off for this slot; the 32-bit rule is not
        // affected.
        return CompConfigReader.getInt(compConfig, slotKey, "enable_huawei_honor_block_special_adn", 1) == 1;
    }
}
