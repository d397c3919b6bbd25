/*
 * Holds the adn ids listed in the sdk_support_module_adns config and answers whether a given adn
 * id is among them.
 */
package com.elravo.sdk.service;

import com.elravo.baseutil.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SupportedModuleAdns {
    public static List<String> supportModuleAdns;

    static {
        // Read once, when the class is first used, so NoahAdContext must be ready by then and
        // later config changes are not seen. Parts are not trimmed: "3,7" matches 7, but "3, 7"
        // does not.
        String adns = NoahAdContext.getAdContext().getConfig().getString("sdk_support_module_adns", "");
        if (StringUtils.isNotEmpty(adns)) {
            supportModuleAdns = Arrays.asList(adns.split(","));
        } else {
            supportModuleAdns = new ArrayList<>();
        }
    }

    /**
     * 是否属于sdk_support_module_adns配置中的adn
     * @param adnId 需要校验的adn id
     */
    public static boolean isModuleAdnSupported(int adnId) {
        return supportModuleAdns != null
                && supportModuleAdns.contains(String.valueOf(adnId));
    }

}
