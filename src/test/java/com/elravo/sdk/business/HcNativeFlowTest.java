package com.elravo.sdk.business;

import android.app.Application;

import com.elravo.api.NativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class HcNativeFlowTest {
    @Test
    public void nativeLoads() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HcKit.start(app);
        HcKit.Result<NativeAd> r = HcKit.loadNative(app, "hc_native_a");
        assertNull(String.valueOf(r.error), r.error);
        assertNotNull(r.ad.getAdAssets().getTitle());
    }
}
