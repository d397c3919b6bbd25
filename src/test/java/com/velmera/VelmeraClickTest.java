/*
 * Tests velmera splash and click handling under Robolectric. Covered are splash view choice by
 * template id, a click routed through the model's interaction priority to the web landing page,
 * scheme checks, a WeChat mini-program result shown as a toast, and touch points filling click
 * macros. Before each test, setUp gives ContextHolder the application and starts AdapterHarness,
 * so SDK code has a context and its adapters are ready.
 */
package com.velmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.velmera.adx.ad.splash.SplashFullScreenView;
import com.velmera.adx.ad.splash.SplashHalfScreenView;
import com.velmera.adx.model.AxNativeModel;
import com.velmera.adx.model.ClickTouchBean;
import com.velmera.adx.sdk.AdSlot;
import com.velmera.adx.sdk.AxAdSdk;
import com.velmera.adx.sdk.AxInitConfig;
import com.velmera.adx.sdk.ContextHolder;
import com.velmera.adx.server.AdxAdServer;
import com.velmera.adx.view.AdClickRouter;
import com.velmera.adx.view.webview.WebViewActivity;
import com.velmera.platform.AdapterHarness;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** C-12 template choice, C-13 the click chain, C-14 WeChat results, C-17 touch macros. */
@RunWith(RobolectricTestRunner.class)
public class VelmeraClickTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ContextHolder.setGlobalAppContext(app);
        AdapterHarness.start();
    }

    /**
     * Every model shares request id r1, type SPLASH and unit u1; only the JSON differs.
     */
    private AxNativeModel model(JSONObject json) {
        return new AxNativeModel("r1", AdType.SPLASH, "u1", json);
    }

    @Test
    public void c12_templateIdPicksSplashView() throws Exception {
        AxNativeModel half = model(new JSONObject().put("template_id", AdTemplate.SPLASH_FULL_SCREEN_HALF.getValue()));
        assertTrue(SplashAdFactory.createSplashAd(app, new AdSlot(), half) instanceof SplashHalfScreenView);
        // JSON without a template_id falls back to the full-screen splash view.
        assertTrue(SplashAdFactory.createSplashAd(app, new AdSlot(), model(new JSONObject())) instanceof SplashFullScreenView);
    }

    @Test
    public void c13_failedMiniProgramStepFallsBackToLandingPage() throws Exception {
        // Steps are taken in listed order, 4 then 1. The assertions expect the click to end in
        // WebViewActivity carrying target_url.
        AxNativeModel ad = model(new JSONObject().put("target_url", "http://127.0.0.1/landing")
                .put("interaction_priority", new org.json.JSONArray().put(4).put(1)));
        AdClickRouter.routeClick(ad, app, null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getExtras().toString().contains("http://127.0.0.1/landing"));
        // A known-app scheme and a custom scheme with "://" pass, while a bare word is refused.
        assertTrue(SchemeValidator.isAllowedScheme("taobao://x", null));
        assertFalse(SchemeValidator.isAllowedScheme("abc", null));
        assertTrue(SchemeValidator.isAllowedScheme("my://x", null));
    }

    @Test
    public void c14_sdkStartRegistersWeChatAndResultsToast() throws Exception {
        // The config the SDK start fetches names the same WeChat app id as the cached one.
        AdxAdServer.start().setConfig(new JSONObject().put("wxAppId", "wx123"));
        // This caches an encrypted config naming the same WeChat id under the SDK's cache key.
        // Cached and fetched configs then agree, whichever one the start applies.
        SpUtils.putString("spCacheConfigureFileKey", AesCipher.encrypt(new JSONObject().put("wxAppId", "wx123").toString(), "YOUR_AES_KEY"));
        AxAdSdk.getInstance().initialize(app, new AxInitConfig.Builder().setAppId("app1").build());
        // Running the posted start work readies the WeChat handler before it receives the
        // response.
        shadowOf(Looper.getMainLooper()).idle();
        // The shared server config is set back to values without wxAppId for the tests that
        // follow.
        AdxAdServer.start().setConfig(new JSONObject().put("debug", true).put("threadSize", 4));
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        // A user-cancel code must produce the cancel toast, and its text is compared exactly.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        WxMiniProgramHandler.getInstance().onResp(resp);
        assertEquals("您已取消小程序跳转授权", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void c17_touchFillsClickMacros() {
        TouchTracker tracker = new TouchTracker();
        View view = new View(app);
        view.setOnTouchListener(tracker);
        // Only a down event at (100, 200) is sent, so the up point is never recorded.
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0);
        view.dispatchTouchEvent(down);
        ClickTouchBean bean = tracker.getTouchInfo();
        // The recorded down coordinates replace their macros, and the unrecorded up macro becomes
        // empty text.
        assertEquals("d=100,200&u=", MacroReplacer.replaceMacros("d=__DOWN_X__,__DOWN_Y__&u=__UP_X__", bean));
    }
}
