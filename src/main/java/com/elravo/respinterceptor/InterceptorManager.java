package com.elravo.respinterceptor;

/**
 * The response interceptors the config lists (external_response_interceptor) are read where they
 * are used (HookConfig.getInterceptorResponse), so nothing is kept here.
 */
public class InterceptorManager {
    private static final InterceptorManager INSTANCE = new InterceptorManager();

    public static InterceptorManager getInstance() {
        return INSTANCE;
    }

    public void interceptFromConfig() {
    }
}
