/*
 * Routes an ad click to the action its model asks for. routeLandingPage is the main entry: a model
 * with an interaction priority list gets an ordered chain of click steps run by a ChainRunner, and
 * any other model is handled by a switch on landingPageType that opens a deep link with a browser
 * fallback, shows a download confirmation, tries a WeChat mini program, or opens the landing URL.
 * The other public helpers cover the dialog, mini program launch, deep link opening and intent
 * resolution, and none of them keeps state.
 */
package com.velmera.adx.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.velmera.BrowserLauncher;
import com.velmera.ChainRunner;
import com.velmera.DefaultDeepLinkOpener;
import com.velmera.DeepLinkOpener;
import com.velmera.DownloadConfirmDialog;
import com.velmera.DownloadDialogHelper;
import com.velmera.DownloadManager;
import com.velmera.WeChatLauncher;
import com.velmera.adx.ad.nativead.interfaces.NativeAdDownloadConfirmListener;
import com.velmera.adx.core.clickhandler.DeepLinkClickHandler;
import com.velmera.adx.core.clickhandler.DownloadConfirmClickHandler;
import com.velmera.adx.model.AxNativeModel;
import com.velmera.adx.core.SdkConfigManager;
import com.velmera.adx.util.StringUtil;
import com.velmera.adx.util.LogUtil2;
import com.velmera.adx.util.deeplink.DeepLinkLauncher;

import java.util.ArrayList;
import java.util.List;

/**
 * confirmDownload: with no model or no download info it reports onError at once and shows no
 * dialog. On confirm the download goes to DownloadManager before the listener hears onConfirm, and
 * the listener may be null throughout.
 */
