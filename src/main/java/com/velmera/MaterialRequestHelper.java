/*
 * Extracts ad creative fields (app name, package, title, description, image, landing URL, icon)
 * from an arbitrary ad object. requestMaterial picks a field locator, then dispatchRequest either
 * returns ready params at once or resolves the locator's path and its seven field paths on a
 * background executor. Every outcome passes through onMaterialResult, which logs, reports a
 * failure with code 1005, and then invokes the caller's callback. Because of this, the callback
 * may run on the calling thread or on an executor thread.
 */
package com.velmera;

import android.text.TextUtils;

import com.velmera.common.utils.ThreadUtils;
import com.velmera.core.CoreSettings;
import com.velmera.media.VelmeraAdInfo;
import com.velmera.media.VelmeraAdapterError;
import com.velmera.media.Logger;
import com.velmera.media.model.bidding.BidingMaterialParams;
import com.velmera.sdk.VelmeraSdkConfiguration;
import com.velmera.utils.VelmeraReportUtils;

/**
 * 处理素材请求
 */

public class MaterialRequestHelper {
    private static final String TAG = "MaterialRequest";

    /**
     * 素材请求回调
     */
    public interface MaterialCallback {
        void onResult(BidingMaterialParams bidingMaterialParams, Exception error);
    }

    /**
     * 素材请求方法
     * @param obj 广告对象，或已解析好的 BidingMaterialParams
     * @param adInfo 广告信息
     * @param materialLocator 素材字段配置，为空时按平台与格式从全局映射中获取
     * @param callback 结果回调
     */
    public static void requestMaterial(Object obj, VelmeraAdInfo adInfo, MaterialLocator materialLocator, MaterialCallback callback) {
        String adPlatform = adInfo.getAdPlatform();
        // A null format becomes an empty label, so platform "A" with no format gives key "A_".
        String adFormat = adInfo.getFormat() == null ? "" : adInfo.getFormat().getLabel();
        String key = adPlatform + "_" + adFormat;

        String materialLog = "material " + key + " ";
        MaterialLocator materialField = null;
        // A key absent from the mapping leaves materialField null, which dispatchRequest turns
        // into an error result.
        if (materialLocator == null) {
            // 未传入素材字段配置时，按平台与格式从全局映射中获取
            materialField = CoreSettings.nativeFieldMappings.get(key);
        } else {
            materialField = materialLocator;
        }

        VelmeraSdkConfiguration.Instance.logger.iLog(TAG, materialLog + "start request");
        // Wraps the caller's callback so logging and error reporting happen before it is called.
        dispatchRequest(obj, materialField, ((bidingMaterialParams, e) ->
                onMaterialResult(materialLog, adInfo, callback, bidingMaterialParams, e)));
    }

    /**
     * 请求素材
     * @param obj 广告对象
     * @param materialField 素材字段配置
     * @param callback 结果回调
     */
    private static void loadMaterial(Object obj, MaterialLocator materialField, MaterialCallback callback) {
        BidingMaterialParams bidingMaterialParams;
        try {
            // Walks to the sub-object that holds the creative fields, then reads each field
            // relative to it. Any exception from either step becomes a failed result rather than
            // propagating off the executor thread.
            Object materialTarget = MaterialValueResolver.resolvePath(obj, materialField.getPath());
            bidingMaterialParams = parseMaterialParams(materialTarget, materialField.getFieldConfig());
        } catch (Exception e) {
            callback.onResult(null, e);
            return;
        }
        callback.onResult(bidingMaterialParams, null);
    }

    /**
     * Throws rather than returning null, so loadMaterial can report the exception message.
     */
    public static BidingMaterialParams parseMaterialParams(Object materialTarget, String materialFieldConfig) throws Exception {
        if (TextUtils.isEmpty(materialFieldConfig)) {
            throw new Exception("convertMaterialParams materialField can not be null");
        }

        // 逗号分隔的 7 个字段路径：应用名、包名、标题、描述、图片、落地页、图标（与 CoreSettings 的物料定位一致）
        String[] splits = materialFieldConfig.split(",");
        // String.split drops trailing empty entries, so "a,b,c,d,e,f," yields 6 parts and is
        // rejected, while an empty middle entry such as "a,,c,d,e,f,g" passes with an empty path.
        if (splits.length != 7) {
            throw new Exception("convertMaterialParams materialField length is not 7 params");
        }
        String appNamePath = splits[0].trim();
        String packageNamePath = splits[1].trim();
        String titlePath = splits[2].trim();
        String descPath = splits[3].trim();

        String imageUrlPath = splits[4].trim();
        String targetUrlPath = splits[5].trim();
        String iconPath = splits[6].trim();

        // Resolution order does not matter; the constructor takes the values in the paths' order
        // (app name, package name, title, description, image, target url, icon).
        String appName = MaterialValueResolver.resolveValue(materialTarget, appNamePath);
        String packageName = MaterialValueResolver.resolveValue(materialTarget, packageNamePath);
        String imageUrl = MaterialValueResolver.resolveValue(materialTarget, imageUrlPath);
        String title = MaterialValueResolver.resolveValue(materialTarget, titlePath);
        String desc = MaterialValueResolver.resolveValue(materialTarget, descPath);
        String targetUrl = MaterialValueResolver.resolveValue(materialTarget, targetUrlPath);
        String iconUrl = MaterialValueResolver.resolveValue(materialTarget, iconPath);
        return new BidingMaterialParams(appName, packageName, title, desc, imageUrl, targetUrl, iconUrl);
    }

    private static void onMaterialResult(String materialLog, VelmeraAdInfo adInfo, MaterialCallback callback, BidingMaterialParams bidingMaterialParams, Exception e) {
        // A null result counts as failure even when e is null; the message then reads "null".
        if (bidingMaterialParams == null) {
            Logger.e(TAG, materialLog + "request fail: " + (e == null ? "null" : e.getMessage()));
            // Failures are reported with error code 1005; a successful result is only logged.
            VelmeraAdapterError velmeraAdapterError = new VelmeraAdapterError(1005, e != null ? e.getMessage() : "null");
            VelmeraReportUtils.adMaterialError(adInfo, null, velmeraAdapterError);
        } else {
            Logger.i(TAG, materialLog + "request success: " + bidingMaterialParams);
        }
        // Runs for both outcomes, after logging and reporting.
        callback.onResult(bidingMaterialParams, e);
    }

    private static void dispatchRequest(Object obj, MaterialLocator materialField, MaterialCallback callback) {
        // Params already parsed skip path resolution and are delivered synchronously on the
        // calling thread.
        if (obj instanceof BidingMaterialParams) {
            callback.onResult((BidingMaterialParams) obj, null);
        } else if (materialField != null && obj != null) {
            // Needs both a locator and a non-null object; otherwise the error branch runs
            // synchronously.
            runAsync(obj, materialField, callback);
        } else {
            callback.onResult(null, new Exception("materialRequest materialPath is null"));
        }
    }

    private static void runAsync(Object obj, MaterialLocator materialField, MaterialCallback callback) {
        // Path resolution may use reflection-style lookups, so it runs on the shared executor
        // rather than the caller's thread.
        ThreadUtils.getExecutor().execute(() -> loadMaterial(obj, materialField, callback));
    }
}
