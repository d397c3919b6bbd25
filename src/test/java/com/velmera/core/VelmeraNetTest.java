package com.velmera.core;

import static com.velmera.core.VelmeraKit.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.rennolia.cuttadon.app.MkApplication;
import com.velmera.AdLogDao;
import com.velmera.ResultCallback;
import com.velmera.SdkType;
import com.velmera.ThreadPriority;
import com.velmera.common.log.scheduler.LogCallback;
import com.velmera.common.log.scheduler.LogScheduler;
import com.velmera.core.net.VelmeraNetClient;
import com.velmera.media.AdLog;
import com.velmera.media.model.BaseBean;
import com.velmera.media.model.bidding.BiddingBean;
import com.velmera.media.model.bidding.BiddingParams;
import com.velmera.media.model.bidding.BidingUnitData;
import com.velmera.sdk.VelmeraSdkConfiguration;
import com.velmera.server.VelmeraApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The SDK's HTTP client against the server stand-in, and the report scheduler.
 */
@RunWith(RobolectricTestRunner.class)
public class VelmeraNetTest {

    /** C2-13: a bidding request reaches the server sealed, with the app's headers; the sealed answer is read back. */
    @Test
    public void biddingRoundTrip() {
        await(() -> VelmeraSdkConfiguration.Instance.isInit(), 3000);
        VelmeraApiServer server = VelmeraApiServer.start();
        // The server's recorded requests persist across tests, so this count is the index this
        // test's request will get: with 2 earlier requests, it is read at get(2).
        int before = server.biddingRequests().size();
        List<BidingUnitData> units = Arrays.asList(
                new BidingUnitData("CSJ", "u1", "NATIVE", 3.0, 11L, "CNY", null, 1),
                new BidingUnitData("KS", "u2", "NATIVE", 5.0, 12L, "CNY", null, 1));
        AtomicReference<BaseBean<BiddingBean>> reply = new AtomicReference<>();
        VelmeraNetClient.requestBidding(new BiddingParams("p1", "r1", "native", units), new ResultCallback<BaseBean<BiddingBean>>() {
            @Override
            public void onSuccess(BaseBean<BiddingBean> data) {
                reply.set(data);
            }

            @Override
            public void onFailure(int code, String message) {
                // If this runs off the test thread, the throw may not fail the test, but reply
                // stays null and the await below times out instead.
                throw new AssertionError(code + " " + message);
            }
        });
        await(() -> reply.get() != null, 3000);
        JsonObject body = server.biddingRequests().get(before);
        assertEquals("p1", body.get("position_id").getAsString());
        assertEquals("r1", body.get("request_id").getAsString());
        assertEquals("native", body.get("ad_format").getAsString());
        assertEquals(2, body.getAsJsonArray("platforms").size());
        assertEquals(MkApplication.VELMERA_APP_ID, server.biddingHeaders().get(before).get("appId").get(0));
        assertEquals(200, reply.get().getCode());
        assertNotNull(reply.get().getData().getWinningAd());
        // The assertions expect the higher-priced unit (KS, price 5.0, time 12) to win, with the
        // other unit's 3.0 as its second price.
        assertEquals(12L, reply.get().getData().getWinningAd().getBidTime());
        assertEquals(3.0, reply.get().getData().getWinningAd().getSecondPrice(), 0);
    }

    /** An in-memory log table. */
    static class MemoryDao implements AdLogDao {
        /**
         * Copy-on-write, so the test thread can read rows while the scheduler's thread saves or
         * deletes.
         */
        final List<AdLog> rows = new CopyOnWriteArrayList<>();
        /**
         * Ids start at 1 and rise by one for each saved log; deleteLogs matches on them.
         */
        long next = 1;

        @Override
        public synchronized List<AdLog> getLogs(int count) {
            // Returns a copy of the oldest count rows; a count above the size gives all rows, and
            // 0 gives none.
            return new ArrayList<>(rows.subList(0, Math.min(count, rows.size())));
        }

        @Override
        public synchronized void saveLog(AdLog log) {
            log.id = next++;
            rows.add(log);
        }

        @Override
        public synchronized void deleteLogs(List<Long> ids) {
            rows.removeIf(l -> ids.contains(l.getId()));
        }
    }

    /** C2-14: a normal log is uploaded at the next tick and deleted; a failed upload keeps it; an urgent log is sent at once. */
    @Test
    public void schedulerUploadsAndKeepsFailedLogs() {
        LogScheduler scheduler = new LogScheduler();
        MemoryDao okDao = new MemoryDao();
        MemoryDao badDao = new MemoryDao();
        List<String> sent = new CopyOnWriteArrayList<>();
        AtomicInteger failures = new AtomicInteger();
        scheduler.registerCallback(SdkType.Velmera, new LogCallback() {
            @Override
            public void onLogCallback(List<AdLog> logs, ThreadPriority priority, LogCallbackInfo info) {
                // Records each log as "PRIORITY type"; reporting the batch as sent lets the
                // scheduler delete it from okDao, which the await on an empty table relies on.
                for (AdLog l : logs) sent.add(priority + " " + l.log_type);
                info.onSuccess(logs);
            }
        }, okDao);
        scheduler.registerCallback(SdkType.Adx, new LogCallback() {
            @Override
            public void onLogCallback(List<AdLog> logs, ThreadPriority priority, LogCallbackInfo info) {
                failures.incrementAndGet();
                // A failed upload must leave the log in badDao, so its one row is still there
                // after the failure.
                info.onFailure();
            }
        }, badDao);
        scheduler.insertNormalPriority(SdkType.Velmera, new AdLog.Builder("ad_click").build());
        scheduler.insertNormalPriority(SdkType.Adx, new AdLog.Builder("ad_load").build());
        // Max priority is sent at once, which is why the check below needs no waiting.
        scheduler.insertMaxPriority(SdkType.Velmera, new AdLog.Builder("init").build());
        // Low priority must never show up as a normal-priority send, as the last assertion checks.
        scheduler.insertLowPriority(SdkType.Velmera, new AdLog.Builder("dropped").build());
        assertTrue(sent.contains("MAX_PRIORITY init"));
        // Normal logs wait for the scheduler's next tick, so this may take up to 32 s (await
        // multiplies by four).
        await(() -> sent.contains("NORM_PRIORITY ad_click"), 8000);
        await(() -> okDao.rows.isEmpty(), 1000);
        await(() -> failures.get() > 0, 2000);
        assertEquals(1, badDao.rows.size());
        assertTrue(!sent.contains("NORM_PRIORITY dropped"));
        scheduler.stopScheduler();
    }
}
