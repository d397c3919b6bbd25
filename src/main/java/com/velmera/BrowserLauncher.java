/*
 * Opens a URL in the in-app WebViewActivity, or through an ACTION_VIEW intent when externalChrome
 * is set and a URL is given. An empty URL always goes to the WebView with a decoded default
 * address.
 */
package com.velmera;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.velmera.adx.sdk.ContextHolder;
import com.velmera.adx.util.LogUtil2;
import com.velmera.adx.util.StringUtil;
import com.velmera.adx.view.webview.WebViewActivity;
import com.velmera.utils.ActivityUtils;
import com.velmera.utils.Base64Utils;

public class BrowserLauncher {
    public static void openUrl(boolean externalChrome, String to) {
        try {
            // Launches from the top activity while it is alive, and otherwise from the application
            // context.
            Context activity = ActivityUtils.isActivityAlive(ActivityUtils.getTopActivity()) ? ActivityUtils.getTopActivity() : ContextHolder.getGlobalAppContext();
            if(!externalChrome || StringUtil.isEmpty(to)) {
                WebViewActivity.start(activity, StringUtil.isEmpty(to) ? Base64Utils.decodeStr(AdConstants.encodedSecondary) : to);
            }else {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(to)));
            }
        } catch (Exception e) {
            LogUtil2.error("openBrowser failed::" + e.getMessage());
        }
    }
}
