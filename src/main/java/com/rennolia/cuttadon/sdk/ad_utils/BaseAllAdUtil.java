package com.rennolia.cuttadon.sdk.ad_utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.hjq.toast.ToastUtils;
import com.rennolia.cuttadon.api.entity.other.RewardAdParam;
import com.rennolia.cuttadon.app.MkApplication;
import com.rennolia.cuttadon.sdk.listener.RewardAdListener;
import com.yyxk.xlog.KLog;

/**
 * Base of the platforms' ad tools: request checks, the loading dialog of a reward load, and the
 * hand-over of rewards, closes and failures to the caller's listener.
 */
public abstract class BaseAllAdUtil {

    private ProgressDialog loadingDialog;

    /** The platform's name in the ad config. */
    public abstract String getPlatform();

    /**
     * True (and a failure reported) when there is no context to load in.
     */
    protected boolean contextIsNull(Context context, RewardAdListener listener, RewardAdParam param) {
        if (context != null) {
            return false;
        }
        param.setErrorCode(-1);
        param.setErrorMsg("context is null");
        onRewardAdLoadFail(null, listener, param);
        return true;
    }

    /**
     * True (and a failure reported) when the request names no unit id.
     */
    protected boolean adUnitIdIsNull(Context context, RewardAdListener listener, RewardAdParam param) {
        if (!TextUtils.isEmpty(param.getCodeId())) {
            return false;
        }
        param.setErrorCode(-2);
        param.setErrorMsg("ad unit id is empty");
        onRewardAdLoadFail(context, listener, param);
        return true;
    }

    /** A load of this type only caches the ad for a later show. */
    protected boolean isPreload(int loadType) {
        return loadType == RewardAdParam.LOAD_TYPE_PRELOAD;
    }

    protected void showRewardLoading(Context context) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        hideReweardLoading(context);
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setMessage("广告加载中...");
        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }

    protected void hideReweardLoading(Context context) {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    /** The reward at the position was earned. */
    protected void setRewardData(RewardAdListener listener, String adPosition, Context context) {
        KLog.e(getPlatform() + " reward at " + adPosition);
        if (listener != null) {
            listener.onRewardAdReward(adPosition);
        }
    }

    /** An ad-free interstitial was watched to its close: the reward, then the close. */
    protected void setRewardDataWithAdClose(RewardAdListener listener, String adPosition, Context context) {
        setRewardData(listener, adPosition, context);
        if (listener != null) {
            listener.onRewardAdClose(adPosition);
        }
    }

    protected void onRewardAdLoadFail(Context context, RewardAdListener listener, RewardAdParam param) {
        hideReweardLoading(context);
        KLog.e(getPlatform() + " load fail " + param.getErrorCode() + " " + param.getErrorMsg());
        if (listener != null) {
            listener.onRewardAdLoadFail(param.getAdPosition(), param.getErrorCode(), param.getErrorMsg());
        }
    }

    protected boolean netWorkAvliable() {
        ConnectivityManager cm = (ConnectivityManager) MkApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    protected void showOkMsg(String msg) {
        ToastUtils.show(msg);
    }
}
