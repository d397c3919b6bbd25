/*
 * Robolectric test that starts the SDK through HcKit before each test, loads a native ad for one
 * slot, binds it to a view tree in a fresh activity and checks that showing and then clicking the
 * bound title reach the load's listener in that order. HcKit.loadNative blocks until the ad or an
 * error arrives, and the Result it returns keeps collecting events after that.
 */
package com.elravo.sdk.business;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elravo.api.NativeAd;
import com.elravo.api.NativeAdView;
import com.elravo.api.RequestInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Huichuan native ads load from the ad server's stand-in and show (interstitial: B-35, rewarded: A-27). */
@RunWith(RobolectricTestRunner.class)
public class HcAdsShowTest {
    private Application app;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        HcKit.start(app);
    }

    private void openActivity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void nativeAdShowsAndClicks() throws Exception {
        openActivity();
        HcKit.Result<NativeAd> r = HcKit.loadNative(app, "hc_native_show", new RequestInfo());
        NativeAd ad = r.ad;
        assertTrue(ad.getAdAssets().getTitle().contains("hc_native_show"));
        assertNotNull(ad.getAdAssets().getCover().getUrl());
        NativeAdView adView = new NativeAdView(activity);
        TextView title = new TextView(activity);
        title.setText(ad.getAdAssets().getTitle());
        adView.setCustomView(title);
        adView.setNativeAd(ad);
        // Only the title is registered as clickable, so the later performClick on it is what must
        // produce the clicked event.
        ad.registerViewForInteraction(adView, Collections.<View>singletonList(title), null);
        activity.setContentView(adView);
        // Idling runs main-looper work queued by attaching the view, so shown can be recorded
        // before the click; the events list must be exactly shown then clicked.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        title.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("shown", "clicked"), r.events);
    }
}
