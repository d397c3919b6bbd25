package com.rennolia.cuttadon.sdk;

import static com.rennolia.cuttadon.sdk.AdSlots.await;
import static com.rennolia.cuttadon.sdk.AdSlots.child;
import static com.rennolia.cuttadon.sdk.AdSlots.launcher;
import static com.rennolia.cuttadon.sdk.AdSlots.slot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.activity.MkMainActivity;
import com.rennolia.cuttadon.activity.setting.MkAdBrowserActivity;
import com.rennolia.cuttadon.api.entity.adbean.NormalAdParams;
import com.rennolia.cuttadon.api.entity.config.BaseAd;
import com.rennolia.cuttadon.api.entity.other.NewApiAd;
import com.rennolia.cuttadon.app.MkApplication;
import com.rennolia.cuttadon.app.utils.QDTCUtils;
import com.rennolia.cuttadon.sdk.ad_utils.AdTimeUtils;
import com.rennolia.cuttadon.sdk.baidu.view.BaiduFeedNativeAdView;
import com.rennolia.cuttadon.sdk.baidu.view.CustomProgressButton;
import com.rennolia.cuttadon.sdk.gdt_new.view.GdtFeedNativeBigAdView;
import com.rennolia.cuttadon.sdk.ks.view.KsFeedNativeLtrAdView;
import com.rennolia.cuttadon.sdk.lm.view.LmFeedAdView;
import com.rennolia.cuttadon.sdk.self.SelfAdOpenUtils;
import com.rennolia.cuttadon.sdk.self.view.SelfBannerAdView;
import com.rennolia.cuttadon.sdk.utils.AdFrameLayout;
import com.rennolia.cuttadon.service.MkDownloadApkService;
import com.rennolia.cuttadon.view.dialog.InteractionAdDialog;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.velmera.media.ad.VelmeraBannerView;
import com.velmera.server.VelmeraApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Set;
import java.util.TreeSet;

