/*
 * Drives the splash, banner and interstitial managers end to end under Robolectric. Each test
 * builds a unit from an ad JSON, loads it through its manager, then shows it in the container or
 * over the activity. It then checks both the inflated views and the listener calls. Every callback
 * appends a short tag to the shared events list, and the tests assert on its order or wait on it
 * with a timeout. Before each test the SDK is started and a new activity is built with an empty
 * FrameLayout as its whole content.
 */
package com.velmera.adx;

import static com.velmera.adx.AdxKit.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velmera.JumpType;
import com.velmera.adx.ad.banner.interfaces.AdBannerListener;
import com.velmera.adx.ad.inter.interfaces.AXInterAdLoadCallback;
import com.velmera.adx.ad.inter.interfaces.AdInteractionListener;
import com.velmera.adx.ad.manger.AXInterAdManager;
import com.velmera.adx.ad.manger.AXSplashAdManager;
import com.velmera.adx.ad.manger.AxBannerAdManager;
import com.velmera.adx.ad.splash.interfaces.AXSplashAdLoadCallback;
import com.velmera.adx.ad.splash.interfaces.AxSplashAdListener;
import com.velmera.adx.sdk.AdSlot;
import com.velmera.sdk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The splash, banner and interstitial screens, loaded and shown through their managers (D-12, D-13, D-18, D-19). */
@RunWith(RobolectricTestRunner.class)
public class AdxScreensTest {
    /**
     * Callbacks append tags here while tests read or poll it. The copy-on-write list lets entries
     * arrive during a read, and JUnit builds a new instance, so a new list, for each test.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() {
        startSdk();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The container becomes the activity's content, so ad views added to it are attached to
        // the window and get measured and laid out.
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    /**
     * Loads a splash with the given timing value and waits up to 5 s for the first callback. The
     * "load" tag is removed so each test's list starts at the show callback. If an error arrives
     * first, the assertion fails with "error <message>" as the actual value.
     */
    private AXSplashAdManager loadSplash(String unit, int timingNum) {
        AdSlot slot = slot(unit);
        slot.setTimingNum(timingNum);
        AXSplashAdManager m = new AXSplashAdManager();
        m.loadAd(activity, slot, new AXSplashAdLoadCallback() {
            @Override
            public void onAdLoad() {
                events.add("load");
            }

            @Override
            public void onError(int code, String message) {
                events.add("error " + message);
            }
        });
        await(() -> !events.isEmpty(), 5000);
        assertEquals("load", events.remove(0));
        return m;
    }

    /**
     * Maps each splash callback to a tag. The show tag carries the jump type, so a test can check
     * it, e.g. "show H5".
     */
    private AxSplashAdListener splashListener() {
        return new AxSplashAdListener() {
            @Override
            public void onAdShowError(String message) {
                events.add("showError");
            }

            @Override
            public void onAdShow(View view, JumpType jumpType) {
                events.add("show " + jumpType);
            }

            @Override
            public void onAdClicked(View view, int actionId) {
                events.add("click");
            }

            @Override
            public void onAdDismiss() {
                events.add("dismiss");
            }

            @Override
            public void onAdSkip() {
                events.add("skip");
            }
        };
    }

    /** D-12: the full-screen splash shows, counts 2…1 (2000 is taken as ms) and dismisses itself. */
    @Test
    public void d12_fullScreenSplashCountsDownAndDismisses() {
        String unit = unit("u_d12", "{\"title\":\"s\",\"price\":9,\"imgs\":[{\"url\":\"{host}/media/d12.png\"}]}");
        AXSplashAdManager m = loadSplash(unit, 2000);
        m.showAd(container, splashListener());
        // The show callback fires inside showAd, before any idling, so it is already the first
        // entry.
        assertEquals("show H5", events.get(0));
        TextView number = container.findViewById(R.id.view_splash_full_timing_number_txt);
        // With a timing of 2000 the number view first reads 2; after the countdown ends the same
        // view reads 0.
        assertEquals("2", number.getText().toString());
        await(() -> events.contains("dismiss"), 5000);
        assertEquals("0", number.getText().toString());
        // The impression for this unit is waited on rather than asserted at once.
        await(() -> hit("track/imp?unit=u_d12"), 5000);
    }

    /** D-12: a skip dismisses the splash once; the countdown's end adds no second dismiss. */
    @Test
    public void d12_skipDismissesOnce() {
        String unit = unit("u_d12s", "{\"title\":\"s\",\"price\":9,\"imgs\":[{\"url\":\"{host}/media/d12.png\"}]}");
        AXSplashAdManager m = loadSplash(unit, 2000);
        m.showAd(container, splashListener());
        // Clicking the timing group is the skip action.
        container.findViewById(R.id.view_splash_full_view_group_timing).performClick();
        // 3500 ms runs well past the 2 s countdown, so a dismiss from the timer ending would
        // already be in the list.
        idle(3500);
        // Only entries from "skip" onward are compared, so the earlier show tag doesn't matter;
        // exactly one dismiss must follow the skip.
        assertEquals(java.util.Arrays.asList("skip", "dismiss"), events.subList(events.indexOf("skip"), events.size()));
    }

