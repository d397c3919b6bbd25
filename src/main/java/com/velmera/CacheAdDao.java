/*
 * Stores cached ad responses in an SQLite table, one row per ad with its unit id, price, time
 * fields and a body encrypted through AesCrypto. One instance bound to the application context is
 * shared by the process, and every method is synchronized on it, so calls through it run one at a
 * time. Inserts encrypt the body before writing, queries decrypt it back into CacheAdModel
 * objects, and rows are removed by cacheId.
 */
package com.velmera;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.velmera.adx.model.CacheAdModel;
import com.velmera.media.Logger;

import java.util.ArrayList;
import java.util.List;

public class CacheAdDao extends AdCacheDbHelper {
    private static CacheAdDao instance;

    private CacheAdDao(Context context) {
        super(context);
    }
    public static synchronized CacheAdDao getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so the singleton does not hold on to whichever
            // Activity or component first asked for it.
            instance = new CacheAdDao(context.getApplicationContext());
        }
        return instance;
    }
    /**
     * 根据广告单元ID查询数据
     */
    public synchronized List<CacheAdModel> queryByUnitId(String adUnitId) {
        List<CacheAdModel> result = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();

        String sql = "SELECT * FROM " + getAdCacheTableName() +
                " WHERE adUnitId = ?";

        // The unit id is bound as a query argument, and try-with-resources closes the cursor even
        // when a row throws.
        try (Cursor cursor = db.rawQuery(sql, new String[]{adUnitId})) {
            if (cursor.moveToFirst()) {
                do {
                    // adBody is stored encrypted. A row that fails to decrypt is skipped, so the
                    // later rows are still returned.
                    String adBody;
                    try {
                        adBody= AesCrypto.decrypt(cursor.getString(cursor.getColumnIndex("adBody")));
                    } catch (Exception e) {
                        Logger.e(getAdCacheTableName(),"decrypt error: " + e.getMessage());
                        continue;
                    }
                    long cacheId = cursor.getLong(cursor.getColumnIndex("cacheId"));
                    long currentAdTime = cursor.getLong(cursor.getColumnIndex("currentAdTime"));
                    long price = cursor.getLong(cursor.getColumnIndex("price"));
                    String adId = cursor.getString(cursor.getColumnIndex("adUnitId"));
                    long keepLiveTime = cursor.getLong(cursor.getColumnIndex("keepLiveTime"));

                    CacheAdModel model = new CacheAdModel();
                    model.setCacheId(cacheId);
                    model.setAdBody(adBody);
                    model.setCurrentAdTime(currentAdTime);
                    model.setKeepLiveTime(keepLiveTime);
                    model.setPrice(price);
                    model.setAdUnitId(adId);
                    result.add(model);

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Any other failure ends the loop and returns the rows collected so far, possibly
            // none.
            Logger.e(getAdCacheTableName(),"query error: " + e.getMessage());
        }
        return result;
    }

    /**
     * 插入广告数据
     */

    public synchronized void insertAd(CacheAdModel adModel) {
        try {
            Logger.dInner(getAdCacheTableName(),"inset data: " + adModel.getAdBody());
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();
            // If encryption fails it throws before the insert, so the row is not written and the
            // error is only logged.
            values.put("adBody", AesCrypto.encrypt(adModel.getAdBody()));
            values.put("currentAdTime", adModel.getCurrentAdTime());
            values.put("keepLiveTime", adModel.getKeepLiveTime());
            values.put("adUnitId", adModel.getAdUnitId());
            values.put("price", adModel.getPrice());
            db.insert(getAdCacheTableName(), null, values);
        } catch (Exception e) {
            Logger.e(getAdCacheTableName(),"inset error: " + e.getMessage());
        }
    }
    public synchronized void deleteByIds(List<Long> ids) {
        // Null or empty lists return at once, which also avoids building an empty IN () list.
        if (ids == null || ids.isEmpty()) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Example: ids [3, 8] become "3,8", giving DELETE ... WHERE cacheId IN (3,8).
            String idList = TextUtils.join(",", ids);
            String sql = "DELETE FROM " + getAdCacheTableName() +
                    " WHERE cacheId IN (" + idList + ")";
            db.execSQL(sql);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.e(getAdCacheTableName(),"delete error: " + e.getMessage());
        } finally {
            // Unless setTransactionSuccessful was reached, endTransaction rolls the delete back.
            db.endTransaction();
        }
    }
}
