/*
 * Renders one Baidu native feed ad inside this view, using one of several inflated layouts and the
 * ad's own title, images, logos and action controls. setNewFeedNativeData picks the layout from
 * the style code and passes the fresh tree to bindCommonData. bindCommonData fills the content and
 * splits the ad into a download layout, with an app info row and a progress button, or a plain
 * layout with the SDK's action button. It then registers the tree with the NativeResponse for
 * click and exposure tracking. The fields aq, convertView, style and customProgressButton are
 * shared with applyColor, which only recolors once a bind has set aq.
 */
package com.rennolia.cuttadon.sdk.baidu.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.activity.read.MkNovelBaseReaderActivity;
import com.rennolia.cuttadon.api.entity.config.JsonColorStyle;
import com.rennolia.cuttadon.helper.ArtUIHelper;
import com.rennolia.cuttadon.sdk.ui.BaseSelfRenderView;
import com.androidquery.AQuery;
import com.baidu.mobads.sdk.api.BDMarketingTextView;
import com.baidu.mobads.sdk.api.BDRefinedActButton;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.ShakeViewContainer;
import com.qq.e.ads.cfg.VideoOption;
import com.yyxk.xlog.KLog;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.http.imageloader.ImageLoader;
import me.jessyan.art.http.imageloader.glide.ImageConfigImpl;
import me.jessyan.art.utils.MkUtils;

public class BaiduFeedNativeAdView extends BaseSelfRenderView {

    private Context mContext;
    private ImageLoader mImageLoader;

    /**
     * Id given to the non-download action button so that later lookups here can find it: the
     * removal before branching and the creative-view registration both use it.
     */
    private int ACTION_ID = 11111111;
    /**
     * Starts at 11, which matches no explicit case in setNewFeedNativeData, so it stands for the
     * default top-to-bottom layout until a caller sets a style.
     */
    private int style = 11;
    /**
     * Wraps the most recently inflated convertView. It is null until the first bind, and
     * applyColor does nothing while it is null.
     */
    private AQuery aq;
    private View convertView;

    /**
     * Set only by showDownloadInfo, so it holds a button only after a download-type ad has been
     * bound.
     */
    private CustomProgressButton customProgressButton;

    public BaiduFeedNativeAdView(Context context) {
        super(context);
        // Every constructor routes here so that mContext and mImageLoader are ready before any ad
        // is bound.
        initData(context);
    }

