/*
 * Persists ad state rows in an SQLite table named ad_state, one row per bundle id and ad id key,
 * through a process-wide singleton. Most methods open the writable database through the helper,
 * wrap their writes in a transaction, log caught exceptions instead of throwing, and close the
 * database at the end, so each call reopens it. Rows at state 0 are pruned after a day, and rows
 * above 0 are replaced wholesale by syncAdStates and bumped by updateStateByActive. All instance
 * methods are synchronized, so these open and close cycles never overlap within the instance.
 */
package com.velmera;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velmera.adx.util.LogUtil2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class AdStateDatabase
{
  private static AdStateDatabase instance;
  private AdSqliteOpenHelper dbHelper;

  private AdStateDatabase(Context context)
  {
    this.dbHelper = new AdSqliteOpenHelper(context);
  }

  // Removes every row whose state is above 0.
  private synchronized boolean deleteActiveStates()
  {
    // The delete runs in its own transaction and closes the database, so it is committed before
    // syncAdStates opens a new connection. A false return makes syncAdStates skip its inserts.
    SQLiteDatabase database = getDatabase();
    if (database == null)
      return false;
    try
    {
      database.beginTransaction();
      database.execSQL(String.format(Locale.getDefault(), "DELETE FROM %s WHERE %s>%d", "ad_state", "state", Integer.valueOf(0)));
      database.setTransactionSuccessful();
    }
    catch (Exception e)
    {
      LogUtil2.error(new Object[] { "deleteActive has an exception cause by:" + AndroidUtils.stackTraceToString(e) });
      return false;
    }
    finally
    {
      try
      {
        database.endTransaction();
      }
      catch (Exception e)
      {
        LogUtil2.error(new Object[] { "deleteActive has an exception cause by:" + AndroidUtils.stackTraceToString(e) });
      }
      if (database.isOpen())
        database.close();
    }
    return true;
  }

  /**
   * The context from the first call is kept; once the instance exists, later contexts are ignored.
   */
  public static synchronized AdStateDatabase getInstance(Context context)
  {
    if (instance == null)
    {
      instance = new AdStateDatabase(context);
    }
    return instance;
  }

  // Key stored in the ad_info column: "<bundle id>#<ad id>".
  public static String buildKey(Object bundleId, Object adId)
  {
    // For example, bundle id "app" and ad id 12 give "app#12"; string concatenation turns a null
    // bundle id into "null#12".
    return bundleId + "#" + adId;
  }

  public synchronized ArrayList<String> getUnActiveAdKeys()
  {
    SQLiteDatabase database = getDatabase();
    ArrayList<String> keys = new ArrayList<>();
    if (database == null)
      return keys;
    try
    {
      // SQL binds AND tighter than OR, so a row matches in two cases: state above 0, not 7 and
      // i_date before the current UTC date; or state 0 and i_date less than one local-time day
      // old.
      Cursor cursor = database.rawQuery(String.format(Locale.getDefault(), "SELECT %s FROM %s WHERE %s <>7 AND (%s < DATE('NOW') AND %s>0) OR (JULIANDAY('NOW','LOCALTIME') - JULIANDAY(%s)<1 AND %s=0)", "ad_info", "ad_state", "state", "i_date", "state", "i_date", "state"), null);
      try
      {
        while (cursor.moveToNext())
        {
          keys.add(cursor.getString(0));
        }
      }
      finally
      {
        cursor.close();
      }
    }
    catch (Exception e)
    {
      LogUtil2.error(new Object[] { "queryUnActive has an exception cause by:" + AndroidUtils.stackTraceToString(e) });
    }
    finally
    {
      if (database.isOpen())
        database.close();
    }
    // Empty when the database cannot be opened or the query throws, since the exception is only
    // logged.
    return keys;
  }

  public synchronized SQLiteDatabase getDatabase()
  {
    try
    {
      // Any open failure becomes null, which every caller here checks before using the database.
      return this.dbHelper.getWritableDatabase();
    }
    catch (Exception e)
    {
      return null;
    }
  }

  public synchronized void deleteByDeprecated()
  {
    SQLiteDatabase database = getDatabase();
    if (database == null)
      return;
    try
    {
      database.beginTransaction();
      // Removes state-0 rows more than one local-time day old, the age window opposite to the
      // state-0 branch of getUnActiveAdKeys.
      database.delete("ad_state", "JULIANDAY('NOW','LOCALTIME') - JULIANDAY(i_date) > 1 AND state=0", null);
      database.setTransactionSuccessful();
    }
    catch (Exception e)
    {
      LogUtil2.error(new Object[] { "deleteByDeprecated cause by:" + AndroidUtils.stackTraceToString(e) });
    }
    finally
    {
      try
      {
        database.endTransaction();
      }
      catch (Exception e)
      {
        LogUtil2.error(new Object[] { "deleteByDeprecated cause by:" + AndroidUtils.stackTraceToString(e) });
      }
      if (database.isOpen())
        database.close();
    }
  }

  public synchronized void recordClick(String bundleId, int adId, int cid, String state, String date)
  {
    SQLiteDatabase database = getDatabase();
    if (database == null)
      return;
    try
    {
      database.beginTransaction();
      String stateValue;
      if (AndroidUtils.isEmpty(state))
      {
        stateValue = String.valueOf(0);
      }
      else
      {
        stateValue = state;
      }
      // With no date given, a positive state gets a fixed past timestamp and state 0 gets the
      // current time. A non-numeric state makes parseInt throw; the exception is logged and the
      // transaction is left uncommitted.
      String dateValue = AndroidUtils.isEmpty(date) ? Integer.parseInt(stateValue) > 0 ? "2015-01-01 00:00:00" : AndroidUtils.getCurrentTimeString() : date;
      String key = buildKey(bundleId, Integer.valueOf(adId));
      Cursor cursor = database.rawQuery(String.format("SELECT %s, %s FROM %s WHERE %s=?", "_id", "state", "ad_state", "ad_info"), new String[] { key });
      if (cursor.moveToFirst())
      {
        int id = cursor.getInt(0);
        int currentState = cursor.getInt(1);
        String sql = "";
        Object[] args = null;
        // A row with a positive stored state is rewritten only when the new state differs: stored
        // 2 with incoming "3" updates date and state, while incoming "2" writes nothing. A row at
        // 0 or below only has its date set to now, and the incoming state and date are ignored.
        if (currentState > 0)
        {
          if (!String.valueOf(currentState).equals(stateValue))
          {
            sql = String.format("UPDATE %s SET %s=?,%s=? WHERE %s=?", "ad_state", "i_date", "state", "_id");
            args = new Object[] { dateValue, stateValue, String.valueOf(id) };
          }
        }
        else
        {
          sql = String.format("UPDATE %s SET %s=? WHERE %s=?", "ad_state", "i_date", "_id");
          args = new Object[] { AndroidUtils.getCurrentTimeString(), String.valueOf(id) };
        }
        cursor.close();
        if (!AndroidUtils.isEmpty(sql))
          database.execSQL(sql, args);
      }
      else
      {
        cursor.close();
        // A new row receives only the key, ad id, bundle id and cid; the computed state and date
        // are not written here.
        database.execSQL(String.format(Locale.getDefault(), "INSERT INTO %s (%s,%s,%s,%s) VALUES (?,?,?,?)", "ad_state", "ad_info", "adid", "bundle_id", "cid"), new Object[] { key, Integer.valueOf(adId), bundleId, Integer.valueOf(cid) });
      }
      database.setTransactionSuccessful();
    }
    catch (Exception e)
    {
      LogUtil2.error(new Object[] { "click has an exception cause by:" + AndroidUtils.stackTraceToString(e) });
    }
    finally
    {
      try
      {
        database.endTransaction();
      }
      catch (Exception e)
      {
        LogUtil2.error(new Object[] { "click has an exception cause by:" + AndroidUtils.stackTraceToString(e) });
      }
      if (database.isOpen())
        database.close();
    }
  }

  public synchronized void syncAdStates(Object data)
  {
    // The cast sits outside the try, so a non-HashMap argument throws ClassCastException to the
    // caller, while null is skipped.
    HashMap map = (HashMap) data;
    SQLiteDatabase database = null;
    if (map != null)
    {
      try
      {
        // An empty map, or a missing or empty sync_name list, returns before the database is
        // touched.
        if (map.size() == 0)
          return;
        ArrayList syncList = (ArrayList) map.get("sync_name");
        if ((syncList == null) || (syncList.size() == 0))
          return;
        // If a later insert fails, the rows with positive state stay deleted, because their delete
        // was already committed. If the delete failed, the transaction below commits with no
        // inserts.
        boolean cleared = deleteActiveStates();
        database = getDatabase();
        if (database == null)
          return;
        database.beginTransaction();
        if (cleared)
        {
          for (HashMap item : (ArrayList<HashMap>) syncList)
          {
            Object[] values = new Object[6];
            // Missing or empty fields fall back to an empty bundle id, zero ad id, cid and state,
            // and the current time. The key is built from the defaulted values, so an absent
            // bundleid with adid 5 gives "#5".
            values[0] = AndroidUtils.isEmpty(item.get("bundleid")) ? "" : item.get("bundleid");
            values[1] = AndroidUtils.isEmpty(item.get("adid")) ? Integer.valueOf(0) : item.get("adid");
            values[2] = AndroidUtils.isEmpty(item.get("cid")) ? Integer.valueOf(0) : item.get("cid");
            values[3] = AndroidUtils.isEmpty(item.get("i_date")) ? AndroidUtils.getCurrentTimeString() : item.get("i_date");
            values[4] = AndroidUtils.isEmpty(item.get("state")) ? Integer.valueOf(0) : item.get("state");
            values[5] = buildKey(values[0], values[1]);
            // REPLACE INTO inserts the row, or replaces it on a uniqueness conflict; every value
            // is bound as a string.
            database.execSQL(String.format(Locale.getDefault(), "REPLACE INTO %s (%s,%s,%s,%s,%s,%s) VALUES(?,?,?,?,?,?)", "ad_state", "bundle_id", "adid", "cid", "i_date", "state", "ad_info"),
                new String[] { String.valueOf(values[0]), String.valueOf(values[1]), String.valueOf(values[2]), String.valueOf(values[3]), String.valueOf(values[4]), String.valueOf(values[5]) });
          }
        }
        database.setTransactionSuccessful();
      }
      catch (Exception e)
      {
        LogUtil2.error(new Object[] { "sync has an exception cause by:" + AndroidUtils.stackTraceToString(e) });
      }
      finally
      {
        // database stays null when the method returns before getDatabase, so there is no
        // transaction to end and nothing to close.
        if (database != null)
        {
          try
          {
            database.endTransaction();
          }
          catch (Exception e)
          {
            LogUtil2.error(new Object[] { "sync has an exception cause by:" + AndroidUtils.stackTraceToString(e) });
          }
          if (database.isOpen())
            database.close();
        }
      }
    }
  }

  public synchronized void updateStateByActive(String bundleId, int adId)
  {
    SQLiteDatabase database = getDatabase();
    if (database == null)
      return;
    try
    {
      database.beginTransaction();
      String key = buildKey(bundleId, Integer.valueOf(adId));
      // Stamps the current time on the row with this key and adds one to its state, which moves a
      // state-0 row into the positive group. If no row matches, nothing changes and the
      // transaction still commits.
      database.execSQL(String.format(Locale.getDefault(), "UPDATE %s SET %s=?, %s=%s+1 WHERE %s=?", "ad_state", "i_date", "state", "state", "ad_info"), new Object[] { AndroidUtils.getCurrentTimeString(), key });
      database.setTransactionSuccessful();
    }
    catch (Exception e)
    {
      LogUtil2.error(new Object[] { "updateStateByActive cause by:" + AndroidUtils.stackTraceToString(e) });
    }
    finally
    {
      try
      {
        database.endTransaction();
      }
      catch (Exception e)
      {
        LogUtil2.error(new Object[] { "updateStateByActive cause by:" + AndroidUtils.stackTraceToString(e) });
      }
      if (database.isOpen())
        database.close();
    }
  }
}
