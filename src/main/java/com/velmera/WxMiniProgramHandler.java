/*
 * Lazily created singleton that registers the app with the WeChat open SDK and reports the outcome
 * of mini-program launches through log lines and short toasts. init must set the api before
 * handleIntent is called, since handleIntent uses it directly, and onResp's toasts use the context
 * init stores. A caller passes WeChat callback intents to handleIntent, which hands them to the
 * SDK with this object as the event handler, so the SDK calls back onReq or onResp.
 */
package com.velmera;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.velmera.adx.core.SdkConfigManager;
import com.velmera.adx.util.StringUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxMiniProgramHandler implements IWXAPIEventHandler {

    private static WxMiniProgramHandler instance;
    private final String tag = WxMiniProgramHandler.class.getSimpleName();
    private IWXAPI api;
    private Context context;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized WxMiniProgramHandler getInstance() {
        if (instance == null) {
            instance = new WxMiniProgramHandler();
        }
        return instance;
    }

    /**
     * 初始化微信小程序跳转params
     */
    public void init(Context mContext) {
        String wxAppId = SdkConfigManager.getInstance().getConfig().getWxAppId();
        // With an empty app id, api and context keep their previous values (null before any
        // successful init), and a later init call can still set them.
        if (!StringUtil.isEmpty(wxAppId)) {
            api = WXAPIFactory.createWXAPI(mContext, wxAppId, true);
            api.registerApp(wxAppId);
            context = mContext;
        }
    }

    /**
     * 处理intent
     */
    public IWXAPI getApi() {
        return api;
    }

    public void handleIntent(Intent intent) {
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.d(tag, "WX_REQ:" + baseReq.toString());

    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.d(tag, "WX_REsp:" + baseResp.getType());
        // Only mini-program launch responses get a toast; any other response type is only logged.
        if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            // The default label sits before ERR_OK, but switch matching does not depend on label
            // order, so ERR_OK still reaches its own case; denied and unknown codes show the same
            // toast but log different tags.
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    Log.d(tag, "MINI_PROGRAM_FAIL_2");

                    Toast.makeText(context, "跳转失败", Toast.LENGTH_SHORT).show();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Log.d(tag, "MINI_PROGRAM_FAIL_1");

                    Toast.makeText(context, "您已取消小程序跳转授权", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Log.d(tag, "MINI_PROGRAM_FAIL_3");

                    Toast.makeText(context, "跳转失败", Toast.LENGTH_SHORT).show();
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    //向APP端传送 提示跳转成功
                    Toast.makeText(context, "小程序跳转成功", Toast.LENGTH_SHORT).show();
                    Log.d(tag, "MINI_PROGRAM_SUCCESS");

                    break;
            }

        }
    }


}
