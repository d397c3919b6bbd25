// Stand-in for the AdScope AMPS ad SDK (xyz.adscope.amps), which no registry serves: only the members the velmera AMPS adapters call.
package xyz.adscope.amps.ad.unified.inter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import xyz.adscope.amps.ad.AMPSBaseAd;

/** One native ad of a response; its texts and image names come from the space id and its place in the list. */
public class AMPSUnifiedNativeItem {
    private final Context mContext;
    private final String mSpaceId;
    private final int mIndex;
    private AMPSUnifiedAdEventListener mEventListener;
    private boolean destroyed;

    public AMPSUnifiedNativeItem(Context context, String spaceId, int index) {
        mContext = context;
        mSpaceId = spaceId;
        mIndex = index;
    }

    public boolean isValid() {
        return !destroyed;
    }

    public String getTitle() {
        return "AMPS " + mSpaceId + " #" + mIndex;
    }

    public String getDesc() {
        return "AMPS native ad for space " + mSpaceId;
    }

    public AMPSUnifiedPattern getAdPattern() {
        return AMPSUnifiedPattern.values()[mIndex % AMPSUnifiedPattern.values().length];
    }

    public String getAdSource() {
        return "AMPS";
    }

    public View getAdSourceLogo() {
        TextView logo = new TextView(mContext);
        logo.setText(getAdSource());
        return logo;
    }

    public String getIconUrl() {
        return "amps://" + mSpaceId + "/" + mIndex + "/icon.png";
    }

    public String getMainImageUrl() {
        return "amps://" + mSpaceId + "/" + mIndex + "/main.png";
    }

    public List<String> getImagesUrl() {
        List<String> urls = new ArrayList<>();
        int count = getAdPattern() == AMPSUnifiedPattern.AD_PATTERN_3_IMAGES ? 3 : 1;
        for (int i = 0; i < count; i++) {
            urls.add("amps://" + mSpaceId + "/" + mIndex + "/image" + i + ".png");
        }
        return urls;
    }

    public int getECPM() {
        return AMPSBaseAd.ECPM;
    }

    public void setNativeAdEventListener(AMPSUnifiedAdEventListener listener) {
        mEventListener = listener;
    }

    public void setDownloadListener(AMPSUnifiedDownloadListener listener) {
    }

    /** Registers the views for clicks; the ad is exposed once bound, or reports an expose error when it is gone. */
    public void bindAdToRootContainer(Activity activity, ViewGroup container, List<View> clickViews, List<View> ctaViews) {
        List<View> views = new ArrayList<>();
        if (clickViews != null) {
            views.addAll(clickViews);
        }
        if (ctaViews != null) {
            views.addAll(ctaViews);
        }
        for (View view : views) {
            view.setOnClickListener(v -> {
                if (mEventListener != null) {
                    mEventListener.onADClicked();
                }
            });
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mEventListener == null) {
                return;
            }
            if (destroyed || container == null) {
                mEventListener.onADExposeError(300001, "ad is not valid");
            } else {
                mEventListener.onADExposed();
            }
        });
    }

    public void destroy() {
        destroyed = true;
        mEventListener = null;
    }
}
