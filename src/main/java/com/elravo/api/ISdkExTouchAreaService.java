package com.elravo.api;

import com.elravo.sdk.service.AdInfo;

/**
 * The host's touch-area service of an ad: told the ad's info when it is shown or refreshed.
 */
public interface ISdkExTouchAreaService {
    void updateService(AdInfo info);
}
