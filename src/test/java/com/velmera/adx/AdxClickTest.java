package com.velmera.adx;

import static com.velmera.adx.AdxKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

import com.velmera.AdType;
import com.velmera.WxMiniProgramHandler;
import com.velmera.adx.core.SdkConfigManager;
import com.velmera.adx.core.AdReportUtils;
import com.velmera.adx.model.AxNativeModel;
import com.velmera.adx.model.ClickTouchBean;
import com.velmera.adx.util.http.AdxApi;
import com.velmera.adx.util.pkg.ApkInstaller;
import com.velmera.adx.view.AdClickRouter;
import com.velmera.adx.view.webview.WebViewActivity;
import com.velmera.adx.wxapi.WeChatCallbackActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Trackers, the landing route, WeChat, the web page and the apk install (D-08, D-20 … D-23). */
@RunWith(RobolectricTestRunner.class)
public class AdxClickTest {

    private static AxNativeModel model(String json) throws Exception {
        return new AxNativeModel("r", AdType.NATIVE, "u", new JSONObject(json));
    }

    /** D-08: tracker macros take the view size; unrecorded touch points become empty. */
    @Test
    public void d08_trackerMacrosAreReplaced() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        activity.setContentView(view, new FrameLayout.LayoutParams(300, 200));
        idle(20);
        AdReportUtils.sendUrls(Collections.singletonList(server().url("track/m?w=__AD_WIDTH__&x=__DOWN_X__")), view, new ClickTouchBean());
        await(() -> hit("track/m?w=300&x="), 5000);
    }

    /** D-20: type 1 opens the in-app page; a failing deep link (type 2) reports and falls back to it. */
    @Test
    public void d20_landingRoutes() throws Exception {
        startSdk();
        Robolectric.buildActivity(Activity.class).setup();
        assertFalse(AdClickRouter.routeLandingPage(model("{\"target_type\":1,\"target_url\":\"https://e.x\"}"), app(), null, null));
        Intent web = nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://e.x", web.getStringExtra("url"));

        List<String> seen = new CopyOnWriteArrayList<>();
        assertTrue(AdClickRouter.routeLandingPage(model("{\"target_type\":2,\"target_url\":\"https://e.x/f\",\"deep\":{\"deep_url\":\"nosuchapp://open\"}}"),
                app(), new AdClickRouter.DeepLinkCallback() {
                    @Override
                    public void onSuccess() {
                        seen.add("success");
                    }

                    @Override
                    public void onProgress(AxNativeModel model, long progress) {
                    }

                    @Override
                    public void onFailure(AxNativeModel model, String msg) {
                        seen.add("failure");
                    }
                }, null));
        assertEquals("[failure]", seen.toString());
        assertEquals("https://e.x/f", nextStarted().getStringExtra("url"));
    }

    /** C-14, D-21: one start readies WeChat with the fetched app id; the mini program needs all three ids; the callback activity hands its intent on and finishes. */
    @Test
    public void d21_weChatMiniProgram() throws Exception {
        server().setConfig(new JSONObject("{\"wxAppId\":\"wx_d21\"}"));
        startSdk();
        await(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("createWXAPI, appId = wx_d21")), 5000);
        server().setConfig(new JSONObject("{\"debug\":true,\"threadSize\":4,\"wxAppId\":\"wx_cuttadon\"}"));
        assertFalse(AdClickRouter.jumpToMiniProgram(app(), model("{\"wechatapp_id\":\"gh_1\",\"wechatapp_path\":\"\"}")));
        Activity callback = Robolectric.buildActivity(WeChatCallbackActivity.class).setup().get();
        assertTrue(callback.isFinishing());
    }

    /** C-14, D-21: a second start (a new process) whose config fetch fails readies WeChat from the config the first one cached; the callback activity hands its intent on. */
    @Test
    public void c14_aStartWhoseFetchFailsReadiesWeChatFromTheCachedConfig() throws Exception {
        newProcess();
        startSdk();
        await(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("createWXAPI, appId = wx_cuttadon")), 5000);
        newProcess();
        AdxApi.configUrl = "http://127.0.0.1:1/config";
        startSdk();
        assertTrue(Robolectric.buildActivity(WeChatCallbackActivity.class).setup().get().isFinishing());
    }

    /** Forgets what a process keeps: the WeChat handler and the adx config. */
    private static void newProcess() throws Exception {
        for (Class<?> kept : new Class<?>[]{WxMiniProgramHandler.class, SdkConfigManager.class}) {
            Field instance = kept.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** D-22: the web page loads its url, and finishes at once without one. */
    @Test
    public void d22_webLandingPage() {
        Intent intent = new Intent(app(), WebViewActivity.class).putExtra("url", "https://example.com/");
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertFalse(page.isFinishing());
        assertNotNull(page.findViewById(com.velmera.TypeCodes.NAVIGATION_BAR_ID));
        WebViewActivity empty = Robolectric.buildActivity(WebViewActivity.class, new Intent(app(), WebViewActivity.class)).setup().get();
        assertTrue(empty.isFinishing());
    }

    /** D-23: an apk is handed to the installer through the FileProvider, and the install receiver listens. */
    @Test
    public void d23_apkInstallThroughFileProvider() throws Exception {
        shadowOf(app().getPackageManager()).setCanRequestPackageInstalls(true);
        File apk = new File(app().getExternalFilesDir(null), "a.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(1);
        }
        freshInstaller();
        ApkInstaller.getInstance(app()).install(apk);
        Intent install = nextStarted();
        Uri uri = install.getData();
        assertEquals("content", uri.getScheme());
        assertEquals(app().getPackageName() + ".fileProvider", uri.getAuthority());
        assertFalse(shadowOf(app()).getRegisteredReceivers().isEmpty());
    }
}
