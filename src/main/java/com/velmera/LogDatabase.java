/*
 * Stores ad event logs as AES-encrypted JSON rows in the ad event table and reads them back in
 * ascending id order. saveLog serializes and encrypts one AdLog per row. getLogs decrypts a batch
 * and hands rows it cannot read to deleteLogs, which removes rows by id. The constructor is
 * private and getInstance keeps one instance, so the synchronized methods never interleave within
 * the process. Errors are logged and swallowed, never thrown to callers.
 */
package com.velmera;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.velmera.media.AdLog;
import com.velmera.media.Logger;
import com.velmera.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库
 */
public class LogDatabase extends AdCacheDbHelper implements AdLogDao {

    private static LogDatabase instance;

    private LogDatabase(Context context) {
        super(context);
    }

    /**
     * Wraps the application context, so any Context may be passed in. Calls after the first ignore
     * their argument.
     */
    public static synchronized LogDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new LogDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public synchronized List<AdLog> getLogs(int count) {
        List<AdLog> list = new ArrayList<>();
        // Unreadable ids are gathered and deleted only after the cursor is closed. The count goes
        // straight into LIMIT: for example, 50 yields at most 50 rows.
        List<Long> badIds = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Returns up to count oldest rows by ascending id. Each event column is AES-decrypted,
        // then parsed from JSON. A row that cannot be decrypted or parsed is skipped and deleted;
        // any other failure ends the read and returns the rows gathered so far.
        String sql = "SELECT * FROM " + getAdEventTableName() + " ORDER BY id ASC LIMIT " + count;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                do {
                    long id = cursor.getLong(cursor.getColumnIndex("id"));
                    AdLog adLog = null;
                    try {
                        String json = AesCrypto.decrypt(cursor.getString(cursor.getColumnIndex("event")));
                        adLog = GsonUtils.fromJson(json, AdLog.class);
                    } catch (Exception e) {
                        Logger.e(getAdEventTableName() + "_adx", "parse error: " + e.getMessage());
                    }
                    if (adLog == null) {
                        badIds.add(id);
                        continue;
                    }
                    // Puts the row id on the returned log, which is the key deleteLogs expects.
                    adLog.id = id;
                    list.add(adLog);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Logger.e(getAdEventTableName() + "_adx", "query error: " + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        // Runs even after a query error, purging any bad rows found before it. The nested call
        // works because Java monitors are reentrant.
        deleteLogs(badIds);
        return list;
    }

    @Override
    public synchronized void saveLog(AdLog log) {
        try {
            String jsonLog = GsonUtils.toJson(log);
            Logger.dInner(getAdEventTableName() + "_adx", "inset data: " + jsonLog);
            SQLiteDatabase writableDatabase = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            String encryptLog = AesCrypto.encrypt(jsonLog);
            contentValues.put("event", encryptLog);
            writableDatabase.insert(getAdEventTableName(), null, contentValues);
        } catch (Exception e) {
            Logger.e(getAdEventTableName() + "_adx", "inset error: " + e.getMessage());
        }
    }

    @Override
    public synchronized void deleteLogs(List<Long> ids) {
        // A null or empty list returns at once, which also avoids building an empty IN () clause.
        if (ids == null || ids.isEmpty()) {
            return;
        }

        SQLiteDatabase db = getWritableDatabase();
        // endTransaction in finally commits only if setTransactionSuccessful was reached.
        // Otherwise it rolls back.
        db.beginTransaction();
        try {
            // Joins the ids for the IN list; for example, [3, 7, 9] becomes "3,7,9".
            String idList = TextUtils.join(",", ids);
            String sql = "DELETE FROM " + getAdEventTableName() + " WHERE id IN (" + idList + ")";
            db.execSQL(sql);

            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.e(getAdEventTableName() + "_adx", "delete error: " + e.getMessage());
        } finally {
            db.endTransaction();
        }
    }
}
