/*
 * Renders one native feed ad from the ad SDK inside this view, picking a video, three-image or
 * single-image layout from the ad's material type. setKsFeedNativeData is the entry point: each
 * layout builder inflates its layout, wraps it in a holder kept in adBaseViewHolder, calls
 * bindCommonData, tints the layout and appends it as a child. bindCommonData registers click areas
 * with the SDK and fills either the download section or the page section, and bindDownloadListener
 * keeps the download button label in step with download progress. The color methods act only when
 * the Context is a MkNovelBaseReaderActivity, and applyColor does nothing until an ad has been
 * bound, because it needs the stored holder.
 */
package com.rennolia.cuttadon.sdk.ks.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.activity.read.MkNovelBaseReaderActivity;
import com.rennolia.cuttadon.api.entity.config.JsonColorStyle;
import com.rennolia.cuttadon.helper.ArtUIHelper;
import com.rennolia.cuttadon.sdk.ui.BaseSelfRenderView;
import com.rennolia.cuttadon.utils.otherutils.ArtConfigUtils;
import com.bumptech.glide.Glide;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsAppDownloadListener;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsNativeAd;
import com.yyxk.xlog.KLog;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.jessyan.art.http.imageloader.ImageLoader;
import me.jessyan.art.http.imageloader.glide.ImageConfigImpl;
import me.jessyan.art.utils.MkUtils;

public class KsFeedNativeLtrAdView extends BaseSelfRenderView {
    /**
     * Kept from construction and used for inflating, image loading and the reader-activity checks
     * that gate every color method.
     */
    private Context mContext;
    private ImageLoader mImageLoader;
    /**
     * Holder of the most recently built layout; applyColor reads it later, so it stays null until
     * setKsFeedNativeData has run once.
     */
    private AdBaseViewHolder adBaseViewHolder;
    /**
     * Theme read from ArtUIHelper on each bind; null leaves the background and night tint
     * untouched.
     */
    private JsonColorStyle colorStyle;

    public KsFeedNativeLtrAdView(Context context) {
        super(context);
        initData(context);
    }

