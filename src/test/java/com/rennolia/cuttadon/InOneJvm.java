package com.rennolia.cuttadon;

import com.rennolia.cuttadon.utils.otherutils.OldSpUtils;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * What the reader tests need to run together in one JVM (as CI runs them) as they run alone.
 */
public final class InOneJvm {

    private InOneJvm() {
    }

    /**
     * OldSpUtils keeps the store of the first Application it saw, so every later Robolectric test
     * would read what earlier tests wrote; a test that counts on the stored values calls this
     * first, so the next use opens the running test's own (empty) store.
     */
    public static void resetAppStore() throws ReflectiveOperationException {
        Field instance = OldSpUtils.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Runs the main looper until the background work shows its result, for at most 20 s (a
     * loaded machine); the caller's assertions then tell what is missing.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        do {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }
}
