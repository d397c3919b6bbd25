package com.velmera;

import android.content.Context;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Opens a WeChat mini program through the WeChat API that WxMiniProgramHandler registered.
 */
public class WeChatLauncher {
    /** Whether the WeChat API was registered and WeChat is installed. */
    public static boolean isAvailable() {
        IWXAPI api = WxMiniProgramHandler.getInstance().getApi();
        return api != null && api.isWXAppInstalled();
    }

    public static boolean launchMiniProgram(Context context, String wxAppId, String userName, String path) {
        IWXAPI api = WxMiniProgramHandler.getInstance().getApi();
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, wxAppId);
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        return api.sendReq(req);
    }
}