    public KsFeedNativeLtrAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
    }

    public KsFeedNativeLtrAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData(context);
    }

    /**
     * Shared by all three constructors, so the image loader is ready before any layout builder
     * runs; it takes the app component from the context, which therefore must expose one.
     */
    private void initData(Context context) {
        this.mContext = context;
        mImageLoader = MkUtils.obtainAppComponentFromContext(mContext).imageLoader();
    }

    /**
     * Entry point; each call inflates and appends another layout without removing earlier
     * children. The theme is read before the switch because the builders use it for background and
     * night tint.
     */
    public void setKsFeedNativeData(KsNativeAd ksNativeAd) {
        int materialType = ksNativeAd.getMaterialType();
        colorStyle = ArtUIHelper.getJsonColorStyle();
        KLog.e("快手信息流广告类型：" + materialType);
        // Material type 1 uses the video layout and 3 the three-image layout; every other value,
        // including unknown ones, falls back to the single-image layout.
        switch (materialType) {
            case 1:
                getVideoItemView(ksNativeAd);
                break;
            case 3:
                //组图类型
                getGroupImageItemView(ksNativeAd);
                break;
            default:
                //其他默认加载大图
                getSingleImageItemView(ksNativeAd);
                break;
        }
        // Runs last so the holder just stored by the chosen builder gets the text colors.
        applyColor();
    }

    @Override
    public void applyColor() {
        // Outside the reader activity the layouts keep the colors from their XML.
        if (mContext instanceof MkNovelBaseReaderActivity) {
            // The theme is fetched again here so a later call, such as after a reader theme
            // change, picks up the current colors rather than those stored at bind time.
            colorStyle = ArtUIHelper.getJsonColorStyle();
            if (colorStyle != null && adBaseViewHolder != null) {
                KLog.e("设置大图的文字颜色");
                // Main text color covers the description and both titles; the footer color covers
                // the two secondary descriptions.
                int textColor =colorStyle.getTextColor();
                adBaseViewHolder.ad_desc.setTextColor(textColor);
                adBaseViewHolder.app_download_title.setTextColor(textColor);
                adBaseViewHolder.h5_title.setTextColor(textColor);

                int footerColor = colorStyle.getFooterColor();
                adBaseViewHolder.app_download_desc.setTextColor(footerColor);
                adBaseViewHolder.h5_desc.setTextColor(footerColor);
            }
        }
    }

    /**
     * Takes the holder's ad_container, so it depends on that id being present in each layout.
     */
    public void setRootLinearLayoutBgColor(View linearLayout) {
        if (colorStyle != null && mContext instanceof MkNovelBaseReaderActivity) {
            KLog.e("设置大图的根布局背景颜色");
            linearLayout.setBackgroundColor(colorStyle.getPanelBgColor());
        }
    }

    public void setImagviewNightColor(ImageView... imageViews){
        if (colorStyle != null && mContext instanceof MkNovelBaseReaderActivity) {
            String key =colorStyle.getKey();
            // Tint applies only when the theme key equals "night"; any other key, empty or null,
            // leaves the images as loaded.
            if(!TextUtils.isEmpty(key) && "night".equals(key)){
                for (ImageView imageView : imageViews){
                    ArtUIHelper.setImageDark(imageView);
                }
            }
        }
    }

    /**
     * Builds the video layout, registers play callbacks that only log, and puts the SDK's video
     * view into the holder's container.
     */
    private void getVideoItemView(KsNativeAd ksNativeAd) {
        // Inflated with no parent so it can be appended to this view at the end of the builder.
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.ksfeednative_ltr_videoitemview, null, false);
        AdVideoViewHolder adViewHolder = new AdVideoViewHolder(convertView);
        adBaseViewHolder = adViewHolder;
        bindCommonData((ViewGroup) convertView, adViewHolder, ksNativeAd);

        //注册视频类型播放事件监听器
        ksNativeAd.setVideoPlayListener(new KsNativeAd.VideoPlayListener() {
            @Override
            public void onVideoPlayStart() {
                KLog.e("onVideoPlayStart");
            }

            @Override
            public void onVideoPlayPause() {

            }

            @Override
            public void onVideoPlayResume() {

            }

            @Override
            public void onVideoPlayComplete() {
                KLog.e("onVideoPlayComplete");
            }

            @Override
            public void onVideoPlayError(int errorCode, int extra) {
                KLog.e("onVideoPlayError");
            }

            @Override
            public void onVideoPlayReady() {

            }

        });

        // 设置视频相关的配置 目前先用app属性获取
        KsAdVideoPlayConfig videoPlayConfig = new KsAdVideoPlayConfig.Builder()
                //设置是否开启声音
                .videoSoundEnable(ArtConfigUtils.getVideoSoundEnable("ks"))
                .dataFlowAutoStart(true)
                .build();
        // 播放视频广告
        View videoView = ksNativeAd.getVideoView(mContext, videoPlayConfig);
        // 视图有效且未被添加到其他父布局时才放入容器
        if (videoView != null && videoView.getParent() == null) {
            // The container is cleared first so it holds only this video view; a view that already
            // has a parent is skipped, since adding it again would throw.
            adViewHolder.mAdVideoContainer.removeAllViews();
            adViewHolder.mAdVideoContainer.addView(videoView);
        }
        // Video layouts get the background color but no night tint, as there is no image view to
        // tint.
        setRootLinearLayoutBgColor(adBaseViewHolder.mAdContainer);
        // The layout is attached only after all data and listeners are bound.
        addView(convertView);
    }

    /**
     * Builds the big-image layout from the first entry of the image list; a null, empty or invalid
     * list leaves the placeholder-free view blank.
     */
    private void getSingleImageItemView(KsNativeAd ksNativeAd) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.ksfeednative_ltr_single_imgitemview, null, false);
        AdSingleImageViewHolder adViewHolder = new AdSingleImageViewHolder(convertView);
        adBaseViewHolder = adViewHolder;
        bindCommonData((ViewGroup) convertView, adViewHolder, ksNativeAd);
        // 图片类型广告展示
        if (ksNativeAd.getImageList() != null && !ksNativeAd.getImageList().isEmpty()) {
            // Only index 0 is shown; further images are ignored.
            KsImage image = ksNativeAd.getImageList().get(0);
            if (image != null && image.isValid()) {
                mImageLoader.loadImage(mContext, ImageConfigImpl.builder().placeholder(R.drawable.icon_pic_def).url(image.getImageUrl()).imageView(adViewHolder.mAdImage).build());
            }
        }
        setRootLinearLayoutBgColor(adBaseViewHolder.mAdContainer);
        setImagviewNightColor(adViewHolder.mAdImage);
        addView(convertView);
    }

    /**
     * Builds the three-image layout, loading each valid image with an 8 px corner radius into
     * left, middle or right by position.
     */
    private void getGroupImageItemView(KsNativeAd ksNativeAd) {
        View convertView = LayoutInflater.from(mContext).inflate(R.layout.ksfeednative_ltr_groupimg_itemview, null, false);
        AdGroupImageViewHolder adViewHolder = new AdGroupImageViewHolder(convertView);
        adBaseViewHolder = adViewHolder;
        bindCommonData((ViewGroup) convertView, adViewHolder, ksNativeAd);
        // 图片类型广告展示
        List<KsImage> imageList = ksNativeAd.getImageList();
        if (imageList != null && !imageList.isEmpty()) {
            // Indices past 2 match no branch and are skipped, and an invalid image at index 1
            // leaves only the middle view empty, so positions never shift.
            for (int i = 0; i < imageList.size(); i++) {
                KsImage image = ksNativeAd.getImageList().get(i);
                if (image != null && image.isValid()) {
                    if (i == 0) {
                        mImageLoader.loadImage(mContext, ImageConfigImpl.builder().imageRadius(8).placeholder(R.drawable.icon_pic_def).url(image.getImageUrl()).imageView(adViewHolder.mAdImageLeft).build());
                    } else if (i == 1) {
                        mImageLoader.loadImage(mContext, ImageConfigImpl.builder().imageRadius(8).placeholder(R.drawable.icon_pic_def).url(image.getImageUrl()).imageView(adViewHolder.mAdImageMid).build());
                    } else if (i == 2) {
                        mImageLoader.loadImage(mContext, ImageConfigImpl.builder().imageRadius(8).placeholder(R.drawable.icon_pic_def).url(image.getImageUrl()).imageView(adViewHolder.mAdImageRight).build());
                    }
                }
            }
        }
        setRootLinearLayoutBgColor(adBaseViewHolder.mAdContainer);
        setImagviewNightColor(adViewHolder.mAdImageLeft, adViewHolder.mAdImageMid, adViewHolder.mAdImageRight);
        addView(convertView);
    }

    /**
     * Shared binding for all layouts: click registration, description, source logo and the section
     * chosen by interaction type.
     */
    private void bindCommonData(ViewGroup convertView, AdBaseViewHolder adBaseViewHolder, final KsNativeAd ad) {
        // 注册视图对象；clickTriggerViews为可点击的视图内容区域，值为点击区域类型
        Map<View, Integer> clickTriggerViews = new HashMap<>();
        // Values 1 and 2 are the click area types the SDK receives per view; the root container
        // and download button get 1, the app icon, title and description get 2.
        clickTriggerViews.put(adBaseViewHolder.mAdContainer, 1);
        clickTriggerViews.put(adBaseViewHolder.app_download_btn, 1);

        clickTriggerViews.put(adBaseViewHolder.app_download_icon, 2);
        clickTriggerViews.put(adBaseViewHolder.app_download_title, 2);
        clickTriggerViews.put(adBaseViewHolder.app_download_desc, 2);

        // Only the single-image holder adds its picture as a click view; the video and three-image
        // views rely on the root container entry.
        if (adBaseViewHolder instanceof AdSingleImageViewHolder) {
            clickTriggerViews.put(((AdSingleImageViewHolder) adBaseViewHolder).mAdImage, 1);
        }

        // getContext() must be an Activity, or this cast throws ClassCastException before any text
        // is set.
        ad.registerViewForInteraction((Activity) getContext(), convertView, clickTriggerViews, new KsNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View clickableViewsInWrapper, KsNativeAd ad) {
                if (ad != null) {
                    KLog.e("广告" + ad.getAppName() + "被点击");
                }
            }

            @Override
            public void onAdShow(KsNativeAd ad) {
                if (ad != null) {
                    KLog.e("广告" + ad.getAppName() + "展示");
                }
            }

            @Override
            public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
                // Returning false leaves the download confirmation dialog to the SDK.
                return false;
            }

            @Override
            public void onDownloadTipsDialogShow() {
            }

            @Override
            public void onDownloadTipsDialogDismiss() {
            }
        });


        adBaseViewHolder.ad_desc.setText(ad.getAdDescription());
        String adSource = ad.getAdSource();
        // An empty source hides both the logo icon and text; a non-empty source loads the logo
        // through Glide, not the app image loader, and shows the text in a fixed color.
        if (TextUtils.isEmpty(adSource)) {
            adBaseViewHolder.ksad_logo_text.setVisibility(View.GONE);
            adBaseViewHolder.ksad_logo_text.setText("");
            adBaseViewHolder.ksad_logo_icon.setVisibility(View.GONE);
        } else {
            Glide.with(mContext).load(ad.getAdSourceLogoUrl(1)).into(adBaseViewHolder.ksad_logo_icon);
            // A fixed ARGB int for the source label, not taken from the theme, so applyColor does
            // not change it.
            adBaseViewHolder.ksad_logo_text.setTextColor(-6513508);
            adBaseViewHolder.ksad_logo_text.setText(adSource);
        }
        //这里分开交互类型设置，只是为了方便理解，当然也可以统一设置，例如设置title和desc即可
        switch (ad.getInteractionType()) {
            // Type 1 fills the download section, hides the page section and starts tracking
            // download state; type 2 does the reverse; any other value leaves both sections as
            // inflated.
            case 1:
                // With no icon URL the icon is hidden rather than showing the default placeholder.
                if (TextUtils.isEmpty(ad.getAppIconUrl())) {
                    adBaseViewHolder.app_download_icon.setVisibility(View.GONE);
                } else {
                    adBaseViewHolder.app_download_icon.setVisibility(View.VISIBLE);
                    mImageLoader.loadImage(mContext, ImageConfigImpl.builder().placeholder(R.drawable.ks_app_default_icon).url(ad.getAppIconUrl()).imageView(adBaseViewHolder.app_download_icon).build());
                }

                adBaseViewHolder.app_download_title.setText(ad.getAppName());
                adBaseViewHolder.app_download_desc.setText(ad.getAdDescription());
                adBaseViewHolder.app_download_btn.setText(ad.getActionDescription());

                // Registered after the button text is set, so the listener's idle label matches
                // what is already shown.
                bindDownloadListener(adBaseViewHolder, ad);
                adBaseViewHolder.ad_download_container.setVisibility(View.VISIBLE);
                adBaseViewHolder.ad_h5_container.setVisibility(View.GONE);
                break;
            case 2:
                adBaseViewHolder.h5_desc.setText(ad.getAdDescription());
                adBaseViewHolder.h5_open_btn.setText(ad.getActionDescription());
                adBaseViewHolder.h5_title.setText(ad.getProductName());
                adBaseViewHolder.ad_download_container.setVisibility(View.GONE);
                adBaseViewHolder.ad_h5_container.setVisibility(View.VISIBLE);
                break;
        }

    }

    /**
     * Maps each SDK download callback to a button label; actionDescription is read once here so
     * idle and failure restore the same text.
     */
    private void bindDownloadListener(final AdBaseViewHolder adBaseViewHolder, final KsNativeAd ad) {
        final String actionDescription = ad.getActionDescription();
        ad.setDownloadListener(new KsAppDownloadListener() {
            @Override
            public void onIdle() {
                if (adBaseViewHolder.app_download_btn != null) {
                    if (!TextUtils.isEmpty(actionDescription)) {
                        adBaseViewHolder.app_download_btn.setText(actionDescription);
                    } else {
                        // Fallback when the ad gives no action text, used for both idle and failed
                        // downloads.
                        adBaseViewHolder.app_download_btn.setText("立即下载");
                    }
                }
            }

            @Override
            public void onDownloadStarted() {
                if (adBaseViewHolder.app_download_btn != null) {
                    adBaseViewHolder.app_download_btn.setText("开始下载");
                }
            }

            @Override
            public void onProgressUpdate(int percent) {
                if (adBaseViewHolder.app_download_btn != null) {
                    // The percent is printed as an integer followed by a literal percent sign, for
                    // example 42 becomes "42%".
                    adBaseViewHolder.app_download_btn.setText(String.format(Locale.getDefault(), "%d%%", percent));
                }
            }

            @Override
            public void onDownloadFinished() {
                if (adBaseViewHolder.app_download_btn != null) {
                    adBaseViewHolder.app_download_btn.setText("立即安装");
                }
            }

            @Override
            public void onDownloadFailed() {
                if (adBaseViewHolder.app_download_btn != null) {
                    if (!TextUtils.isEmpty(actionDescription)) {
                        adBaseViewHolder.app_download_btn.setText(actionDescription);
                    } else {
                        adBaseViewHolder.app_download_btn.setText("立即下载");
                    }
                }
            }

            @Override
            public void onInstalled() {
                if (adBaseViewHolder.app_download_btn != null) {
                    adBaseViewHolder.app_download_btn.setText("立即打开");
                }
            }
        });
    }

    /**
     * Looks up the views every layout shares; an id missing from a layout leaves its field null,
     * and binding methods that use it without a check would then throw.
     */
    private class AdBaseViewHolder {
        TextView app_download_title;
        TextView ad_desc;
        TextView app_download_desc;
        ViewGroup ad_download_container;

        ImageView app_download_icon;
        TextView app_download_btn;
        ViewGroup ad_h5_container;

        TextView h5_desc;
        TextView h5_title;
        TextView h5_open_btn;//h5跳转按钮
        ImageView ksad_logo_icon;
        TextView ksad_logo_text;// 快手广告标志
        /**
         * Root of the ad card, used both as the main click area and as the target of the theme
         * background color.
         */
        ViewGroup mAdContainer;

        AdBaseViewHolder(View convertView) {
            app_download_title = convertView.findViewById(R.id.app_download_title);
            ad_desc = convertView.findViewById(R.id.ad_desc);
            app_download_desc = convertView.findViewById(R.id.app_download_desc);
            ad_download_container = convertView.findViewById(R.id.ad_download_container);

            app_download_icon = convertView.findViewById(R.id.app_download_icon);
            app_download_btn = convertView.findViewById(R.id.app_download_btn);
            ad_h5_container = convertView.findViewById(R.id.ad_h5_container);

            h5_desc = convertView.findViewById(R.id.h5_desc);
            h5_title = convertView.findViewById(R.id.h5_title);
            h5_open_btn = convertView.findViewById(R.id.h5_open_btn);
            ksad_logo_icon = convertView.findViewById(R.id.ksad_logo_icon);

            ksad_logo_text = convertView.findViewById(R.id.ksad_logo_text);
            mAdContainer = convertView.findViewById(R.id.ad_container);
        }
    }

    /**
     * Adds the frame that receives the SDK's video view.
     */
    private class AdVideoViewHolder extends AdBaseViewHolder {
        FrameLayout mAdVideoContainer;

        AdVideoViewHolder(View convertView) {
            super(convertView);
            mAdVideoContainer = convertView.findViewById(R.id.video_container);
        }
    }

    /**
     * Adds the single picture view, which bindCommonData also registers as a click area.
     */
    private class AdSingleImageViewHolder extends AdBaseViewHolder {
        ImageView mAdImage;

        AdSingleImageViewHolder(View convertView) {
            super(convertView);
            mAdImage = convertView.findViewById(R.id.ad_image);
        }
    }

    /**
     * Adds three picture views filled by list position 0, 1 and 2.
     */
    private class AdGroupImageViewHolder extends AdBaseViewHolder {
        ImageView mAdImageLeft;
        ImageView mAdImageMid;
        ImageView mAdImageRight;

        AdGroupImageViewHolder(View convertView) {
            super(convertView);
            mAdImageLeft = convertView.findViewById(R.id.ad_image_left);
            mAdImageMid = convertView.findViewById(R.id.ad_image_mid);
            mAdImageRight = convertView.findViewById(R.id.ad_image_right);
        }
    }
}