/**
 * F-22, F-23, F-26, F-29, F-30, F-31: the ad slots of the launcher's book-city list, each filled
 * by the tool of its platform through AdFrameLayout.loadAdByParams.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class ReaderAdsTest {

    /** F-22: a Baidu template ad (style 2: the "info_big" code) is rendered into its slot; its close mark clears it. */
    @Test
    public void baiduTemplateFeed() {
        MkMainActivity activity = launcher();
        AdFrameLayout slot = slot(activity, "book_city_1_bd_2");
        await(() -> child(slot, TextView.class) != null, 20000);
        assertEquals("百度广告 bd_info_big\n模板信息流广告", child(slot, TextView.class).getText().toString());
        assertTrue(AdTimeUtils.getSaveTime("book_city_1_bd_2") > 0);

        slot.findViewById(R.id.ad_dislike).performClick();
        assertEquals(0, slot.getChildCount());
        assertEquals(View.GONE, slot.getVisibility());
        assertEquals(0, AdTimeUtils.getSaveTime("book_city_1_bd_2"));
    }

    /**
     * F-23 (and S2): a Baidu self-rendered download ad (style 13: the "banner" code) binds its
     * texts and puts its progress button into the download block; a tap downloads it.
     */
    @Test
    public void baiduSelfRenderedDownloadAd() {
        MkMainActivity activity = launcher();
        AdFrameLayout slot = slot(activity, "book_city_1_bd_13");
        await(() -> child(slot, BaiduFeedNativeAdView.class) != null, 20000);
        BaiduFeedNativeAdView adView = child(slot, BaiduFeedNativeAdView.class);
        assertEquals("广告 百度广告 bd_banner_app", ((TextView) adView.findViewById(R.id.native_title)).getText().toString());
        assertEquals("品牌 bd_banner_app", ((TextView) adView.findViewById(R.id.app_name)).getText().toString());
        assertEquals(View.GONE, adView.findViewById(R.id.native_act).getVisibility());
        CustomProgressButton progress = adView.findViewById(R.id.download_progress);
        View downloadBlock = adView.findViewById(R.id.app_download_container);
        assertSame(downloadBlock, progress.getParent());
        assertEquals(View.VISIBLE, downloadBlock.getVisibility());
        assertEquals("立即下载", progress.getText());

        adView.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("点击安装", progress.getText());
    }

    /** F-26 (and S5): the LM banner slot (style 13) holds the velmera banner; the LM feed slot (style 2) one feed view, also when loaded again. */
    @Test
    public void lmBannerAndFeed() {
        MkMainActivity activity = launcher();
        AdFrameLayout banner = slot(activity, "book_city_1_lm_13");
        await(() -> banner.getTag() instanceof VelmeraBannerView, 20000);
        assertSame(banner.getTag(), banner.getChildAt(0));

        AdFrameLayout feed = slot(activity, "book_city_1_lm_2");
        await(() -> child(feed, LmFeedAdView.class) != null, 20000);
        LmFeedAdView adView = child(feed, LmFeedAdView.class);
        assertTrue(((TextView) adView.findViewById(R.id.lm_ad_title)).getText().length() > 0);
        assertSame(adView, feed.getTag());

        feed.loadAdByParams(slotParams(activity, "book_city_1_lm_2"));
        await(() -> feed.getTag() != adView, 20000);
        int feedViews = 0;
        for (int i = 0; i < feed.getChildCount(); i++) {
            if (feed.getChildAt(i) instanceof LmFeedAdView) feedViews++;
        }
        assertEquals(1, feedViews);
    }

    /** C2-10: a banner closed on its network reaches the app's banner listener, which destroys it. */
    @Test
    public void lmBannerClose() {
        MkMainActivity activity = launcher();
        AdFrameLayout slot = slot(activity, "book_city_1_lm_13");
        await(() -> slot.getTag() instanceof VelmeraBannerView && ((VelmeraBannerView) slot.getTag()).getChildCount() > 0, 20000);
        UnifiedBannerView banner = (UnifiedBannerView) ((VelmeraBannerView) slot.getTag()).getChildAt(0);
        banner.getChildAt(1).performClick();
        await(() -> !banner.isValid(), 5000);
    }

    /**
     * E-24: the LM feed slot's ad (HuiChuan's, the highest bid) sits in its network's container on
     * screen with the app's layout inside; its impression reaches the app. C-06: its bid carried its
     * title as "title".
     */
    @Test
    public void lmFeedImpression() {
        MkMainActivity activity = launcher();
        AdFrameLayout feed = slot(activity, "book_city_1_lm_2");
        await(() -> child(feed, LmFeedAdView.class) != null, 20000);
        View container = ((ViewGroup) child(feed, LmFeedAdView.class).getChildAt(0)).getChildAt(0);
        assertTrue(container.isAttachedToWindow());
        assertNotNull(container.findViewById(R.id.lm_ad_title));
        await(() -> ShadowLog.getLogsForTag("KLog").stream().anyMatch(l -> l.msg.equals(" flow 渲染成功")), 5000);
        String title = ((TextView) container.findViewById(R.id.lm_ad_title)).getText().toString();
        assertTrue(VelmeraApiServer.start().biddingRequests().stream().flatMap(r -> r.getAsJsonArray("platforms").asList().stream())
                .anyMatch(u -> u.getAsJsonObject().has("material") && title.equals(u.getAsJsonObject().getAsJsonObject("material").get("title").getAsString())));
    }

    /** C2-04, C-05: from the app's start every network the served config names starts and bids for the LM feed slot. */
    @Test
    public void everyNetworkBidsForTheFeed() {
        MkMainActivity activity = launcher();
        AdFrameLayout feed = slot(activity, "book_city_1_lm_2");
        await(() -> child(feed, LmFeedAdView.class) != null, 20000);
        Set<String> bidders = new TreeSet<>();
        for (JsonObject r : VelmeraApiServer.start().biddingRequests()) {
            if (r.get("position_id").getAsString().equals(MkApplication.VELMERA_APP_ID + "_native")) {
                r.getAsJsonArray("platforms").forEach(u -> bidders.add(u.getAsJsonObject().get("platform").getAsString()));
            }
        }
        assertEquals("[AMPS, GDT, HuiChuan, KS, LM, MS, Sigmob, TaKu, UBX]", bidders.toString());
    }

    /** F-29: the GDT slot shows a GDT feed ad with its title, text and action button. */
    @Test
    public void gdtFeed() {
        MkMainActivity activity = launcher();
        AdFrameLayout slot = slot(activity, "book_city_1_gdt_2");
        await(() -> child(slot, GdtFeedNativeBigAdView.class) != null, 20000);
        GdtFeedNativeBigAdView adView = child(slot, GdtFeedNativeBigAdView.class);
        assertEquals("GDT ad gdt_info_big#0", ((TextView) adView.findViewById(R.id.text_title)).getText().toString());
        assertEquals("Native ad of unit gdt_info_big", ((TextView) adView.findViewById(R.id.text_desc)).getText().toString());
        assertEquals(View.VISIBLE, adView.findViewById(R.id.img_poster).getVisibility());
        assertEquals("查看详情", ((Button) adView.findViewById(R.id.btn_download)).getText().toString());
    }

    /** F-30: the KS slot shows a KS single-image feed ad with its web-page block. */
    @Test
    public void ksFeed() {
        MkMainActivity activity = launcher();
        AdFrameLayout slot = slot(activity, "book_city_1_ks_2");
        await(() -> child(slot, KsFeedNativeLtrAdView.class) != null, 20000);
        KsFeedNativeLtrAdView adView = child(slot, KsFeedNativeLtrAdView.class);
        assertNotNull(adView.findViewById(R.id.ad_image));
        assertEquals("Native ad of unit 5000001", ((TextView) adView.findViewById(R.id.ad_desc)).getText().toString());
        assertEquals("KS ad 5000001#0", ((TextView) adView.findViewById(R.id.h5_title)).getText().toString());
        assertEquals(View.VISIBLE, adView.findViewById(R.id.ad_h5_container).getVisibility());
    }

    /**
     * F-31: the own-ad slot (style 2) shows the config's banner with a close mark; a tap opens its
     * page in the in-app browser (down_type 3); style 3 opens as an interstitial dialog; a download ad
     * (down_type 1) goes to the APK service.
     */
    @Test
    public void ownAds() {
        MkMainActivity activity = launcher();
        AdFrameLayout slot = slot(activity, "book_city_1_self_2");
        SelfBannerAdView adView = child(slot, SelfBannerAdView.class);
        assertEquals("自家推荐 702", ((TextView) adView.findViewById(R.id.tv_self_ad_title)).getText().toString());
        assertNotNull(slot.findViewById(R.id.ad_dislike));

        adView.getChildAt(0).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(MkAdBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals(702, ((NewApiAd) browser.getSerializableExtra("new_api_ad")).getId());

        slot.loadAdByParams(new NormalAdParams(new BaseAd("self", 3), "csj_new_position_book_city", "book_city_1_self_2"));
        assertEquals(0, slot.getChildCount());
        InteractionAdDialog dialog = (InteractionAdDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.selfadlogo_fl).performClick();
        assertEquals(703, ((NewApiAd) shadowOf(activity).getNextStartedActivity().getSerializableExtra("new_api_ad")).getId());

        NewApiAd apk = QDTCUtils.getNewApiAdData(new String[]{"csj_new_position_book_city"}, 5);
        SelfAdOpenUtils.openOnwerAd(activity, apk);
        Intent service = shadowOf(MkApplication.getAppContext()).getNextStartedService();
        assertEquals(MkDownloadApkService.class.getName(), service.getComponent().getClassName());
        assertEquals(apk.getDown_url(), ((NewApiAd) service.getSerializableExtra("new_api_ad")).getDown_url());
    }

    private static NormalAdParams slotParams(MkMainActivity activity, String key) {
        androidx.recyclerview.widget.RecyclerView list = activity.findViewById(R.id.book_city_list);
        for (Object item : ((me.drakeet.multitype.MultiTypeAdapter) list.getAdapter()).getItems()) {
            if (item instanceof NormalAdParams
                    && key.equals(((NormalAdParams) item).getStochasticKey())) {
                return (NormalAdParams) item;
            }
        }
        throw new AssertionError(key);
    }
}
