// Stand-in for the AdScope AMPS ad SDK (xyz.adscope.amps), which no registry serves: only the members the velmera AMPS adapters call.
package xyz.adscope.amps.ad.unified;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import xyz.adscope.amps.ad.unified.inter.AMPSUnifiedNativeItem;
import xyz.adscope.amps.common.AMPSError;
import xyz.adscope.amps.config.AMPSRequestParameters;

public class AMPSUnifiedNativeAd {
    private final Context mContext;
    private final AMPSRequestParameters mParameters;
    private final AMPSUnifiedNativeLoadEventListener mListener;

    public AMPSUnifiedNativeAd(Context context, AMPSRequestParameters parameters, AMPSUnifiedNativeLoadEventListener listener) {
        mContext = context;
        mParameters = parameters;
        mListener = listener;
    }

    /** Answers on the main thread with as many items as the request asks for, each built from the space id. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            String spaceId = mParameters.getSpaceId();
            if (spaceId == null || spaceId.trim().isEmpty()) {
                mListener.onAmpsAdFailed(new AMPSError("200001", "spaceId is empty"));
                return;
            }
            List<AMPSUnifiedNativeItem> items = new ArrayList<>();
            for (int i = 0; i < Math.max(1, mParameters.getAdCount()); i++) {
                items.add(new AMPSUnifiedNativeItem(mContext, spaceId, i));
            }
            mListener.onAmpsAdLoad(items);
        });
    }
}
