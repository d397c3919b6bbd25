/*
 * Opens an ad model's mini-program target through AdClickRouter. The callback hears only about
 * failure, whether the jump returns false or throws.
 */
package com.velmera;

import android.content.Context;

import com.velmera.adx.model.AxNativeModel;
import com.velmera.adx.util.LogUtil2;
import com.velmera.adx.view.AdClickRouter;

public class DeepLinkOpener implements DeepLinkOpener2 {

    @Override
    public void open(Context context, AxNativeModel adModel, Callback callback) {
        try {
            boolean success = AdClickRouter.jumpToMiniProgram(context, adModel);
            if (!success) {
                callback.onFailure();
            }
        } catch (Exception e) {
            // An exception is logged, then reported as a plain failure.
            LogUtil2.e("openDeepLink failed::" + e.getMessage());
            callback.onFailure();
        }
    }
}
