/*
 * Tests the native ad flow: AXNativeAdManager loads a unit from the test server and hands back a
 * NativeAdController. The test binds that controller to an ExposureView that holds the click view,
 * and passes a separate close view. Show, click and close reach recorder() and are kept in a
 * shared list, and server hits confirm the impression and click trackers were requested. A second
 * test checks ExposureView alone, comparing a one-shot view with a repeatable one over the same
 * idle period.
 */
package com.velmera.adx;

import static com.velmera.adx.AdxKit.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.velmera.NativeAd2;
import com.velmera.adx.ad.manger.AXNativeAdManager;
import com.velmera.adx.ad.nativead.ExposureView;
import com.velmera.adx.ad.nativead.NativeAdController;
import com.velmera.adx.ad.nativead.interfaces.AXNativeAdLoadCallback;
import com.velmera.adx.view.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The native ad: its controller from the manager, exposure, click and close (D-09, D-10). */
@RunWith(RobolectricTestRunner.class)
public class AdxNativeTest {
    /**
     * Copy-on-write so listener callbacks can append while await reads the list.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    /**
     * Show, click and close are each recorded as one word, so tests can count them with
     * Collections.frequency.
     */
    private NativeAd2.NativeAdListener recorder() {
        return new NativeAd2.NativeAdListener() {
            @Override
            public void onAdShow() {
                events.add("show");
            }

            @Override
            public void onAdClicked() {
                events.add("click");
            }

            @Override
            public void onAdClose() {
                events.add("close");
            }
        };
    }

    /** D-09: a bound native ad shows once, clicks into its landing page, and closes. */
    @Test
    public void d09_nativeAdShowsClicksAndCloses() {
        startSdk();
        String unit = unit("u_d09", "{\"title\":\"原生\",\"target_url\":\"https://e.x/p\",\"imgs\":[{\"url\":\"{host}/media/n.png\"}]}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NativeAdController[] ad = new NativeAdController[1];
        new AXNativeAdManager().loadAd(activity, slot(unit), new AXNativeAdLoadCallback() {
            @Override
            public void onAdLoad(NativeAdController nativeAd) {
                ad[0] = nativeAd;
            }

            @Override
            public void onError(int code, String message) {
                events.add("error " + message);
            }
        });
        // The wait ends on either a loaded controller or a recorded load error.
        await(() -> ad[0] != null || !events.isEmpty(), 5000);
        // The ad gives no button text or app name, so these are the controller's defaults, and an
        // image-only ad yields no media view.
        assertEquals("点击打开", ad[0].getButtonText());
        assertEquals("", ad[0].getAppName());
        assertNull(ad[0].getMediaView(activity));

        ExposureView container = new ExposureView(activity);
        Button button = new Button(activity);
        View close = new View(activity);
        container.addView(button, new FrameLayout.LayoutParams(200, 100));
        activity.setContentView(container, new FrameLayout.LayoutParams(300, 200));
        // The button is the clickable view, and close is a separate view not added to the layout;
        // clicking it must still report close.
        ad[0].bindAd(container, Collections.singletonList(button), close, recorder());
        await(() -> events.contains("show"), 3000);
        // Idling another 400 ms after the first show checks that the exposure is not reported a
        // second time.
        idle(400);
        assertEquals(1, Collections.frequency(events, "show"));
        // The impression tracker request for this unit must reach the server.
        await(() -> hit("track/imp?unit=u_d09"), 5000);

        button.performClick();
        assertTrue(events.contains("click"));
        // The click must open the landing url in WebViewActivity, read back from the
        // started-activity queue.
        assertEquals(WebViewActivity.class.getName(), nextStarted().getComponent().getClassName());
        await(() -> hit("track/click?unit=u_d09"), 5000);
        close.performClick();
        assertTrue(events.contains("close"));
    }

    /** D-10: an exposure view on screen reports one exposure; a repeatable one reports again after its gap. */
    @Test
    public void d10_exposureFiresOnceUnlessRepeatable() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        ExposureView once = new ExposureView(activity);
        ExposureView repeat = new ExposureView(activity);
        // The repeatable view may report again 500 ms after each exposure; the other view reports
        // only once.
        repeat.setExposureConfig(true, 500);
        once.setExposureListener(listener("once"));
        repeat.setExposureListener(listener("repeat"));
        root.addView(once, new FrameLayout.LayoutParams(300, 200));
        root.addView(repeat, new FrameLayout.LayoutParams(300, 200));
        activity.setContentView(root);
        // Over 1300 ms the repeatable view could expose near 0, 500 and 1000 ms; only two are
        // required, which leaves slack for the delay before the first.
        idle(1300);
        assertEquals(1, Collections.frequency(events, "once"));
        assertTrue(Collections.frequency(events, "repeat") >= 2);
    }

    /**
     * Only onExpose records anything, under the given name, so the counts tell the two views
     * apart.
     */
    private ExposureView.ExposureListener listener(String name) {
        return new ExposureView.ExposureListener() {
            @Override
            public void onAttach() {
            }

            @Override
            public void onExpose(int count) {
                events.add(name);
            }

            @Override
            public void onWindowFocusChange(boolean b) {
            }

            @Override
            public void onDetach() {
            }
        };
    }
}
