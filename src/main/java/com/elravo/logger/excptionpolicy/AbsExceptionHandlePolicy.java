package com.elravo.logger.excptionpolicy;

/**
 * One way of dealing with an uncaught exception. {@link #tryHandle} runs it when it applies.
 */
public abstract class AbsExceptionHandlePolicy {

    protected abstract boolean shouldHandle(Thread thread, Throwable throwable);

    /** True when the exception was dealt with and must not crash the app. */
    protected abstract boolean handle(Thread thread, Throwable throwable);

    public abstract String policyName();

    protected boolean shouldThreadHandle(String threadName) {
        return true;
    }

    public boolean tryHandle(Thread thread, Throwable throwable) {
        String name = thread != null ? thread.getName() : "";
        return shouldThreadHandle(name) && shouldHandle(thread, throwable) && handle(thread, throwable);
    }
}
