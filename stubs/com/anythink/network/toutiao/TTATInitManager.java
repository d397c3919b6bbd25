// Stand-in for the TaKu/AnyThink mediation SDK's Toutiao network init manager: keeps the privacy controller.
package com.anythink.network.toutiao;

import com.bytedance.sdk.openadsdk.TTCustomController;

public class TTATInitManager {
    private static final TTATInitManager INSTANCE = new TTATInitManager();
    private TTCustomController ttCustomController;

    public static TTATInitManager getInstance() {
        return INSTANCE;
    }

    public void setTtCustomController(TTCustomController controller) {
        ttCustomController = controller;
    }

    public TTCustomController getTtCustomController() {
        return ttCustomController;
    }
}
