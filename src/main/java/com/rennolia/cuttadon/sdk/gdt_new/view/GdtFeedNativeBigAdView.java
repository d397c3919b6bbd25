/*
 * Shows one native unified ad from the GDT SDK by inflating a fresh layout, finding its child
 * views once through the inner holder, and registering click targets, image views or a MediaView
 * with the SDK according to the ad's pattern type. It then fills in the title, description and
 * icon and swaps the layout in as this view's only child. The holder kept in viewHolder is the
 * shared state that applyColor reads later, so colouring has no effect until an ad has been bound.
 * In horizontal page-turn reading mode, the poster and media heights are forced to fixed dp values
 * before binding.
 */
package com.rennolia.cuttadon.sdk.gdt_new.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.activity.read.MkNovelBaseReaderActivity;
import com.rennolia.cuttadon.api.entity.config.JsonColorStyle;
import com.rennolia.cuttadon.helper.ArtUIHelper;
import com.rennolia.cuttadon.sdk.gdt_new.GdtNewAdTools;
import com.rennolia.cuttadon.sdk.ui.BaseSelfRenderView;
import com.rennolia.cuttadon.utils.otherutils.ConvertUtils;
import com.rennolia.cuttadon.view.read.page.ReadConstant;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.yyxk.xlog.KLog;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.http.imageloader.ImageLoader;
import me.jessyan.art.http.imageloader.glide.ImageConfigImpl;
import me.jessyan.art.utils.MkUtils;

public class GdtFeedNativeBigAdView extends BaseSelfRenderView {


    /**
     * Context captured at construction; it is used for inflation, image loading, SDK binding and
     * both reading-mode checks.
     */
    private Context mContext;


    /**
     * Holder for the most recently inflated layout; it stays null until setGdtNewFeedNativeData
     * runs, and applyColor returns early while it is null.
     */
    private AdBaseViewHolder viewHolder;

    /**
     * Loader taken from the app component in initData; it is used only for the logo or fallback
     * image of pattern types 1 and 2.
     */
    private ImageLoader mImageLoader;


    /**
     * Caches the lookups for two layouts that share one root: the single-image or video block and
     * the three-image block; any id absent from the inflated layout leaves its field null.
     */
    private class AdBaseViewHolder {

        NativeAdContainer mContainer;
        FrameLayout custom_container;
        MediaView gdt_media_view;

        TextView text_title;
        ImageView img_poster;
        TextView text_desc;
        Button btn_download;
        ImageView img_logo;
        RelativeLayout ad_info_container;


        TextView native_3img_desc;
        LinearLayout native_3img_ad_container;
        LinearLayout native_3img;
        ImageView img_1;
        ImageView img_2;
        ImageView img_3;
        TextView native_3img_title;
        LinearLayout ll_ad_native_banner;


        AdBaseViewHolder(View convertView) {
            mContainer = convertView.findViewById(R.id.native_ad_container);
            custom_container = convertView.findViewById(R.id.custom_container);
            gdt_media_view = convertView.findViewById(R.id.gdt_media_view);
            text_title = convertView.findViewById(R.id.text_title);
            img_poster = convertView.findViewById(R.id.img_poster);
            text_desc = convertView.findViewById(R.id.text_desc);
            btn_download = convertView.findViewById(R.id.btn_download);
            img_logo = convertView.findViewById(R.id.img_logo);
            ad_info_container = convertView.findViewById(R.id.ad_info_container);
            native_3img_desc = convertView.findViewById(R.id.native_3img_desc);
            native_3img_ad_container = convertView.findViewById(R.id.native_3img_ad_container);
            native_3img = convertView.findViewById(R.id.native_3img);
            img_1 = convertView.findViewById(R.id.img_1);
            img_2 = convertView.findViewById(R.id.img_2);
            img_3 = convertView.findViewById(R.id.img_3);
            native_3img_title = convertView.findViewById(R.id.native_3img_title);
            ll_ad_native_banner = convertView.findViewById(R.id.ll_ad_native_banner);
        }
    }

