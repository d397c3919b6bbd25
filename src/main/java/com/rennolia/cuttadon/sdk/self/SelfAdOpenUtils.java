/*
 * Handles a click on a self-served ad: calls with a null context, a null ad or an empty download
 * URL do nothing; otherwise an OWNADCLICK event is logged and the ad's download type picks how it
 * opens: the download service, MkWebTools, or the in-app ad browser.
 */
package com.rennolia.cuttadon.sdk.self;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.rennolia.cuttadon.activity.setting.MkAdBrowserActivity;
import com.rennolia.cuttadon.api.entity.other.NewApiAd;
import com.rennolia.cuttadon.service.MkDownloadApkService;
import com.rennolia.cuttadon.view.webview.MkWebTools;

/**
 * 根据通用参数打开自家广告
 */
public class SelfAdOpenUtils {
    public static void openOnwerAd(Context mContext, NewApiAd apiAd) {
        if (mContext == null || apiAd == null || TextUtils.isEmpty(apiAd.getDown_url())) return;
        UMEventUtils.sendEventMap(mContext, "OWNADCLICK", apiAd, apiAd.getLocation(), apiAd.getOwnerType());
        //广告点击事件
        switch (apiAd.getDown_type()) {
            // Type 1 hands the whole ad to MkDownloadApkService under the new_api_ad key, the same
            // key the browser branch uses.
            case 1:
                Intent intent1 = new Intent(mContext, MkDownloadApkService.class);
                intent1.putExtra("new_api_ad", apiAd);
                mContext.startService(intent1);
                break;
            case 2:
                MkWebTools.startActivity(mContext, apiAd.getDown_url());
                break;
            case 3:
                Intent intent2 = new Intent(mContext, MkAdBrowserActivity.class);
                Bundle mBundleConfig = new Bundle();
                mBundleConfig.putSerializable("new_api_ad", apiAd);
                // NEW_TASK lets this start from a non-Activity context; any type other than 1 to 3
                // opens nothing, though the click event has already been sent.
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent2.putExtras(mBundleConfig);
                mContext.startActivity(intent2);
                break;
            default:
                break;
        }
    }
}
