/*
 * Acts only on OutOfMemoryError, on any thread. It reads the insurance cache summary from
 * CacheManager and, when that summary is non-empty, logs it and reports it through NHLogger.
 */
package com.elravo.sdk.business.exception;

import com.elravo.baseutil.StringUtils;
import com.elravo.logger.NHLogger;
import com.elravo.logger.excptionpolicy.AbsExceptionHandlePolicy;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.cache.CacheManager;

/**
 * Oom拦截策略。
 */
public class OutOfMemoryPolicy extends AbsExceptionHandlePolicy {

  @Override
  protected boolean shouldHandle(Thread thread, Throwable throwable) {
    return throwable instanceof OutOfMemoryError;
  }

  @Override
  protected boolean handle(Thread thread, Throwable throwable) {

    try {
      // OOM发生时，获取当前内存中的保底广告缓存信息，打印日志并上报
      CacheManager cacheManager = CacheManager.getInstance();
      String cacheInfo = cacheManager.getInsuranceCacheInfo();
      if (StringUtils.isNotEmpty(cacheInfo)) {
        RunLog.i("nh-exception-handler-policy", "OomInterceptorPolicy handle this exception, current insurance cache info: " + cacheInfo);
        NHLogger.sendException("OutOfMemoryError, current insurance cache info: " + cacheInfo);
      }

    } catch (Throwable t) {
      // Any error while collecting or sending the summary is only printed, and handle still
      // returns false.
      t.printStackTrace();
    }
    return false;
  }

  @Override
  public String policyName() {
    return "OomInterceptorPolicy";
  }

  @Override
  protected boolean shouldThreadHandle(String threadName) {
    // Returns true for every thread name, so no thread is left out of this policy.
    return true;
  }
}
