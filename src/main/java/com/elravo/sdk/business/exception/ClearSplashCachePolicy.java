/*
 * Runs when a crash happens while the splash screen is showing, as reported by a callback taken
 * from the shell's global config. It clears the mediation configs and deletes each cache path the
 * callback lists, resolved under the app's data directory. The callback is looked up once and then
 * kept, and handle returns false in every case.
 */
package com.elravo.sdk.business.exception;

import com.elravo.api.delegate.IExceptionHandlerCallback;
import com.elravo.baseutil.FileUtils;
import com.elravo.logger.excptionpolicy.AbsExceptionHandlePolicy;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.engine.AdEngine;
import com.elravo.sdk.service.NoahAdContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 开屏展示时发生异常，清除聚合配置与开屏缓存的策略。
 */
public class ClearSplashCachePolicy extends AbsExceptionHandlePolicy {
  private static final String TAG = "nh-exception-clear";

  private IExceptionHandlerCallback callback;

  @Override
  protected boolean shouldHandle(Thread thread, Throwable throwable) {
    return getCallback().isSplashShowing();
  }

  @Override
  protected boolean handle(Thread thread, Throwable throwable) {
    RunLog.i(TAG, "clear all mediation configures");
    NoahAdContext.getAdContext().getConfig().clearMediationConfigs();

    // A null list skips deletion entirely. Each entry is a path relative to dataDir, and a file
    // that does not exist is logged as a failure, the same as a failed delete.
    List<String> tobeClearedCaches = getCallback().tobeClearedCaches();
    if (tobeClearedCaches != null) {
      String dataDir = AdEngine.getApplicationContext().getApplicationInfo().dataDir;
      for (String cache : tobeClearedCaches) {
        File f = new File(dataDir, cache);
        if (f.exists() && FileUtils.deleteFile(f)) {
          RunLog.i(TAG, "Clear splash cache suc: %s", cache);
        } else {
          RunLog.e(TAG, "Clear splash cache fai: %s", cache);
        }
      }
    }
    return false;
  }

  private IExceptionHandlerCallback getCallback() {
    if (callback == null) {
      callback = NoahAdContext.getAdContext().getShellGlobalConfig().getExceptionHandlerCallback();
      // When the shell config has no callback, a no-op one is cached that reports no splash
      // showing, so shouldHandle stays false. Because it is kept, a callback set later is never
      // seen.
      if (callback == null) {
        callback = new IExceptionHandlerCallback() {
          @Override
          public List<String> tobeClearedCaches() {
            return new ArrayList<>();
          }

          @Override
          public boolean isSplashShowing() {
            return false;
          }
        };
      }
    }
    return callback;
  }

  @Override
  public String policyName() {
    return "ClearConfigurePolicy";
  }
}