    /** D-13: the half-screen template sizes its media card and drops the top notice in once the media is ready. */
    @Test
    public void d13_halfScreenSplashShowsTopNotice() {
        // The half-screen template id and "system_notify" are the fields the view lookups below
        // rely on: the media container and the top notice.
        String unit = unit("u_d13", "{\"title\":\"半屏\",\"desc\":\"d\",\"template_id\":\"1002\",\"system_notify\":true,"
                + "\"icon\":\"{host}/media/i.png\",\"imgs\":[{\"url\":\"{host}/media/d13.png\"}]}");
        AXSplashAdManager m = loadSplash(unit, 5);
        m.showAd(container, splashListener());
        assertTrue(events.get(0).startsWith("show"));
        View media = container.findViewById(R.id.lm_ad_media_container);
        float density = activity.getResources().getDisplayMetrics().density;
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // Expected height is 0.562 of the width left after 86 dp. For a 320 px wide screen at
        // density 1: (320 - 86) * 0.562 = 131.5, cast to 131.
        assertEquals((int) ((width - 86 * density) * 0.562), media.getLayoutParams().height);
        View notice = container.findViewById(R.id.view_splash_half_top_notify);
        // The notice drops in only after the media is ready, so this waits up to 8 s.
        await(() -> notice.getVisibility() == View.VISIBLE, 8000);
        assertEquals("半屏", ((TextView) container.findViewById(R.id.view_splash_half_screen_top_system_window_title)).getText().toString());
    }

    /** D-18: the banner view takes the slot size, reports its show on attach and its click through the listener. */
    @Test
    public void d18_bannerSizesShowsAndClicks() {
        String unit = unit("u_d18", "{\"title\":\"b\",\"desc\":\"横幅\",\"imgs\":[{\"url\":\"{host}/media/b.png\"}],\"target_url\":\"https://e.x\"}");
        AdSlot slot = slot(unit);
        // setWidget takes the width in dp, as the 320 * density check below shows; the height is
        // 50.
        slot.setWidget(320);
        slot.setHeight(50);
        AxBannerAdManager m = new AxBannerAdManager();
        m.loadAd(activity, slot, new AdBannerListener() {
            @Override
            public void onAdClicked() {
                events.add("click");
            }

            @Override
            public void onAdClose() {
                events.add("close");
            }

            @Override
            public void onAdShow() {
                events.add("show");
            }

            @Override
            public void onBannerAdLoad() {
                events.add("load");
            }

            @Override
            public void onError(int code, String message) {
                events.add("error");
            }

            @Override
            public void onLoadError(String message) {
                events.add("loadError");
            }
        });
        await(() -> events.contains("load"), 5000);
        // The banner view is taken from the manager only after the load callback.
        View banner = m.getBannerView();
        // The show is reported on attach, so the view is added to the container and the looper is
        // run for 50 ms before checking.
        container.addView(banner);
        idle(50);
        assertTrue(events.contains("show"));
        float density = activity.getResources().getDisplayMetrics().density;
        View content = banner.findViewById(R.id.banner_content);
        // 320 dp converted to px with rounding, within 1 px: at density 1 that is 320.
        assertEquals((int) (320 * density + 0.5f), content.getLayoutParams().width, 1);
        // The right part is a third of the content width in integer division, e.g. 320 / 3 = 106.
        assertEquals(content.getLayoutParams().width / 3, banner.findViewById(R.id.banner_right).getLayoutParams().width);
        content.performClick();
        assertTrue(events.contains("click"));
        // The click is also tracked for this unit, waited on like the impression.
        await(() -> hit("track/click?unit=u_d18"), 5000);
        // The close button reports onAdClose through the same listener.
        banner.findViewById(R.id.banner_close).performClick();
        assertTrue(events.contains("close"));
    }

    /** D-19: the interstitial opens over the activity, reports its show, and closes through its button. */
    @Test
    public void d19_interstitialShowsAndCloses() {
        String unit = unit("u_d19", "{\"title\":\"插屏\",\"template_id\":\"2002\",\"imgs\":[{\"url\":\"{host}/media/in.png\"}]}");
        AXInterAdManager m = new AXInterAdManager();
        m.loadAd(activity, slot(unit), new AXInterAdLoadCallback() {
            @Override
            public void onInterAdLoad() {
                events.add("load");
            }

            @Override
            public void onError(int code, String message) {
                events.add("error");
            }
        });
        // showAd is called only after the load callback, and it takes the activity because the ad
        // opens as a dialog over it.
        await(() -> events.contains("load"), 5000);
        m.showAd(activity, new AdInteractionListener() {
            @Override
            public void onAdClicked(View view, JumpType jumpType) {
                events.add("click");
            }

            @Override
            public void onAdShow(View view, JumpType jumpType) {
                events.add("show");
            }

            @Override
            public void onAdClose() {
                events.add("close");
            }

            @Override
            public void onLoadError(String message) {
                events.add("showError " + message);
            }
        });
        // The whole events list is the failure message, so a "showError <message>" tag is visible
        // if the show failed.
        assertTrue(events.toString(), events.contains("show"));
        // The interstitial's views live in the latest dialog's window, not in the container.
        ViewGroup root = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("插屏", ((TextView) root.findViewById(R.id.lm_inter_title)).getText().toString());
        await(() -> hit("track/imp?unit=u_d19"), 5000);
        root.findViewById(R.id.lm_inter_close).performClick();
        assertTrue(events.contains("close"));
        // Close must both call onAdClose and dismiss the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
