/*
 * Base helper for ad code that clears a feed container and resets a saved time stored under
 * stochasticKey. It also turns a permission map into display text and declares plain view-holder
 * classes that group the widgets of native ad layouts. stochasticKey must be set before
 * removeAdView runs, because that call passes it to AdTimeUtils.setSaveTime.
 */
package com.rennolia.cuttadon.sdk.gm;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennolia.cuttadon.sdk.ad_utils.AdTimeUtils;

import java.util.Map;

public class BaseGMUtil {


    protected String stochasticKey;

    protected void removeAdView(FrameLayout mFeedContainer) {
        if (mFeedContainer != null) {
            // The saved time is reset to 0 before the views are removed, and only for a non-null
            // container.
            AdTimeUtils.setSaveTime(stochasticKey, 0L);
            mFeedContainer.removeAllViews();
        }
    }


    protected String getPermissionsContent(Map<String, String> permissionMap) {
        // A null map yields an empty string rather than throwing.
        if (permissionMap == null) return "";
        StringBuilder sb = new StringBuilder();
        // Each entry becomes "key : value \n", so {"CAMERA":"take photos"} gives "CAMERA : take
        // photos \n", in the map's own key order.
        for (String key : permissionMap.keySet()) {
            sb.append(key).append(" : ").append(permissionMap.get(key))
                    .append(" \n");
        }
        return sb.toString();
    }


    public static class AdViewHolder {
        public Button mCreativeButton;
        public ImageView mIcon;
        public TextView mTitle;
        public TextView mDescription;
        public TextView mSource;
        public ImageView mDislike;
        public RelativeLayout mLogo;

        public TextView app_name;
        public TextView version_name;
        public TextView privacy_agreement;
        public TextView permissions_url;
        public LinearLayout app_info;
        public TextView package_size;
        public TextView author_name;
        public TextView permissions_content;
    }

    public static class VideoAdViewHolder extends AdViewHolder {
        public FrameLayout videoView;
    }

    public static class LargeAdViewHolder extends AdViewHolder {
        public ImageView mLargeImage;
    }

    public static class SmallAdViewHolder extends AdViewHolder {
        public ImageView mSmallImage;
    }

    public static class VerticalAdViewHolder extends AdViewHolder {
        public ImageView mVerticalImage;
    }

    /**
     * Does not extend AdViewHolder, so it carries only the container and none of the shared text
     * fields.
     */
    public static class ExpressAdViewHolder {
        public FrameLayout mAdContainerView;
    }

    public static class GroupAdViewHolder extends AdViewHolder {

        public ImageView mGroupImage1;
        public ImageView mGroupImage2;
        public ImageView mGroupImage3;
    }
}
