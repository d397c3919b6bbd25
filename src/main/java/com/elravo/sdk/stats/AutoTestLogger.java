/*
 * Uploads auto-test logs for selected ad actions. reportAutoTest first checks that uploading is
 * enabled: always in debug builds, otherwise only when the host app's switch returns Boolean.TRUE.
 * The record's action must also have a tag in actionToTagMap. Clicks are delayed four seconds so
 * the latest result stored by setClickResult can be attached. upload then builds a one-element
 * JSON array from the engine's common params and the record's params on a worker thread and posts
 * it with a shared client.
 */
package com.elravo.sdk.stats;

import android.util.Log;

import com.elravo.api.IAdCommonParamProvider;
import com.elravo.api.SdkDebugEnvoy;
import com.elravo.baseutil.StringUtils;
import com.elravo.baseutil.ThreadManager;
import com.elravo.logger.util.LongLog;
import com.elravo.sdk.business.engine.AdEngine;
import com.elravo.sdk.common.model.AdRecord;
import com.elravo.sdk.common.net.request.NetError;
import com.elravo.sdk.common.net.request.NetMediaType;
import com.elravo.sdk.common.net.request.NetRequest;
import com.elravo.sdk.common.net.request.NetRequestBody;
import com.elravo.sdk.common.net.request.NetResponse;
import com.elravo.sdk.common.net.request.RequestCallback;
import com.elravo.sdk.common.net.request.SimpleHttpClient;
import com.elravo.sdk.service.NoahAdContext;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoTestLogger {
  private final static String TAG = "AutoTestLog";

  public static final int DEFAULT_DELAY_MS = 3000;
  /**
   * Several request-related actions share the adn_request_tf tag. Any action missing here is
   * neither enabled nor uploaded.
   */
  private static final Map<String, String> actionToTagMap = new HashMap<>();

  /**
   * Replaced as a whole by setClickResult and read by the delayed click task. Only the
   * ad_click_result entry is used in this class.
   */
  static final Map<String, String> clickResults = Collections.synchronizedMap(new HashMap<String, String>());

  private static SimpleHttpClient uploadClient;

  static {
    actionToTagMap.put("ad_get", "ad_get_tf");
    actionToTagMap.put("ad_send", "adn_request_tf");
    actionToTagMap.put("ad_receive", "adn_request_tf");
    actionToTagMap.put("ad_error", "adn_request_tf");
    actionToTagMap.put("adn_request", "adn_request_tf");
    actionToTagMap.put("ad_loaded", "ad_loaded_tf");
    actionToTagMap.put("ad_bid_performance", "ad_bid_tf");
    actionToTagMap.put("ad_show_adn", "ad_show_adn_tf");
    actionToTagMap.put("ad_click", "ad_click_tf");
    actionToTagMap.put("ad_task", "ad_task_tf");
    actionToTagMap.put("ad_click_other", "ad_click_other_tf");
  }

  public static void setClickResult(final Map<String, String> result) {
    if (result != null) {
      // clear and putAll run under the map's own lock, which get also takes, so a reader never
      // sees a half-replaced set. A null argument keeps the previous results.
      synchronized (clickResults) {
        clickResults.clear();
        clickResults.putAll(result);
        Log.w(TAG, "set click result, info = " + clickResults);
      }
    }
  }

  public static void reportAutoTest(final AdRecord record) {
    if (record == null) {
      return;
    }
    if (!isAutoTestEnabled(record)) {
      return;
    }

    if ("ad_click".equals(record.getAction())) {
      // click_result是在点击之后的校验结果，因此需要4s之后再上传
      ThreadManager.postDelayed(0, new Runnable() {
        @Override
        public void run() {
          String clickResult = clickResults.get("ad_click_result");
          if (StringUtils.isEmpty(clickResult)) {
            Log.e(TAG, "can not fetch click result");
            // An absent or empty click result is sent as "0" rather than skipping the upload.
            clickResult = "0";
          }
          record.addParam("click_result", clickResult);
          upload(record);
        }
      }, 4000l);
    } else {
      upload(record);
    }
  }

  private static void upload(final AdRecord record) {
    final String tag = getTagForAction(record);
    if (StringUtils.isEmpty(tag)) {
      return;
    }
    // Created on the first upload and reused for every later one.
    if (uploadClient == null) {
      uploadClient = new SimpleHttpClient();
    }
    ThreadManager.post(0, new Runnable() {
      @Override
      public void run() {
        // A null or empty log, for example after a JSON parse error, skips the request.
        String log = buildLogJson(NoahAdContext.getAdContext(), record, tag);
        if (StringUtils.isEmpty(log)) {
          Log.e(TAG, "buildAutoTestLog error，upload cancel");
          return;
        }
        NetRequest.Builder requestBuilder = NetRequest.newBuilder();
        requestBuilder.header("noah-from", "noah");
        try {
          // UTF-8 is always supported on the JVM, so the catch branch is not expected to run.
          requestBuilder.body(NetRequestBody.create(NetMediaType.parse("application/json"), log.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
          return;
        }
        // The config's auto_test_log_upload_url, else the default endpoint.
        requestBuilder.url(NoahAdContext.getAdContext().getConfig().getString("auto_test_log_upload_url", "https://test.ads-feedback.example/noah/noahLog"));
        LongLog.println(3, TAG, "uploadAutoTestLog : action = " + tag + ", data = " + log);
        uploadClient.newCall(requestBuilder.build()).enqueue(new RequestCallback() {
          @Override
          public void onSuccess(NetResponse response) {
            Log.d(TAG, "uploadAutoTestLog response, code = " + response.getCode() + ", action = " + tag);
          }

          @Override
          public void onFailure(NetRequest request, NetError error) {
            Log.e(TAG, "uploadAutoTestLog, error = " + error + ", action = " + tag);
          }
        });
      }
    });
  }

  /**
   * Produces an array holding one object: lt and test_id, then common params, then ad_info if
   * present, then record params. Later puts replace earlier ones, so a record param named like a
   * common param wins. The action argument is the upload tag, stored as ev_ac.
   */
  private static String buildLogJson(AdEngine engine, final AdRecord record, String action) {
    try {
      JSONObject log = new JSONObject();
      log.put("lt", "uc");
      log.put("test_id", record.getParam("ad_auto_test_id"));
      Map<String, String> commonParams = engine.getCommonParamHelper().getCommonParams();
      Iterator<Map.Entry<String, String>> iterator = commonParams.entrySet().iterator();
      Map.Entry<String, String> entry;
      while (iterator.hasNext()) {
        entry = iterator.next();
        log.put(entry.getKey(), entry.getValue());
      }
      Map<String, String> params = record.getParams();
      params.put("ev_ac", action);
      // 去掉 media_opt 字段
      params.remove("media_opt");
      String adn_info_string = null;

      // 处理 adn_info 字段
      if ("ad_bid_performance".equals(record.getAction())) {
        adn_info_string = params.remove("bid_info");
      } else if ("ad_loaded".equals(record.getAction())) {
        adn_info_string = params.remove(StatsKeys.KEY_AD_INFO);
      } else if ("adn_request".equals(record.getAction())) {
        adn_info_string = params.remove(StatsKeys.KEY_AD_INFO);
      }

      // 只有在adn_info_string非空时才添加到json
      if (StringUtils.isNotEmpty(adn_info_string)) {
        // Text that is not a JSON array throws JSONException, which turns the whole log into null
        // and cancels the upload.
        JSONArray adnInfoArray = new JSONArray(adn_info_string);
        log.put(StatsKeys.KEY_AD_INFO, adnInfoArray);
      }
      iterator = params.entrySet().iterator();
      while (iterator.hasNext()) {
        entry = iterator.next();
        log.put(entry.getKey(), entry.getValue());
      }
      JSONArray res = new JSONArray();
      res.put(log);
      return res.toString();
    } catch (JSONException e) {
      Log.e(TAG, "parse json error", e);
      return null;
    }
  }

  /**
   * Outside debug mode the host value must be exactly Boolean.TRUE; null or the string "true"
   * leaves uploads off. Any action without a tag also returns false.
   */
  public static boolean isAutoTestEnabled(AdRecord record) {
    if (!SdkDebugEnvoy.getInstance().isDebugEnable()) {
      Object object = AdEngine.getAppCommonParam(IAdCommonParamProvider.AppCommonParamsMethod.GET_AUTO_TEST_LOG_UPLOAD_SWITCH.toString());
      if (!Boolean.TRUE.equals(object)) {
        return false;
      }
    }
    return StringUtils.isNotEmpty(getTagForAction(record));
  }

  /**
   * Null for any action not in the map, including a null action.
   */
  private static String getTagForAction(AdRecord record) {
    return actionToTagMap.get(record.getAction());
  }
}
