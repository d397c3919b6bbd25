/*
 * Checks mediation pieces one by one. Bid results are built from config units and the process-wide
 * adapter cache, and material fields are read by a path spec. Adapters are created from class
 * names, an app-open adapter resolves its context, and the init config builder keeps its values.
 * Config units are parsed from JSON text through GsonUtils. The first test changes shared SDK
 * state, namely the adapter cache and the forbidden-platform list, and restores both in finally so
 * later tests in the process see it unchanged.
 */
package com.velmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.velmera.core.CoreSettings;
import com.velmera.media.Logger;
import com.velmera.media.VelmeRaPlatform;
import com.velmera.media.VelmeraAdFormat;
import com.velmera.media.adapter.VelmeraAdapter;
import com.velmera.media.model.bidding.BidingMaterialParams;
import com.velmera.media.model.config.ConfigUnitBean;
import com.velmera.platform.limo.AppOpenAdapter;
import com.velmera.sdk.VelmeraInitConfig;
import com.velmera.sdk.VelmeraSdk;
import com.velmera.utils.GsonUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * C-05, C-06 and C-09 … C-11: adapters per request, material paths, adapter discovery, context, init config.
 * C-07 (AppOpenAd shown in its container) and C-08 (RewardedAdLoader) run in core.VelmeraAdsTest.
 */
@RunWith(RobolectricTestRunner.class)
public class VelmeraMediationTest {
    /**
     * One adapter class name used for both cache labels, so the GDT and KS entries differ only in
     * whether the platform is forbidden.
     */
    private static final String GDT = "com.velmera.platform.adapters.GDTPlatformAdapter";

    /**
     * Each unit carries a platform label, an ad unit id and a discount of 1.
     */
    private static ConfigUnitBean unit(String platform, String id) {
        return GsonUtils.fromJson("{\"platform\":\"" + platform + "\",\"adUnitId\":\"" + id + "\",\"discount\":1}", ConfigUnitBean.class);
    }

    @Test
    public void c05_loaderMakesOneBidResultPerCachedAllowedPlatform() {
        Application app = RuntimeEnvironment.getApplication();
        Logger logger = new Logger();
        // The SDK keeps its adapters for the process: the ones put here go again at the end.
        java.util.Map<String, VelmeraAdapter> kept;
        // Snapshot taken while holding the cache's monitor, so the restore in finally can tell
        // which labels existed before.
        synchronized (CoreSettings.adapterCache) {
            kept = new java.util.HashMap<>(CoreSettings.adapterCache);
        }
        // Real adapter instances from the factory, so bid.data below comes from a loaded adapter.
        CoreSettings.adapterCache.put("GDT", AdapterFactory.createInstance(logger, VelmeraAdapter.class, GDT, logger));
        CoreSettings.adapterCache.put("KS", AdapterFactory.createInstance(logger, VelmeraAdapter.class, GDT, logger));
        try {
            // KS is forbidden and "Nope" has no cached adapter; of the three units only GDT should
            // yield a bid, hence a size of 1 below.
            VelmeraSdk.getInstance(app).getSetting().setForbidShowPlatformList(Collections.singletonList(VelmeRaPlatform.KS));
            AdCallback2 request = new AdCallback2("pos1", null, VelmeraAdFormat.REWARDED, "req1");
            List<BidResult<Object>> results = AdPlatformLoader.loadPlatformAdapters(request,
                    Arrays.asList(unit("GDT", "g1"), unit("KS", "k1"), unit("Nope", "n1")));
            assertEquals(1, results.size());
            BidResult<Object> bid = results.get(0);
            assertEquals("g1", bid.adUnitId);
            assertNotNull(bid.data);
            // Revenue 1.5 and price 2 must surface separately: toAdInfo reports 1.5 as the price
            // and 2 as the origin price.
            bid.applyRevenue(1.5);
            bid.setPrice(2);
            AdInfoData info = (AdInfoData) bid.toAdInfo();
            assertEquals(1.5, info.getPrice(), 0);
            assertEquals(2, info.getOriginPrice(), 0);
        } finally {
            // Null clears the forbid list; each label is then put back from the snapshot, or
            // removed if it was absent before.
            VelmeraSdk.getInstance(app).getSetting().setForbidShowPlatformList(null);
            for (String label : new String[]{"GDT", "KS"}) {
                if (kept.containsKey(label)) {
                    CoreSettings.adapterCache.put(label, kept.get(label));
                } else {
                    CoreSettings.adapterCache.remove(label);
                }
            }
        }
    }

    @Test
    public void c06_materialFieldsAreReadByPath() throws Exception {
        JSONObject ad = new JSONObject().put("meta", new JSONObject().put("t", "T"))
                .put("texts", new org.json.JSONArray().put("D"));
        // A seven-slot spec where "*" leaves a slot unread: "x-meta/t" gives title T from the
        // nested meta object, "texts[0]" gives D from the array, and the unread icon slot comes
        // back as "".
        BidingMaterialParams params = MaterialRequestHelper.parseMaterialParams(ad, "*,*,x-meta/t,texts[0],*,*,*");
        assertEquals("T", params.getTitle());
        assertEquals("D", params.getDesc());
        assertEquals("", params.getIcon());
        try {
            // A spec with two slots must be rejected with a message naming the seven-slot rule.
            MaterialRequestHelper.parseMaterialParams(ad, "a,b");
            throw new AssertionError("two paths accepted");
        } catch (Exception e) {
            assertTrue(e.getMessage().contains("not 7 params"));
        }
    }

    @Test
    public void c09_adapterIsMadeFromItsClassName() {
        Logger logger = new Logger();
        assertTrue(AdapterFactory.createInstance(logger, VelmeraAdapter.class, GDT, logger) instanceof VelmeraAdapter);
        // A class name that cannot be loaded yields null rather than an exception.
        assertNull(AdapterFactory.createInstance(logger, VelmeraAdapter.class, "com.velmera.platform.adapters.NoPlatformAdapter", logger));
    }

    @Test
    public void c10_limoAdapterResolvesTheApplicationContext() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        AppOpenAdapter adapter = new AppOpenAdapter(new Logger());
        // With an activity the adapter returns that activity's application context; with null it
        // still returns an Application.
        assertSame(activity.getApplicationContext(), adapter.resolveContext(activity));
        assertTrue(adapter.resolveContext(null) instanceof Application);
    }

    @Test
    public void c11_initConfigBuilderKeepsValues() {
        // The builder's result is cast, as the getters checked below live on VelmeraConfig2.
        VelmeraConfig2 config = (VelmeraConfig2) VelmeraInitConfig.builder("k").setAge(20).setUserId("u9").build();
        assertEquals(20, config.getAge());
        assertEquals("k", config.getApplicationId());
        assertEquals("u9", config.getUserId());
    }
}