    /**
     * Every constructor ends in initData, so mContext and mImageLoader are set whichever
     * constructor the framework uses.
     */
    public GdtFeedNativeBigAdView(Context context) {
        super(context);
        initData(context);
    }

    public GdtFeedNativeBigAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
    }

    public GdtFeedNativeBigAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData(context);
    }


    private void initData(Context context) {
        mContext = context;
        mImageLoader = MkUtils.obtainAppComponentFromContext(context).imageLoader();

    }

    /**
     * Each call inflates a new layout, so no views are reused between ads. Because the root is
     * null, the attach flag has no effect and the view comes back unattached. Binding runs before
     * the old children are removed, and viewHolder is set before applyColor reads it.
     */
    public void setGdtNewFeedNativeData(final NativeUnifiedADData ksNativeAd) {
        View view = (LayoutInflater.from(mContext).
                inflate(R.layout.gdt_native_datu_itemview, null, true));
        viewHolder = new AdBaseViewHolder(view);
        bindCommonData(viewHolder, ksNativeAd);
        // Drops the previous ad's layout so that only the newly bound ad is shown.
        removeAllViews();
        // Reader colours apply only inside the reader activity; elsewhere the layout keeps its own
        // colours.
        if (mContext instanceof MkNovelBaseReaderActivity)
            applyColor();
        addView(view);
    }


    /**
     * Sets the panel background on both containers, uses the style's text colour for the titles
     * and its footer colour for the descriptions, and darkens every image only when the style key
     * equals "night". Nothing happens when the style or the holder is null.
     */
    @Override
    public void applyColor() {
        JsonColorStyle jsonColorStyle = ArtUIHelper.getJsonColorStyle();
        if (jsonColorStyle == null || viewHolder == null) return;
        int panelBgColor = jsonColorStyle.getPanelBgColor();
        viewHolder.ll_ad_native_banner.setBackgroundColor(panelBgColor);
        viewHolder.mContainer.setBackgroundColor(panelBgColor);

        int textColor = jsonColorStyle.getTextColor();
        int footerColor = jsonColorStyle.getFooterColor();
        viewHolder.text_title.setTextColor(textColor);
        viewHolder.text_desc.setTextColor(footerColor);

        viewHolder.native_3img_title.setTextColor(textColor);
        viewHolder.native_3img_desc.setTextColor(footerColor);

        String key = jsonColorStyle.getKey();
        if (!TextUtils.isEmpty(key) && "night".equals(key)) {
            ArtUIHelper.setImageDark(viewHolder.img_logo);
            ArtUIHelper.setImageDark(viewHolder.img_poster);
            ArtUIHelper.setImageDark(viewHolder.img_1);
            ArtUIHelper.setImageDark(viewHolder.img_2);
            ArtUIHelper.setImageDark(viewHolder.img_3);
        }
    }

    /**
     * Builds two click lists: clickableViews receives the pattern-specific views, while
     * mCustomClickableViews is frozen earlier. For pattern type 3, clickableViews holds five views
     * (button, logo, description, title, three-image container), the custom list holds four, and
     * the image list holds img_1 to img_3.
     */
    private void bindCommonData(AdBaseViewHolder adBaseViewHolder, final NativeUnifiedADData ad) {

        List<View> clickableViews = new ArrayList<>();

        final Button btn_download = adBaseViewHolder.btn_download;
        clickableViews.add(btn_download);
        ImageView img_logo = adBaseViewHolder.img_logo;
        clickableViews.add(img_logo);
        TextView text_desc = adBaseViewHolder.text_desc;
        clickableViews.add(text_desc);
        TextView text_title = adBaseViewHolder.text_title;
        clickableViews.add(text_title);

        // The copy is taken before any pattern-specific view is added, so the custom list holds
        // only the button, logo, description and title.
        List<View> mCustomClickableViews = new ArrayList<>(clickableViews);

        // 可点击的控件
        List<ImageView> clickableImageViews = new ArrayList<ImageView>();
        if (ad.getAdPatternType() == 1 || ad.getAdPatternType() == 4) { // 图文广告 或 文字图片
            ImageView img_poster = adBaseViewHolder.img_poster;
            clickableViews.add(img_poster);
            clickableImageViews.add(img_poster);

            // In horizontal page-turn mode the poster is fixed at 230 dp high, replacing whatever
            // height the layout gave it.
            if (ReadConstant.isHorizontalModelReadModel(mContext)) {
                KLog.e("左右翻页2");
                ViewGroup.LayoutParams params = adBaseViewHolder.img_poster.getLayoutParams();
                params.height = ConvertUtils.dp2px(230f);
                adBaseViewHolder.img_poster.setLayoutParams(params);
            }

        } else if (ad.getAdPatternType() == 3) { // 三图广告
            clickableViews.add(adBaseViewHolder.native_3img_ad_container);
            clickableImageViews.add(adBaseViewHolder.img_1);
            clickableImageViews.add(adBaseViewHolder.img_2);
            clickableImageViews.add(adBaseViewHolder.img_3);
        }
        // 把广告View注册到SDK，注意mContainer和clickableViews内的View必须是广告内容View的子孙节点
        ad.bindAdToView(mContext, adBaseViewHolder.mContainer, null, clickableViews, mCustomClickableViews);
        // 设置可以点击的图片类控件，如果SDK支持该广告类型需要调用
        if (!clickableImageViews.isEmpty()) {
            // A non-empty image list means pattern type 1, 3 or 4, so the MediaView branch is
            // reached only for pattern type 2.
            ad.bindImageViews(clickableImageViews, 0);
        } else if (ad.getAdPatternType() == 2) {  // 视频广告
            // 视频广告需要绑定 MediaView
            VideoOption videoOption = getVideoOption();
            // The MediaView height is fixed at 200 dp before bindMediaView, so the SDK lays the
            // video out at that size in horizontal mode.
            if (ReadConstant.isHorizontalModelReadModel(mContext)) {
                KLog.e("左右翻页");
                ViewGroup.LayoutParams params = adBaseViewHolder.gdt_media_view.getLayoutParams();
                params.height = ConvertUtils.dp2px(200f);
                adBaseViewHolder.gdt_media_view.setLayoutParams(params);
            }

            // Every media callback only logs; playback itself is driven by the options from
            // getVideoOption.
            ad.bindMediaView(adBaseViewHolder.gdt_media_view, videoOption, new NativeADMediaListener() {
                @Override
                public void onVideoInit() {
                    KLog.e("onVideoInit: ");
                }

                @Override
                public void onVideoLoading() {
                    KLog.e("onVideoLoading: ");
                }

                @Override
                public void onVideoReady() {
                    KLog.e("onVideoReady");
                }

                @Override
                public void onVideoLoaded(int videoDuration) {
                    KLog.e("onVideoLoaded: ");
                }

                @Override
                public void onVideoStart() {
                    KLog.e("onVideoStart");
                }

                @Override
                public void onVideoPause() {
                    KLog.e("onVideoPause: ");
                }

                @Override
                public void onVideoResume() {
                    KLog.e("onVideoResume: ");
                }

                @Override
                public void onVideoCompleted() {
                    KLog.e("onVideoCompleted: ");
                }

                @Override
                public void onVideoError(AdError error) {
                    KLog.e("onVideoError: ");
                }

                @Override
                public void onVideoStop() {
                    KLog.e("onVideoStop");
                }

                @Override
                public void onVideoClicked() {
                    KLog.e("onVideoClicked");
                }
            });
        } else if (ad.getAdPatternType() == 1 || ad.getAdPatternType() == 4) { // 图文广告
            clickableViews.add(adBaseViewHolder.img_poster);
        } else {
            clickableViews.add(findViewById(R.id.native_3img_ad_container));
        }
        // Exposure, click and error events are only logged. A status change refreshes the download
        // button's label through GdtNewAdTools.updateAdAction, which keeps it in step after the
        // initial call at the end of this method.
        ad.setNativeAdEventListener(new NativeADEventListener() {

            @Override
            public void onADExposed() {
                KLog.e("gdt ad 曝光成功");
            }

            @Override
            public void onADClicked() {
                KLog.e("onADClicked: ");
            }

            @Override
            public void onADError(AdError adError) {
                KLog.e("onADError error code :" + adError.getErrorCode() + "  error msg: " + adError.getErrorMsg());
            }

            @Override
            public void onADStatusChanged() {
                KLog.e("onADStatusChanged");
                GdtNewAdTools.updateAdAction(adBaseViewHolder.btn_download, ad);
            }
        });

        // Text is filled per pattern type: types 1 and 2 share the poster, logo and text block,
        // type 3 uses the three-image text views, and type 4 sets only the shared title and
        // description.
        int adPatternType = ad.getAdPatternType();
        if (adPatternType == 1 || adPatternType == 2) { // 图文或者视频广告
            adBaseViewHolder.img_poster.setVisibility(View.VISIBLE);

            String iconUrl = ad.getIconUrl();
            // The logo size depends on the source. An icon URL gives a 52 x 52 dp square; without
            // one, the ad's image URL is used at 85 x 52 dp, a wider slot for a non-square
            // picture.
            ViewGroup.LayoutParams params = adBaseViewHolder.img_logo.getLayoutParams();
            if (!TextUtils.isEmpty(iconUrl)) {
                KLog.e("icon url not null :" + iconUrl);
                params.width = ConvertUtils.dp2px(52f);
                params.height = ConvertUtils.dp2px(52f);
            } else {
                KLog.e("icon is null use img url");
                iconUrl = ad.getImgUrl();
                params.width = ConvertUtils.dp2px(85f);
                params.height = ConvertUtils.dp2px(52f);
            }
            adBaseViewHolder.img_logo.setLayoutParams(params);
            // When both URLs are empty, no load is issued, and the logo keeps whatever the layout
            // gave it, at the size just set.
            if (!TextUtils.isEmpty(iconUrl))
                mImageLoader.loadImage(mContext, ImageConfigImpl.builder()
                        .imageRadius(8)
                        .placeholder(R.drawable.icon_pic_def)
                        .url(iconUrl)
                        .imageView(adBaseViewHolder.img_logo)
                        .build());

            adBaseViewHolder.text_title.setText(ad.getTitle());
            adBaseViewHolder.text_desc.setText(ad.getDesc());
            // Logs the title together with whether binding ran on the main thread, since the calls
            // above change views directly.
            KLog.e("标题：" + ad.getTitle() + " 是否主线程：" + MkUtils.isMainThread());
        } else if (adPatternType == 3) {  //三图
            adBaseViewHolder.native_3img_title.setText(ad.getTitle());
            adBaseViewHolder.native_3img_desc.setText(ad.getDesc());
        } else if (adPatternType == 4) {
            adBaseViewHolder.text_title.setText(ad.getTitle());
            adBaseViewHolder.text_desc.setText(ad.getDesc());
        }
        // Sets the button's initial label from the ad's current state; later changes arrive
        // through onADStatusChanged.
        GdtNewAdTools.updateAdAction(adBaseViewHolder.btn_download, ad);
    }


    /**
     * Builds the video options used only for pattern type 2: autoplay starts muted, the detail
     * page plays with sound, the SDK supplies its own cover image and progress bar, the detail
     * page is enabled, and user click control is turned off.
     */
    private VideoOption getVideoOption() {
        VideoOption.Builder builder = new VideoOption.Builder();
        builder.setAutoPlayPolicy(1);
        builder.setAutoPlayMuted(true); // 设置自动播放时是否禁音
        builder.setDetailPageMuted(false); // 设置进入视频落地页时是否禁音
        builder.setNeedCoverImage(true); // 设置是否需要自带的封面
        builder.setNeedProgressBar(true); // 设置是否需要自带的进度条
        builder.setEnableDetailPage(true);
        builder.setEnableUserControl(false); // 设置是否启用用户点击控制
        return builder.build();
    }


}
