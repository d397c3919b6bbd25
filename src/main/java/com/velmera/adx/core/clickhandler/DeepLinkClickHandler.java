/*
 * Opens an ad's deep link on click by handing the model to AdClickRouter.openDeepLink together
 * with a DeepLinkCallback. A callback given to the constructor is used as is; otherwise a new one
 * is built for each click. Failures reach the caller's Callback through onFailure. This happens
 * when the call throws, and also when the router reports failure to the default listener. Success
 * is not passed on to the caller's Callback.
 */
package com.velmera.adx.core.clickhandler;

import android.content.Context;

import com.velmera.Callback;
import com.velmera.DeepLinkOpener2;
import com.velmera.adx.core.AdReportUtils;
import com.velmera.adx.model.AxNativeModel;
import com.velmera.adx.model.DeepBean;
import com.velmera.adx.util.LogUtil2;
import com.velmera.adx.view.AdClickRouter;

public class DeepLinkClickHandler implements DeepLinkOpener2 {
    /**
     * May be null. When it is set, router-reported failures go to this listener and not to the
     * per-click Callback.
     */
    AdClickRouter.DeepLinkCallback deepLinkListener;

    public DeepLinkClickHandler(AdClickRouter.DeepLinkCallback cb) {
        this.deepLinkListener = cb;
    }

    @Override
    public void open(Context context, AxNativeModel axNativeModel, Callback callback) {
        try {
            // With no listener supplied, a default one is built for this click, bound to this
            // click's callback. It fires the deep-link trackers on progress and forwards
            // failure.
            AdClickRouter.DeepLinkCallback listener = deepLinkListener;
            if(listener==null){
                listener = new AdClickRouter.DeepLinkCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onProgress(AxNativeModel axNativeModel, long startTime) {
                        // Trackers are sent only when the model carries deep-link info; otherwise
                        // progress is ignored.
                        DeepBean deepBean = axNativeModel.deepInfo;
                        if (deepBean != null) {
                            AdReportUtils.reportTouchUrls(deepBean.deepTrackers, null);
                        }
                    }

                    @Override
                    public void onFailure(AxNativeModel axNativeModel, String msg) {
                        callback.onFailure();
                    }
                };
            }
            AdClickRouter.openDeepLink(context, axNativeModel, listener);
        } catch (Exception err) {
            // Any exception from building the listener or from the router is logged and reported
            // as a failure, so the caller is not left waiting.
            LogUtil2.error("openDeepLink failed::" + err.getMessage());
            callback.onFailure();
        }
    }
}
