/*
 * Stores event records in one SQLite table as encrypted JSON strings and returns them in insertion
 * order. saveLog serializes a record with GsonUtils, encrypts it with AesCrypto and inserts it.
 * getLogs reads up to a limit of rows, oldest first, then decrypts and parses each row and copies
 * the row id onto the record. deleteLogs removes rows by those ids. One process-wide instance is
 * built from the application context, and the three data methods are synchronized on it so their
 * calls do not interleave.
 */
package com.velmera;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.velmera.media.AdLog;
import com.velmera.media.Logger;
import com.velmera.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

public class AdLogDatabase extends SQLiteOpenHelper implements AdLogDao {
    private static final String DATABASE_NAME = "limo_velmera_logs.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "ad_event";

    private static AdLogDatabase instance;

    private AdLogDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized AdLogDatabase getInstance(Context context) {
        if (instance == null) {
            // Using the application context keeps the helper from holding a reference to whatever
            // Activity or Service was passed in.
            instance = new AdLogDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public synchronized List<AdLog> getLogs(int limit) {
        List<AdLog> logs = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();

        // Ascending id order returns the oldest rows first. limit is concatenated straight into
        // the SQL, so a caller passing 50 gets at most 50 rows.
        String sql = "SELECT * FROM " + TABLE_NAME +
                " ORDER BY id ASC LIMIT " + limit;

        try(Cursor cursor = db.rawQuery(sql, null)) {
            if (cursor.moveToFirst()) {
                do {
                    try {
                        // Each row is decoded inside its own try block. A row that fails to
                        // decrypt or parse is logged and skipped, and later rows are still read.
                        String eventJson = cursor.getString(cursor.getColumnIndex("event"));
                        eventJson = AesCrypto.decrypt(eventJson);
                        AdLog bean = GsonUtils.fromJson(eventJson, AdLog.class);
                        // A continue inside a do-while still jumps to the moveToNext condition, so
                        // a null parse result only skips this row.
                        if (bean == null) continue;
                        // The id is not part of the stored JSON. It is taken from the row so that
                        // callers can pass it back to deleteLogs.
                        bean.id = cursor.getLong(cursor.getColumnIndex("id"));
                        logs.add(bean);
                    } catch (Exception e) {
                        Logger.e(TABLE_NAME, "row parse error: " + e.getMessage());
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            Logger.e(TABLE_NAME, "query error: " + e.getMessage());
        }

        return logs;
    }

    @Override
    public synchronized void saveLog(AdLog log) {
        try {
            String data = GsonUtils.toJson(log);
            Logger.dInner(TABLE_NAME, "inset data: " + data);
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            // Encryption runs after the plain JSON has gone to the log, so the stored event column
            // holds only the encrypted text.
            data = AesCrypto.encrypt(data);
            values.put("event", data);

            db.insert(TABLE_NAME, null, values);
        } catch (Exception e) {
            // A failure is only logged, and the caller gets no signal that the record was not
            // stored.
            Logger.e(TABLE_NAME, "inset error: " + e.getMessage());
        }
    }

    @Override
    public synchronized void deleteLogs(List<Long> ids) {
        // Null or empty input returns before the database is opened, so an empty "IN ()" clause is
        // never built.
        if (ids == null || ids.isEmpty()) return;

        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            String sql = "DELETE FROM " + TABLE_NAME +
                    " WHERE " + "id" + " IN (" + TextUtils.join(",", ids) + ")";

            db.execSQL(sql);
            // Only marking the transaction successful commits it. After an exception, the finally
            // block ends the transaction without that mark and the delete is rolled back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.e(TABLE_NAME, "delete error: " + e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "event TEXT);";
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table, losing every stored record, and then recreates it empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }
}
