/*
 * Reads the id file once per process and caches it in sUserId; synchronized so concurrent first
 * calls make only one id.
 */
package com.elravo.sdk.util;

import com.elravo.baseutil.FileUtils;
import com.elravo.baseutil.StringUtils;
import com.elravo.sdk.business.engine.AdEngine;

import java.util.UUID;

/**
 * A user id made once and kept in filesDir/noah_ads/cache/noah_uid.
 */
public class UserIdHelper {
    private static String sUserId;

    public static synchronized String getUserId() {
        if (sUserId == null) {
            String path = AdEngine.getCacheFilePath("noah_uid");
            String id = FileUtils.readFile(path);
            // A missing or empty file makes a new 32-hex-digit id from a random UUID without
            // dashes.
            if (StringUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
                FileUtils.writeFile(path, id, false);
            }
            // trim drops stray whitespace from a read file; the id is cached even if the write
            // failed.
            sUserId = id.trim();
        }
        return sUserId;
    }
}