public class AdClickRouter {public static void confirmDownload(Context context, AxNativeModel model,
                                       NativeAdDownloadConfirmListener listener) {

        if (model == null || model.downloadInfo == null) {
            if (listener != null) listener.onError();
            return;
        }


        DownloadDialogHelper.showDownloadConfirm(context, model, new DownloadConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                DownloadManager.getInstance().download(model.downloadInfo);
                if (listener != null) listener.onConfirm();
            }

            @Override
            public void onCancel() {
                if (listener != null) listener.onCancel();
            }

            @Override
            public void onError() {
                if (listener != null) listener.onError();
            }
        });
    }


    public interface ActionListener {
        void onStart();

        void onEnd();
    }


    /**
     * Steps follow the array order, and codes 1 to 4 each pick a handler while any other code is
     * skipped; for example [3, 1] gives the download confirmation step, then the default deep link
     * opener. Only code 2 gets the callback. Context, model and steps are all set before the run
     * starts, and an empty array still installs an empty list.
     */
    private static void handleInteractions(Context context, AxNativeModel nativeModel, DeepLinkCallback listener) {
        ChainRunner chainRunner = new ChainRunner();
        chainRunner.setContext(context);
        chainRunner.setNativeModel(nativeModel);

        List steps = new ArrayList<>();
        for (int interaction : nativeModel.interactionPriority) {
            switch (interaction) {
                case 1:
                    steps.add(new DefaultDeepLinkOpener());
                    break;
                case 2:
                    steps.add(new DeepLinkClickHandler(listener));
                    break;
                case 3:
                    steps.add(new DownloadConfirmClickHandler());
                    break;
                case 4:
                    steps.add(new DeepLinkOpener());
                    break;
            }
        }
        chainRunner.setSteps(steps);
        chainRunner.runCurrentStep();
    }


    /**
     * Passes no deep link callback, so success and progress go unreported, though a failed deep
     * link still falls back to the browser.
     */
    public static void routeClick(AxNativeModel model, Context context, NativeAdDownloadConfirmListener listener) {

        routeLandingPage(model, context, null, listener);
    }


    /**
     * True only when at least one activity matches under MATCH_DEFAULT_ONLY; a null intent or any
     * exception from the query yields false instead of propagating.
     */
    public static boolean canResolveIntentSafely(Context context, Intent intent) {
        if (intent == null) {
            return false;
        }
        boolean empty;
        try {
            empty = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
        } catch (Exception e) {
            return false;
        }
        return !empty;
    }


    /**
     * Launches only when WeChatLauncher reports it is available and the model's path and id and
     * the configured app id are all non-empty. Any Throwable, including one from a null model, is
     * logged and turned into false, so callers can decide a fallback from the result alone.
     */
    public static boolean jumpToMiniProgram(Context context, AxNativeModel model) {
        try {
            String wxAppId = SdkConfigManager.getInstance().getConfig().getWxAppId();
            Log.d("WeChatCallbackHandler", "jumpToMiniProgram");
            if (WeChatLauncher.isAvailable() && !StringUtil.isEmpty(model.wechatAppPath)
                    && !StringUtil.isEmpty(model.wechatAppId) && !StringUtil.isEmpty(wxAppId)) {
                WeChatLauncher.launchMiniProgram(context, wxAppId, model.wechatAppId, model.wechatAppPath);
                LogUtil2.d(new Object[]{"\u5fae\u4fe1\u5c0f\u7a0b\u5e8f\u5524\u8d77\u6210\u529f"});
                return true;
            }
            LogUtil2.d(new Object[]{"WeChatCallbackHandler",
                    "\u5fae\u4fe1\u8def\u5f84\u548cid\u4e0d\u53ef\u4e3a\u7a7a"});
        } catch (Throwable e) {
            LogUtil2.e(e);
        }
        return false;
    }



    /**
     * A non-null interactionPriority takes precedence: the chain runs and false is returned, with
     * landingPageType and the download listener ignored. Otherwise only type 2 returns true, set
     * as soon as the deep link attempt starts, before its outcome is known.
     */
    public static boolean routeLandingPage(AxNativeModel model, Context context, DeepLinkCallback listener, NativeAdDownloadConfirmListener loadingAdListener) {

        if (model.interactionPriority != null) {
            handleInteractions(context, model, listener);
            return false;
        }

        boolean isJumpMiniAppSuccess = false;
        switch (model.landingPageType) {
            case 2://深度链接，失败时打开落地页
                // The wrapper forwards to the caller's callback when one is given, and on failure
                // also opens landingPageUrl.
                openDeepLink(context, model, new DeepLinkCallback() {
                    @Override
                    public void onSuccess() {
                        if (listener != null) {
                            listener.onSuccess();
                        }
                    }

                    @Override
                    public void onProgress(AxNativeModel mainModel, long progress) {
                        if (listener != null) {
                            listener.onProgress(mainModel, progress);
                        }
                    }

                    @Override
                    public void onFailure(AxNativeModel mainModel, String msg) {
                        if (listener != null) {
                            listener.onFailure(mainModel, msg);
                        }
                        BrowserLauncher.openUrl(model.isOutsideForWeb, model.landingPageUrl);
                    }
                });
                isJumpMiniAppSuccess = true;
                break;
            case 3://下载前确认
                confirmDownload(context, model, loadingAdListener);
                break;
            default:
                // landingPageType = 4 时先尝试打开微信小程序
                if (model.landingPageType != 4 || !jumpToMiniProgram(context, model)) {
                    BrowserLauncher.openUrl(model.isOutsideForWeb, model.landingPageUrl);
                }
                break;
        }
        return isJumpMiniAppSuccess;
    }


    /**
     * Turns any exception from DeepLinkLauncher.open into onFailure with the exception message,
     * which may be null, so the listener must be non-null.
     */
    public static void openDeepLink(Context context, AxNativeModel model, DeepLinkCallback listener) {

        try {
            DeepLinkLauncher.open(context, model, listener);
        } catch (Exception e) {
            listener.onFailure(model, e.getMessage());
        }
    }


    /**
     * Runs the same query as canResolveIntentSafely without its guards, so a null intent or a
     * failing query throws to the caller.
     */
    public static boolean canResolveIntent(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    public interface DeepLinkCallback {
        void onSuccess();

        void onProgress(AxNativeModel model, long progress);

        void onFailure(AxNativeModel model, String msg);
    }




}
