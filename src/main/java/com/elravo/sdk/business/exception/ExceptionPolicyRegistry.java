package com.elravo.sdk.business.exception;

import com.elravo.logger.excptionpolicy.AbsExceptionHandlePolicy;
import com.elravo.logger.util.RunLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs the SDK's crash policies on an uncaught exception before the app's own handler: a policy
 * that handles the exception keeps it from crashing the app; otherwise the previous handler gets
 * it as before.
 */
public final class ExceptionPolicyRegistry implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "nh-exception-handler";
    private static ExceptionPolicyRegistry sInstance;

    private final List<AbsExceptionHandlePolicy> policies = new CopyOnWriteArrayList<>();
    private final Thread.UncaughtExceptionHandler previous;

    private ExceptionPolicyRegistry(Thread.UncaughtExceptionHandler previous) {
        this.previous = previous;
    }

    /**
     * Installs the handler once, with the SDK's three policies.
     */
    public static synchronized ExceptionPolicyRegistry install() {
        if (sInstance == null) {
            sInstance = new ExceptionPolicyRegistry(Thread.getDefaultUncaughtExceptionHandler());
            sInstance.policies.add(new OutOfMemoryPolicy());
            sInstance.policies.add(new ClearSplashCachePolicy());
            sInstance.policies.add(new WhitelistExceptionPolicy());
            Thread.setDefaultUncaughtExceptionHandler(sInstance);
        }
        return sInstance;
    }

    /**
     * True when a policy dealt with the exception.
     */
    public boolean dispatch(Thread thread, Throwable throwable) {
        for (AbsExceptionHandlePolicy policy : policies) {
            try {
                if (policy.tryHandle(thread, throwable)) {
                    RunLog.i(TAG, "handled by %s", policy.policyName());
                    return true;
                }
            } catch (Throwable t) {
                RunLog.e(TAG, "policy %s failed", t, policy.policyName());
            }
        }
        return false;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        if (!dispatch(thread, throwable) && previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
