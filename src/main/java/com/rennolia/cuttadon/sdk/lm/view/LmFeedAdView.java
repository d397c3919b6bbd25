/*
 * Builds a velmera native ad inside a VelmeraNativeAdView, fills it, registers its parts with the
 * ad, and then swaps it in as this view's child. setFeedData picks the big or small layout by
 * style and fills in the text and images. When the ad has a media view, it is used in place of the
 * image. The native view is then bound together with its click views. titleView and descView are
 * kept as fields so applyColor can later recolour them with the reader theme.
 */
package com.rennolia.cuttadon.sdk.lm.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.activity.read.MkNovelBaseReaderActivity;
import com.rennolia.cuttadon.api.entity.config.JsonColorStyle;
import com.rennolia.cuttadon.helper.ArtUIHelper;
import com.rennolia.cuttadon.sdk.ui.BaseSelfRenderView;
import com.velmera.media.nativeAd.VelmeraNativeAd;
import com.velmera.media.nativeAd.VelmeraNativeAdView;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.http.imageloader.ImageLoader;
import me.jessyan.art.http.imageloader.glide.ImageConfigImpl;
import me.jessyan.art.utils.MkUtils;

/**
 * A velmera (LM) native feed ad laid out by the app: icon, title, text, main image (or the ad's
 * media view) and the call to action, in the ad's native view; style 2 shows the big image,
 * other styles a small one beside the text.
 */
public class LmFeedAdView extends BaseSelfRenderView {

    private final ImageLoader mImageLoader;
    private TextView titleView;
    private TextView descView;

    public LmFeedAdView(Context context) {
        super(context);
        // The image loader comes from the app component of the context.
        mImageLoader = MkUtils.obtainAppComponentFromContext(context).imageLoader();
    }

    public void setFeedData(VelmeraNativeAd ad, int style) {
        Context context = getContext();
        VelmeraNativeAdView nativeAdView = new VelmeraNativeAdView(context);
        View content = LayoutInflater.from(context).inflate(
                style == 2 ? R.layout.lm_feed_ad_big : R.layout.lm_feed_ad_small, nativeAdView, false);
        nativeAdView.addView(content);
        titleView = content.findViewById(R.id.lm_ad_title);
        descView = content.findViewById(R.id.lm_ad_desc);
        ImageView iconView = content.findViewById(R.id.lm_ad_icon);
        ImageView imageView = content.findViewById(R.id.lm_ad_image);
        FrameLayout mediaContainer = content.findViewById(R.id.lm_ad_media);
        TextView ctaView = content.findViewById(R.id.lm_ad_cta);
        TextView sourceView = content.findViewById(R.id.lm_ad_source);

        titleView.setText(ad.getTitle());
        descView.setText(ad.getDescriptionText());
        // When the ad has no call to action, 查看详情 is shown instead.
        ctaView.setText(TextUtils.isEmpty(ad.getCallToAction()) ? "查看详情" : ad.getCallToAction());
        sourceView.setText(ad.getAdFrom());
        // The icon is loaded only when the ad gives an icon url.
        if (!TextUtils.isEmpty(ad.getIconImgUrl())) {
            mImageLoader.loadImage(context, ImageConfigImpl.builder().imageRadius(8)
                    .url(ad.getIconImgUrl()).imageView(iconView).build());
        }
        View mediaView = ad.getMediaView();
        if (mediaView != null) {
            // A view can have only one parent, so the media view is detached from any earlier
            // parent first; otherwise addView would throw IllegalStateException.
            if (mediaView.getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) mediaView.getParent()).removeView(mediaView);
            }
            // A media view replaces the still image: the image view is hidden and the container is
            // shown.
            imageView.setVisibility(GONE);
            mediaContainer.setVisibility(VISIBLE);
            mediaContainer.addView(mediaView);
        } else {
            String image = ad.getMainImageUrl();
            // Without a main image url, the first entry of the image list is used; if both are
            // missing, the url stays empty.
            if (TextUtils.isEmpty(image) && ad.getImageUrlList() != null && !ad.getImageUrlList().isEmpty()) {
                image = ad.getImageUrlList().get(0);
            }
            mImageLoader.loadImage(context, ImageConfigImpl.builder().imageRadius(8)
                    .placeholder(R.drawable.icon_pic_def).url(image).imageView(imageView).build());
        }
        nativeAdView.setTitleView(titleView);
        nativeAdView.setDescView(descView);
        nativeAdView.setAdIconView(iconView);
        // The main image registered with the ad is whichever view shows the picture: the media
        // container or the image view.
        nativeAdView.setMainImageView(mediaView != null ? mediaContainer : imageView);
        nativeAdView.setCtaView(ctaView);
        nativeAdView.setAdFromView(sourceView);

        // The whole content and the call-to-action view both take clicks; ctaView is also passed
        // as bindView's third argument.
        List<View> clickViews = new ArrayList<>();
        clickViews.add(content);
        clickViews.add(ctaView);
        ad.bindView(nativeAdView, clickViews, ctaView);

        // Old children are removed first, so this view holds only the newest ad.
        removeAllViews();
        // Theme colours are applied only inside the reader activity; elsewhere the layout's own
        // colours stay.
        if (getContext() instanceof MkNovelBaseReaderActivity) {
            applyColor();
        }
        addView(nativeAdView);
    }

    @Override
    public void applyColor() {
        JsonColorStyle style = ArtUIHelper.getJsonColorStyle();
        // Does nothing when no theme is stored, or before setFeedData has found the text views.
        if (style == null || titleView == null) {
            return;
        }
        // The title takes the theme's text colour and the description its footer colour.
        titleView.setTextColor(style.getTextColor());
        descView.setTextColor(style.getFooterColor());
    }
}
