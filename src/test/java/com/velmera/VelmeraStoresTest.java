/*
 * Exercises the persistent stores on Robolectric's SQLite: the ad cache and its expiry, two log
 * stores under one AdLogDao contract, the ad state table, crypto round trips, and BaseDao's
 * deletion by ids. Stores are reached as process-wide singletons. Each test therefore uses its own
 * unit id or "t_" log types and filters for them, since rows written elsewhere may share the
 * tables.
 */
package com.velmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velmera.adx.model.CacheAdModel;
import com.velmera.adx.sdk.ContextHolder;
import com.velmera.common.log.scheduler.LogScheduler;
import com.velmera.media.AdLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** C-01 … C-04: the ad cache, the event log stores, the ad state table and the crypto helpers. */
@RunWith(RobolectricTestRunner.class)
public class VelmeraStoresTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Robolectric builds a new application for each test, so the global context is set again
        // each time.
        ContextHolder.setGlobalAppContext(app);
    }

    /**
     * Builds one cache entry from a unit id, price, store time, keep-alive time and JSON body.
     */
    private static CacheAdModel ad(String unit, long price, long time, long keep, String body) {
        CacheAdModel m = new CacheAdModel();
        m.setAdUnitId(unit);
        m.setPrice(price);
        m.setCurrentAdTime(time);
        m.setKeepLiveTime(keep);
        m.setAdBody(body);
        return m;
    }

    @Test
    public void c01_cacheReturnsBestUnexpiredAdAndDropsExpired() {
        AdCacheManager cache = AdCacheManager.INSTANCE;
        // Stored at time 0 with keep-alive 100000 and queried at 1000, the 50 entry is live; a
        // later 80 entry wins over it with its own body.
        assertEquals(50, cache.getBestCachedAd(ad("c01u", 50, 0, 100000, "{\"a\":1}"), 1000).getPrice());
        CacheAdModel best = cache.getBestCachedAd(ad("c01u", 80, 0, 100000, "{\"b\":2}"), 1000);
        assertEquals(80, best.getPrice());
        assertEquals("{\"b\":2}", best.getAdBody());
        // A zero-price probe does not displace the cached 80 entry. At 200000, past 0 plus 100000,
        // nothing is returned and no c01u rows remain in the database.
        assertEquals(80, cache.getBestCachedAd(ad("c01u", 0, 0, 0, ""), 1000).getPrice());
        assertNull(cache.getBestCachedAd(ad("c01u", 0, 0, 0, ""), 200000));
        assertEquals(0, CacheAdDao.getInstance(app).queryByUnitId("c01u").size());
    }

    @Test
    public void c02_logStoresKeepOldestFirstWithIds() {
        // The scheduler is stopped before writing; the counts below assume no other code reads or
        // deletes these rows meanwhile.
        LogScheduler.getInstance().stopScheduler();
        // Identical steps on both stores check that they follow the same ordering and id rules.
        for (AdLogDao store : Arrays.<AdLogDao>asList(LogDatabase.getInstance(app), AdLogDatabase.getInstance(app))) {
            for (String type : new String[]{"t_load", "t_show", "t_click"}) {
                AdLog log = new AdLog();
                log.log_type = type;
                store.saveLog(log);
            }
            List<AdLog> mine = mine(store);
            assertEquals(3, mine.size());
            assertEquals("t_load", mine.get(0).log_type);
            assertEquals("t_show", mine.get(1).log_type);
            // Ids are positive and grow in insert order.
            assertTrue(mine.get(0).id > 0 && mine.get(1).id > mine.get(0).id);
            // Deleting the oldest id must leave t_show first among the remaining two.
            store.deleteLogs(new ArrayList<>(Arrays.asList(mine.get(0).id)));
            List<AdLog> rest = mine(store);
            assertEquals(2, rest.size());
            assertEquals("t_show", rest.get(0).log_type);
        }
    }

    /** This test's logs among the stored ones, oldest first as getLogs returns them. */
    private static List<AdLog> mine(AdLogDao store) {
        List<AdLog> mine = new ArrayList<>();
        // A limit of 10000 is meant to fetch every stored row; the "t_" prefix keeps only this
        // test's logs.
        for (AdLog log : store.getLogs(10000)) {
            if (log.log_type != null && log.log_type.startsWith("t_")) mine.add(log);
        }
        return mine;
    }

    @Test
    public void c03_clickThenActivationRaisesState() {
        AdStateDatabase states = AdStateDatabase.getInstance(app);
        // A click for "app" with 5, then its activation, must set the row keyed "app#5" to state
        // 1.
        states.recordClick("app", 5, 1, null, null);
        states.updateStateByActive("app", 5);
        // The table is queried directly, so the check does not depend on the store's own read
        // methods.
        Cursor c = states.getDatabase().rawQuery("SELECT state FROM ad_state WHERE ad_info=?", new String[]{"app#5"});
        assertTrue(c.moveToFirst());
        assertEquals(1, c.getInt(0));
        c.close();
    }

    @Test
    public void c04_cryptoRoundTrips() throws Exception {
        assertEquals("hello", AesCrypto.decrypt(AesCrypto.encrypt("hello")));
        String sealed = AesCipher.encrypt("x", "k");
        assertTrue(sealed.length() > 0);
        assertEquals("x", AesCipher.decrypt(sealed, "k"));
        // The key is the file name with neither directory nor extension.
        assertEquals("demo", CacheKeyUtils.getCacheKey("/a/demo.mp4"));
    }

    /** deleteByIds drops the comma after "_id IN(" so the ids' rows go. */
    @Test
    public void baseDaoDeletesByIds() {
        // A separate database whose table starts with rows 1, 2 and 3.
        SQLiteOpenHelper helper = new SQLiteOpenHelper(app, "basedao.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE t (_id INTEGER PRIMARY KEY)");
                db.execSQL("INSERT INTO t VALUES (1),(2),(3)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int o, int n) {
            }
        };
        // Only deleteByIds and count are exercised; the abstract members are stubbed.
        BaseDao<HasSize> dao = new BaseDao<HasSize>(helper) {
            @Override
            public long insert(HasSize t) {
                return 0;
            }

            @Override
            public String getTableName() {
                return "t";
            }

            @Override
            public List<HasSize> queryList(String sql) {
                return new ArrayList<>();
            }
        };
        // Each element's single method returns its id; deleting 1 and 2 leaves only row 3, so
        // count is 1.
        HasSize one = () -> 1, two = () -> 2;
        assertTrue(dao.deleteByIds(Arrays.asList(one, two)));
        assertEquals(1, dao.count());
    }
}
