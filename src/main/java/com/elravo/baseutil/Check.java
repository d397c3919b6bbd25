/*
 * Assertion helpers. The d variants throw only while the static DEBUG flag is true. The r variants
 * throw whenever the condition is false. The Throwable variants throw the deepest cause wrapped in
 * a RuntimeException.
 */
package com.elravo.baseutil;

public final class Check {

    public static boolean DEBUG = false;

    public static void d(boolean truth) {
        d(truth, "");
    }

    public static void d(boolean truth, Object attach) {
        if (!truth && DEBUG) {
            // attach.toString() is evaluated only when a debug check fails.
            throw new AssertionError(attach.toString());
        }
    }

    public static void d(boolean truth, String attach) {
        if (!truth && DEBUG) {
            throw new AssertionError(attach);
        }
    }


    public static void d(Throwable e) {
        if (DEBUG) {
            throw new RuntimeException(getRootCause(e));
        }
    }

    public static void r(boolean truth) {
        r(truth, "");
    }

    public static void r(boolean truth, Object attach) {
        if (!truth) {
            throw new AssertionError(attach.toString());
        }
    }

    public static void r(boolean truth, String attach) {
        if (!truth) {
            throw new AssertionError(attach);
        }
    }

    public static void r(Throwable e) {
        throw new RuntimeException(getRootCause(e));
    }

    /**
     * Prints the original trace, then walks the cause chain to its last link, stopping where a
     * cause refers to itself.
     */
    private static Throwable getRootCause(Throwable e) {
        e.printStackTrace();
        Throwable cause = e;
        while (e.getCause() != null && e != e.getCause()) {
            e = e.getCause();
            cause = e;
        }
        return cause;
    }

}
