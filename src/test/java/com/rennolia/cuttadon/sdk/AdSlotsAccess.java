package com.rennolia.cuttadon.sdk;

import com.rennolia.cuttadon.sdk.utils.AdFrameLayout;

/**
 * The launcher's book-city ad slots for tests in other packages.
 */
public final class AdSlotsAccess {
    private AdSlotsAccess() {
    }

    public static AdFrameLayout launcherSlot(String stochasticKey) {
        return AdSlots.slot(AdSlots.launcher(), stochasticKey);
    }
}
