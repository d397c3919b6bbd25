package com.velmera.adx;

import static com.velmera.adx.AdxKit.*;
import static org.junit.Assert.*;

import com.velmera.AdInfoData;
import com.velmera.adx.core.risk.RiskReporter;
import com.velmera.adx.util.AdxReportUtils;
import com.velmera.media.VelmeraAdFormat;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The risk report and the event log upload (D-02, D-07). */
@RunWith(RobolectricTestRunner.class)
public class AdxReportTest {

    /** D-02: a debug-only risk run reports just its debug section, though the native library is absent; the config's app list is reported. */
    @Test
    public void d02_riskReportWithoutNativeLibrary() throws Exception {
        JSONObject[] result = new JSONObject[1];
        new RiskReporter.Builder().setDebugEnabled(true).run(app(), r -> result[0] = r);
        assertEquals(1, result[0].length());
        JSONObject debug = result[0].optJSONObject("debug");
        assertTrue(debug.has("isOpenDebug"));
        assertTrue(debug.has("connectedCheck"));

        server().setConfig(new JSONObject().put("threadSize", 4).put("filterPckNames", new JSONArray().put(app().getPackageName()).put("no.such.app")));
        try {
            startSdk();
            JSONObject apps = awaitLog("ad_app_list", null);
            String list = apps.getJSONObject("extra").getString("apps");
            assertTrue(list, list.contains(app().getPackageName()) && !list.contains("no.such.app"));
        } finally {
            server().setConfig(new JSONObject("{\"debug\":true,\"threadSize\":4}"));
        }
    }

    /** D-07: a forbidden kind is not queued; an allowed one reaches the report address with its status. */
    @Test
    public void d07_eventLogsUpload() {
        startSdk();
        AdxReportUtils.setForbiddenIds("6");
        AdxReportUtils.reportAdClick(new AdInfoData(VelmeraAdFormat.NATIVE, "u_d07", "r7", 1, 0, "", "", "", 0));
        AdxReportUtils.reportAdDisplayed(new AdInfoData(VelmeraAdFormat.NATIVE, "u_d07", "r7", 1, 0, "", "", "", 0), null);
        JSONObject shown = awaitLog("ad_displayed", "u_d07");
        assertEquals(1, shown.optInt("status"));
        for (JSONObject log : server().getLogs()) {
            assertFalse("ad_click".equals(log.optString("log_type")) && "u_d07".equals(log.optString("ad_unit_id")));
        }
        AdxReportUtils.setForbiddenIds("-");
    }
}
