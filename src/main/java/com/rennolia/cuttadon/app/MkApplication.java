package com.rennolia.cuttadon.app;

import android.app.Application;

import androidx.annotation.NonNull;

import com.hjq.toast.ToastUtils;
import com.elravo.external.server.NoahServers;
import com.raldatro.quote.repository.PhraseRepository;
import com.raldatro.quote.standin.QuoteApiServer;
import com.rennolia.cuttadon.api.AppApi;
import com.rennolia.cuttadon.api.entity.config.MkAppConfig;
import com.rennolia.cuttadon.sdk.utils.AdPlatformUtil;
import com.rennolia.cuttadon.standin.AppApiServer;
import com.rennolia.cuttadon.utils.otherutils.ArtConfigUtils;
import com.rennolia.cuttadon.utils.otherutils.GsonConvert;
import com.velmera.adx.server.AdxAdServer;
import com.velmera.adx.util.http.AdxApi;
import com.velmera.core.CoreSettings;
import com.velmera.sdk.VelmeraInitConfig;
import com.velmera.sdk.VelmeraSdk;
import com.velmera.sdk.VelmeraSdkConfiguration;
import com.velmera.server.VelmeraApiServer;
import com.velmera.utils.Base64Utils;
import com.qq.e.comm.managers.GDTAdSdk;
import com.yyxk.xlog.KLog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.jessyan.art.base.App;
import me.jessyan.art.di.component.AppComponent;
import me.jessyan.art.http.imageloader.ImageLoader;
import me.jessyan.art.http.imageloader.glide.GlideImageLoaderStrategy;

/**
 * The reader app's Application: keeps the app context and starts what the app uses.
 */
public class MkApplication extends Application implements App {

    /** The app's id with the velmera ad SDK. */
    public static final String VELMERA_APP_ID = "cuttadon";
    private static MkApplication appContext;
    private AppComponent appComponent;

    public static MkApplication getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        appComponent = new AppComponent(new ImageLoader(new GlideImageLoaderStrategy()));
        ToastUtils.init(this);
        NoahServers.start();
        startVelmera();
        startApis();
    }

    /**
     * Points the app API and the quote API at their servers' stand-ins, then loads the app config
     * and the ad config.
     */
    private void startApis() {
        try {
            AppApi.setBaseUrl(AppApiServer.start());
            PhraseRepository.setApiBaseUrl(QuoteApiServer.start());
            ExecutorService configExecutor = Executors.newSingleThreadExecutor();
            configExecutor.execute(() -> {
                loadAppConfig();
                AdPlatformUtil.loadAdConfig();
            });
            configExecutor.shutdown();
        } catch (IOException e) {
            throw new IllegalStateException("API stand-ins did not start", e);
        }
    }

    /**
     * Fetches the app config (image domains, force switches, report reasons) and saves it where
     * ArtConfigUtils reads it.
     */
    private static void loadAppConfig() {
        try {
            ArtConfigUtils.saveArtAppConfigInfo(GsonConvert.fromJson(AppApi.get("/config/app"), MkAppConfig.class));
        } catch (IOException e) {
            KLog.e("app config: " + e.getMessage());
        }
    }

    /**
     * Starts the velmera ad SDK against its server's stand-in: finds the platform adapters, then
     * fetches the config and starts the platforms it names.
     */
    private void startVelmera() {
        CoreSettings.encodedEndpoint = Base64Utils.encode(
                VelmeraApiServer.start().baseUrl().getBytes(StandardCharsets.UTF_8));
        startAdx();
        VelmeraSdkConfiguration.Instance.initContext(this);
        VelmeraSdk.getInstance(this).initialize(VelmeraInitConfig.builder(VELMERA_APP_ID).build());
    }

    /**
     * Points the velmera adx SDK's config address at its ad server's stand-in; the config it
     * fetches then names the stand-in's ad and report addresses.
     */
    private void startAdx() {
        try {
            AdxApi.configUrl = AdxAdServer.start().url("config");
        } catch (IOException e) {
            throw new IllegalStateException("adx stand-in did not start", e);
        }
    }

    /** GDT's SDK has started (here, or by the velmera SDK's GDT adapter). */
    public boolean isGdtInit() {
        return GDTAdSdk.isStarted();
    }

    /** Starts GDT's SDK with the app id of the ad config. */
    public void initGdtSdk() {
        GDTAdSdk.initWithoutStart(this, AdPlatformUtil.getGdtAppId());
        GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
            @Override
            public void onStartSuccess() {
                KLog.e("gdt started");
            }

            @Override
            public void onStartFailed(Exception e) {
                KLog.e("gdt start failed: " + e.getMessage());
            }
        });
    }

    @NonNull
    @Override
    public AppComponent getAppComponent() {
        return appComponent;
    }
}
