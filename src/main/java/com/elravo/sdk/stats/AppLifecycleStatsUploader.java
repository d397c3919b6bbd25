/*
 * Uploads app download and install lifecycle events as JSON over HTTP. uploadAppLifecycle checks
 * each event in this order: a remote upload switch (or, in debug builds, a debug toggle); a
 * natural-traffic switch for events whose event_source is not "0"; and an allowlist of event
 * names. On a worker thread, events that pass are merged with a cached set of common app and
 * device params, serialized to one JSON object and posted without waiting for the result. The
 * target URL depends on scenario_id and on whether the debug test environment is selected.
 */
package com.elravo.sdk.stats;

import android.util.Log;

import com.elravo.api.SdkDebugEnvoy;
import com.elravo.baseutil.ThreadManager;
import com.elravo.sdk.common.net.request.HttpClient;
import com.elravo.sdk.common.net.request.NetError;
import com.elravo.sdk.common.net.request.NetMediaType;
import com.elravo.sdk.common.net.request.NetRequest;
import com.elravo.sdk.common.net.request.NetRequestBody;
import com.elravo.sdk.common.net.request.NetResponse;
import com.elravo.sdk.common.net.request.RequestCallback;
import com.elravo.sdk.service.NoahAdContext;
import com.elravo.sdk.util.AppInfoUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class AppLifecycleStatsUploader {
    /**
     * Defaults used when remote config gives no URL. The test and sandbox variants are used only
     * when isProductionEnv is false.
     */
    private static final String URL_FEEDBACK = "https://ads-feedback.example/redirect/feedback";
    private static final String URL_FEEDBACK_TEST = "https://test.ads-feedback.example/redirect/feedback";
    private static final String URL_APP_EVENT = "https://app-events.example/app_event";
    private static final String URL_APP_EVENT_SANDBOX = "https://sandbox.app-events.example/app_event";
    private static final String TAG = "isaacTag";
    /**
     * Built on first upload and reused for the rest of the process, so values such as oaid are
     * captured once and not refreshed.
     */
    private static Map<String, String> commonParams = null;
    /**
     * Exact string match, so any other spelling or case of an event name is dropped.
     */
    private static final List<String> ALLOWED_EVENTS = Arrays.asList(
            "app_download_start",
            "app_download_pause",
            "app_download_resume",
            "app_download_end",
            "app_call",
            "app_install_start",
            "app_install_finish",
            "app_install_invoke",
            "app_install_invoke_res"
    );

    /**
     * Always true outside debug mode. In debug mode the test-environment toggle switches to the
     * test and sandbox URLs.
     */
    public static boolean isProductionEnv() {
        if (SdkDebugEnvoy.getInstance().isDebugEnable()) {
            return !SdkDebugEnvoy.getInstance().enableAppLifecycleTestEnv();
        } else {
            return true;
        }
    }

    public static void uploadAppLifecycle(final Map<String, String> lifeCycleParams) {
        if (!SdkDebugEnvoy.getInstance().isDebugEnable()) {
            // 非debug环境正常走sdk config控制校验
            String uploadSwitch = NoahAdContext.getAdContext().getRemoteConfig().getConfigString("app_lifecycle_upload_switch", "0");
            // Only the exact string "1" enables uploads. The default "0" and any other value
            // cancel.
            if (!"1".equals(uploadSwitch)) {
                Log.e(TAG, "noah appLifecycleStatsUploader uploadIfNeed cancel, uploadSwitch = " + uploadSwitch);
                return;
            }
        } else {
            // debug环境，由调试配置决定是否上报
            if (!SdkDebugEnvoy.getInstance().enableAppLifecycleStatUpload()) {
                Log.e(TAG, "noah appLifecycleStatsUploader uploadIfNeed cancel, debug mode open and enable stat upload");
                return;
            }
        }

        // 非 0 来源的事件，仅在自然量上报开关打开时上报
        if (!"0".equals(lifeCycleParams.get("event_source"))
                && !"1".equals(NoahAdContext.getAdContext().getRemoteConfig().getConfigString("enable_nature_app_lifecycle_upload", "1"))) {
            Log.e(TAG, "noah appLifecycleStatsUploader uploadIfNeed cancel, nature app lifecycle upload switch off");
            return;
        }

        // 校验事件维度
        if (!ALLOWED_EVENTS.contains(lifeCycleParams.get("event"))) {
            Log.e(TAG, "noah appLifecycleStatsUploader uploadIfNeed cancel, event not permit upload");
            return;
        }
        // scenario_id 为 4 时使用事件上报地址
        final boolean useEventUrl = "4".equals(lifeCycleParams.get("scenario_id"));
        ThreadManager.post(0, new Runnable() {
            @Override
            public void run() {
                // The caller's entries go in first and the common params are added after them. A
                // caller key such as pkg_name is therefore replaced by the common value.
                final Map<String, String> params = new HashMap<>(lifeCycleParams);
                params.putAll(getCommonParams());

                byte[] jsonBytes;
                try {
                    JSONObject body = new JSONObject();
                    Set<Map.Entry<String, String>> paramSet = params.entrySet();
                    for (Map.Entry<String, String> param : paramSet) {
                        body.put(param.getKey(), param.getValue());
                    }
                    // getBytes without a charset uses the platform default, which is UTF-8 on
                    // Android.
                    jsonBytes = (body.toString()).getBytes();
                } catch (Exception exp) {
                    Log.e(TAG, "noah appLifecycleStatsUploader uploadIfNeed filled body exp ; " + exp.getMessage());
                    return;
                }
                NetRequest.Builder requestBuilder = NetRequest.newBuilder();
                requestBuilder.body(NetRequestBody.create(NetMediaType.parse("application/json"), jsonBytes));
                requestBuilder.url(getUploadUrl(useEventUrl));
                NetRequest netRequest = requestBuilder.build();
                HttpClient client = new HttpClient();
                // enqueue returns at once. Both callbacks only log, so the caller never learns the
                // outcome and failures are not retried.
                client.newCall(netRequest).enqueue(new RequestCallback() {
                    @Override
                    public void onSuccess(NetResponse response) {
                        Log.d(TAG, "noah appLifecycleStatsUploader uploadIfNeed success");
                    }

                    @Override
                    public void onFailure(NetRequest request, NetError error) {
                        Log.e(TAG, "noah appLifecycleStatsUploader uploadIfNeed error ; " + error.getMessage());
                    }
                });
            }
        });
    }

    /**
     * In production, remote config may override either default URL. In the test environment the
     * fixed test or sandbox URL is used and config is not read.
     */
    private static String getUploadUrl(boolean useEventUrl) {
        if (isProductionEnv()) {
            if (useEventUrl) {
                return NoahAdContext.getAdContext().getRemoteConfig().getConfigString("app_lifecycle_upload_url_wl", URL_APP_EVENT);
            } else {
                return NoahAdContext.getAdContext().getRemoteConfig().getConfigString("app_lifecycle_upload_url", URL_FEEDBACK);
            }
        } else {
            return useEventUrl ? URL_APP_EVENT_SANDBOX : URL_FEEDBACK_TEST;
        }
    }

    /**
     * synchronized so concurrent first uploads build the map once. Callers get the shared instance
     * and only read from it through putAll.
     */
    private static synchronized Map<String, String> getCommonParams() {
        if (commonParams == null) {
            commonParams = new HashMap<>();
            commonParams.put("pkg_name", NoahAdContext.getAdContext().getCommonParamByKey("pkg_name"));
            commonParams.put("pkg_vn", AppInfoUtils.getVersionName(NoahAdContext.getAdContext().getAppContext()));
            commonParams.put("pkg_vc", String.valueOf(AppInfoUtils.getVersionCode(NoahAdContext.getAdContext().getAppContext())));
            commonParams.put("sdk_vn", NoahAdContext.getAdContext().getCommonParamByKey("sdk_vn"));
            commonParams.put("utdid", NoahAdContext.getAdContext().getCommonParamByKey("utdid"));
            commonParams.put("oaid", NoahAdContext.getAdContext().getSdkConfig().getOaid());
        }
        return commonParams;
    }
}
