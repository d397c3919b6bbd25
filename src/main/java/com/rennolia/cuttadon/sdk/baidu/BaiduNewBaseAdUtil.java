package com.rennolia.cuttadon.sdk.baidu;

import android.content.Context;

import com.hjq.toast.ToastUtils;
import com.rennolia.cuttadon.api.entity.other.SdkErrorBean;
import com.rennolia.cuttadon.helper.ArtConstant;
import com.rennolia.cuttadon.sdk.ad_utils.BaseAllAdUtil;
import com.yyxk.xlog.KLog;

/**
 * Base of the Baidu ad tools: failure reporting for the feed loads.
 */
public class BaiduNewBaseAdUtil extends BaseAllAdUtil {

    @Override
    public String getPlatform() {
        return "bd";
    }

    /** A feed load failed or came back empty. */
    protected void normalAdloadFail(Context context, int code, String msg) {
        KLog.e(getPlatform() + " ad load fail, code: " + code + " msg: " + msg);
    }

    /**
     * A slot flagged to restart on failure failed: the user is asked to restart the app so the ad
     * SDK starts again.
     */
    protected void onAdErrorRestart(Context context, SdkErrorBean errorBean, int type) {
        KLog.e(getPlatform() + " restart asked at " + errorBean.getAdPosition() + " unit " + errorBean.getAdUnitId()
                + ": " + errorBean.getCode() + " " + errorBean.getMsg());
        if (type == ArtConstant.GDT_APPID_ERROR_RESTART && context != null) {
            ToastUtils.show("广告服务异常，请重启应用后重试");
        }
    }
}