    public BaiduFeedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context);
    }

    public BaiduFeedNativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData(context);
    }

    private void initData(Context context) {
        mContext = context;
        // The loader comes from the app-wide component reached through this context.
        mImageLoader = MkUtils.obtainAppComponentFromContext(context).imageLoader();
    }

    /**
     * Style 12 selects the single layout, 13 the banner, 10 left-to-right, and any other value,
     * for example 11, the top-to-bottom layout. Each call inflates a new tree and replaces
     * whatever this view showed before.
     */
    public void setNewFeedNativeData(NativeResponse nrAd, int style) {
        this.style = style;
        switch (style) {
            case 12:
                // With a null root, LayoutInflater ignores the attach flag and returns the
                // inflated layout's own root, which is added by hand below.
                convertView = LayoutInflater.from(mContext)
                        .inflate(R.layout.baidu_feed_native_ad_single, null, true);
                break;
            case 13:
                convertView = LayoutInflater.from(mContext)
                        .inflate(R.layout.baidu_feed_native_ad_banner, null, true);
                break;
            case 10:
                convertView = LayoutInflater.from(mContext)
                        .inflate(R.layout.baidu_feed_native_ad_ltr, null, true);
                break;
            default:
                convertView = LayoutInflater.from(mContext)
                        .inflate(R.layout.baidu_feed_native_ad_ttb, null, true);
                break;
        }
        // Binding must come before applyColor, because it creates the aq that applyColor needs.
        // The style field is already updated above, so applyColor picks the right text color.
        bindCommonData(convertView, nrAd);
        this.removeAllViews();
        // Theme colors are applied only when the view lives inside a reader activity. Elsewhere
        // the layout keeps its XML colors.
        if (mContext instanceof MkNovelBaseReaderActivity) {
            applyColor();
        }

        this.addView(convertView);
    }

    @Override
    public void applyColor() {
        JsonColorStyle jsonColorStyle = ArtUIHelper.getJsonColorStyle();
        if (jsonColorStyle != null && aq != null) {
            jsonColorStyle.getPanelBgColor();
            // A background color of 0 makes the outer container fully transparent, so the reader's
            // page shows through.
            aq.find(R.id.native_outer_view).backgroundColor(0);
            int textColorInt;
            // Style 12 always uses white text whatever the theme. Every other style takes the
            // theme's text color.
            if (style == 12) {
                textColorInt = Color.WHITE;
            } else {
                textColorInt = jsonColorStyle.getTextColor();
            }
            aq.find(R.id.native_text).textColor(textColorInt);
            aq.find(R.id.native_version).textColor(textColorInt);
            aq.find(R.id.native_function).textColor(textColorInt);
            aq.find(R.id.native_privacy).textColor(textColorInt);
            aq.find(R.id.native_permission).textColor(textColorInt);
            aq.find(R.id.app_name).textColor(textColorInt);
            aq.find(R.id.native_publisher).textColor(textColorInt);
            aq.find(R.id.native_brand_name).textColor(textColorInt);
            ((BDMarketingTextView)convertView.findViewById(R.id.native_title)).setTextFontColor(textColorInt);
        }
    }

    private void bindCommonData(View convertView, final NativeResponse ad) {
        // A new AQuery on each bind, so later aq.id and aq.find calls address only the current
        // tree.
        aq = new AQuery(convertView);
        ImageView iconImage = convertView.findViewById(R.id.native_icon_image);
        // Both icon and main image are loaded with a corner radius of 16 through the shared image
        // loader.
        mImageLoader.loadImage(mContext, ImageConfigImpl.builder().imageRadius(16).url(ad.getIconUrl()).imageView(iconImage).build());
        ImageView mainImage = convertView.findViewById(R.id.native_main_image);
        mImageLoader.loadImage(mContext, ImageConfigImpl.builder().imageRadius(16).url(ad.getImageUrl()).imageView(mainImage).build());
        aq.id(R.id.native_text).text(ad.getDesc());
        // AQuery's image(url, memCache, fileCache) here skips the memory cache but allows the file
        // cache. The same flags are used for both logos below.
        aq.id(R.id.native_marketing_pendant).image(ad.getMarketingPendant(), false, true);
        BDMarketingTextView feedTitleView = convertView.findViewById(R.id.native_title);
        // The title is limited to 16sp and two lines with an end ellipsis. The SDK view gets the
        // ad itself, not just the text, so it can draw its own label.
        feedTitleView.setTextFontSizeSp(16);
        feedTitleView.setTextMaxLines(2);
        feedTitleView.setEllipsize(TextUtils.TruncateAt.END);
        feedTitleView.setAdData(ad, ad.getTitle());
        feedTitleView.setLabelVisibility(View.VISIBLE);

        RelativeLayout nativeContainer = convertView.findViewById(R.id.native_outer_view);
        // Clears any child of the outer container that already carries ACTION_ID before the branch
        // below may hand that id to the action button.
        nativeContainer.removeView(convertView.findViewById(ACTION_ID));
        // 区分下载类广告和非下载广告
        boolean download = isDownloadAd(ad);
        if (download) {
            // In the download layout the brand goes into app_name, and the separate brand-name
            // view and action button are hidden.
            aq.id(R.id.app_name).text(ad.getBrandName());
            showDownloadInfo(convertView, aq, ad);
            convertView.findViewById(R.id.native_brand_name).setVisibility(View.GONE);
            convertView.findViewById(R.id.native_act).setVisibility(View.GONE);
        } else {
            aq.id(R.id.native_brand_name).text(ad.getBrandName());
            hideDownloadInfo(convertView);
            BDRefinedActButton act = convertView.findViewById(R.id.native_act);
            // Renaming the button to ACTION_ID is what lets the creativeViews lookup below find
            // it.
            act.setId(ACTION_ID);
            act.setAdData(ad);
            act.setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.native_brand_name).setVisibility(View.VISIBLE);
        }
        aq.id(R.id.native_adlogo).image(ad.getAdLogoUrl(), false, true);
        // Tapping either logo forwards to the SDK's union-logo handler.
        setUnionLogoClick(convertView, R.id.native_adlogo, ad);

        aq.id(R.id.native_baidulogo).image(ad.getBaiduLogoUrl(), false, true);
        setUnionLogoClick(convertView, R.id.native_baidulogo, ad);

        List<View> clickViews = new ArrayList<>();
        // Only the outer tree is registered as a click area, so a tap anywhere on the ad counts as
        // an ad click.
        clickViews.add(convertView);

        // 注册原生广告点击区域的View
        // convertView: 页面展示的最外部容器
        // clickViews: 用于监听点击动作的View
        // creativeViews: 用于监听创意按钮展示动作的View
        List<View> creativeViews = new ArrayList<>();
        // For download ads the creative view is the progress button that showDownloadInfo has just
        // set. Otherwise it is the action button found by its new id.
        creativeViews.add(download ? customProgressButton : convertView.findViewById(ACTION_ID));
        ad.registerViewForInteraction(convertView, clickViews, creativeViews, new NativeResponse.AdInteractionListener() {
            @Override
            public void onAdClick() {
                KLog.e("onAdClick:" + ad.getTitle());
                // Only ads that need an app download show the long toast, which tells the user a
                // long press on the download button cancels it.
                if (ad.isNeedDownloadApp()) {
                    Toast.makeText(mContext, "开始下载，可长按下载按钮取消下载", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onADExposed() {
                KLog.i("onADExposed:" + ad.getTitle() + ", actionType = " + ad.getAdActionType());
            }

            @Override
            public void onADExposureFailed(int i) {
                KLog.i("onADExposureFailed: " + i);
            }

            @Override
            public void onADStatusChanged() {
                // getBtnText is used here only to log the new status. The button itself is
                // refreshed through setProgress.
                KLog.i("onADStatusChanged:" + getBtnText(ad));
                if (ad != null && customProgressButton != null) {
                    customProgressButton.setProgress();
                }
            }

            @Override
            public void onAdUnionClick() {
                KLog.i("onADUnionClick");
            }
        });

        // Privacy, function, permission and download-window events are only logged. The clicks
        // that trigger them are wired in showDownloadInfo.
        ad.setAdPrivacyListener(new NativeResponse.AdDownloadWindowListener() {
            @Override
            public void onADPrivacyClick() {
                KLog.i("onADPrivacyClick");
            }

            @Override
            public void onADFunctionClick() {
                KLog.i("onADFunctionClick");
            }

            @Override
            public void onADPermissionShow() {
                KLog.i("onADPermissionShow");
            }

            @Override
            public void onADPermissionClose() {
                KLog.i("onADPermissionClose");
            }

            @Override
            public void adDownloadWindowShow() {
                KLog.e("AdDownloadWindowShow");
            }

            @Override
            public void adDownloadWindowClose() {
                KLog.e("adDownloadWindowClose");
            }
        });
    }


    private void showDownloadInfo(final View convertView, AQuery aq, final NativeResponse nrAd) {
        RelativeLayout downloadLayout = convertView.findViewById(R.id.app_download_container);
        downloadLayout.setVisibility(View.VISIBLE);
        // The version is shown after a fixed prefix. isDownloadAd has already checked that version
        // and publisher are non-empty.
        aq.id(R.id.native_version).text("版本 " + nrAd.getAppVersion());
        aq.id(R.id.native_publisher).text(nrAd.getPublisher());
        convertView.findViewById(R.id.native_function).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of the three info links forwards its tap to the matching NativeResponse
                // method, which handles the rest.
                nrAd.functionClick();
            }
        });
        convertView.findViewById(R.id.native_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nrAd.privacyClick();
            }
        });
        convertView.findViewById(R.id.native_permission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nrAd.permissionClick();
            }
        });
        customProgressButton = convertView.findViewById(R.id.download_progress);
        //设置长按下载按钮使用下载功能
        customProgressButton.useLongClick(true);
        if (getResources() != null) {
            int fontSizeSp = 12;
            final float scale = getResources().getDisplayMetrics().scaledDensity;
            // Converts 12sp to pixels with rounding. At a scaledDensity of 3.0 this gives 12 × 3.0
            // + 0.5 = 36.5, truncated to 36px.
            int fontSizeInPx = (int) (fontSizeSp * scale + 0.5f);
            //设置字体大小
            customProgressButton.setTextSize(fontSizeInPx);
        }
        // 设置字体类型
        customProgressButton.setTypeFace(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD_ITALIC));
        // 设置进度按钮的前景色
        customProgressButton.setForegroundColor(Color.parseColor("#3388FF"));
        // 设置进度按钮的背景色
        customProgressButton.setBackgroundColor(Color.parseColor("#D7E6FF"));

        // The button is bound to this ad's response before it is re-added with its final size.
        customProgressButton.initWithResponse(nrAd);
        // The size is 64×24dp, pinned to the right edge and centered vertically with an 8dp right
        // margin. At density 2.0 that is 128×48px with a 16px margin.
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(dip2px(mContext, 64), dip2px(mContext, 24));
        rllp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rllp.addRule(RelativeLayout.CENTER_VERTICAL);
        rllp.rightMargin = dip2px(mContext, 8);
        // The button comes from the inflated layout, so it leaves its place there first.
        if (customProgressButton.getParent() instanceof ViewGroup) {
            ((ViewGroup) customProgressButton.getParent()).removeView(customProgressButton);
        }
        // Adding a view that still has a parent throws IllegalStateException, which is why the
        // detach above must come first.
        downloadLayout.addView(customProgressButton, rllp);
    }


    private VideoOption getVideoOption() {
        VideoOption.Builder builder = new VideoOption.Builder();
        builder.setAutoPlayPolicy(1);
        builder.setAutoPlayMuted(true);
        builder.setDetailPageMuted(false);
        builder.setNeedCoverImage(true);
        builder.setNeedProgressBar(true);
        builder.setEnableDetailPage(true);
        builder.setEnableUserControl(false);
        return builder.build();
    }

    private void setUnionLogoClick(final View convertView, int viewId, final NativeResponse nrAd) {
        convertView.findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nrAd.unionLogoClick();
            }
        });
    }

    private void hideDownloadInfo(final View convertView) {
        View downloadFrame = convertView.findViewById(R.id.app_download_container);
        downloadFrame.setVisibility(View.GONE);
    }

    /**
     * Action type 2 alone is not enough. If version, publisher, privacy link or permission link is
     * empty, the ad falls back to the non-download layout with the plain action button.
     */
    private boolean isDownloadAd(NativeResponse nrAd) {
        return (nrAd.getAdActionType() == 2 /**是下载型广告**/
                && !TextUtils.isEmpty(nrAd.getAppVersion()) && !TextUtils.isEmpty(nrAd.getPublisher())
                && !TextUtils.isEmpty(nrAd.getAppPrivacyLink()) && !TextUtils.isEmpty(nrAd.getAppPermissionLink()));
    }

    private String getBtnText(NativeResponse nrAd) {
        // A null response gives an empty label.
        if (nrAd == null) return "";
        String btnText = nrAd.getActButtonString();
        // Types 2 and 3 take their label from the download status. Values 0 to 100 are a
        // percentage, so status 45 gives "下载中：45%". Codes 101 to 104 map to install, resume,
        // launch and redownload labels.
        if (nrAd.getAdActionType() == 2 || nrAd.getAdActionType() == 3) {
            //下载类广告以及唤醒类广告
            int status = nrAd.getDownloadStatus();
            if (status >= 0 && status <= 100) {
                btnText = "下载中：" + status + "%";
            } else if (status == 101) {
                btnText = "点击安装";
            } else if (status == 102) {
                btnText = "继续下载";
            } else if (status == 103) {
                btnText = "点击启动";
            } else if (status == 104) {
                btnText = "重新下载";
            } else if (!TextUtils.isEmpty(btnText)) {
            } else {
                btnText = "点击下载";

            }
        } else {
            // Non-download types keep the SDK text too, and only fall back to the "view details"
            // label when it is empty.
            if (!TextUtils.isEmpty(btnText)) {
            } else {
                btnText = "查看详情";
            }
        }
        return btnText;
    }

    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. At density 2.75, 64dp gives
        // 176.0 + 0.5, which becomes 176px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 自定义摇一摇容器
     *
     * @param nrAd
     * @return View
     */
    private View renderCustomShakeView(NativeResponse nrAd, final int w, final int h) {
        ShakeViewContainer shakeContainer = nrAd.renderShakeViewContainer();
        if (shakeContainer != null) {
            RelativeLayout container = shakeContainer.getContainer();
            if (container != null) {
                RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(w, h);
                container.setLayoutParams(containerParams);

                TextView textView = new TextView(mContext);
                RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                tvParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                container.addView(textView, tvParams);
                container.setBackgroundColor(Color.parseColor("#aaaaaa00"));
                container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

                    @Override
                    public void onViewAttachedToWindow(View v) {
                        shakeContainer.resume();
                        textView.setText("摇一摇:启动");
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        shakeContainer.destroy();
                        textView.setText("摇一摇:停止");
                    }
                });

                container.getViewTreeObserver().addOnWindowFocusChangeListener(new ViewTreeObserver.OnWindowFocusChangeListener() {

                    @Override
                    public void onWindowFocusChanged(boolean hasFocus) {
                        if (hasFocus) {
                            shakeContainer.resume();
                            textView.setText("摇一摇:启动");
                        } else {
                            shakeContainer.pause();
                            textView.setText("摇一摇:暂停");
                        }
                    }
                });
                return container;
            }
        }
        return null;
    }

    /**
     * 优先使用自定义实现的摇一摇ShakeViewContainer,如果自定义实现的容器拿不到，
     * 依次尝试百度摇一摇视图和滑动视图
     *
     * @param container
     * @param nrAd
     * @return View
     */
    private View bindCreativeView(final RelativeLayout container, NativeResponse nrAd) {
        container.removeAllViews();
        View adView = renderCustomShakeView(nrAd, 240 * 2, 120 * 3);
        if (adView == null) {
            adView = nrAd.renderShakeView(80, 80, new NativeResponse.AdShakeViewListener() {
                @Override
                public void onDismiss() {
                    container.setVisibility(INVISIBLE);
                }
            });
        }
        if (adView == null) {
            adView = nrAd.renderSlideView(120, ViewGroup.LayoutParams.WRAP_CONTENT, 3, new NativeResponse.AdShakeViewListener() {
                @Override
                public void onDismiss() {
                    container.setVisibility(INVISIBLE);
                }
            });
        }
        if (adView != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(240 * 2, 120 * 3);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            container.addView(adView, params);
            container.setVisibility(VISIBLE);
        } else {
            container.setVisibility(INVISIBLE);
        }
        return adView;
    }
}
