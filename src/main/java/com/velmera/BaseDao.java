/*
 * Base for SQLite data access objects: subclasses supply the table name, row insertion and the
 * turning of a SELECT string into records, and this class builds SELECT, COUNT and DELETE
 * statements around them. Each count or delete gets a database from the helper and closes it when
 * done. Clauses are appended to the SQL exactly as the caller passes them.
 */
package com.velmera;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.velmera.adx.util.LogUtil2;

import java.util.List;

public abstract class BaseDao<T extends HasSize> {
  private static final boolean DEBUG = false;
  private SQLiteOpenHelper dbHelper;

  public BaseDao(SQLiteOpenHelper helper) {
    this.dbHelper = helper;
  }

  public abstract long insert(T t);

  public abstract String getTableName();

  /**
   * Empty clauses are left out and OFFSET is only added with a LIMIT. Example: columns "*",
   * selection "a=1", limit "10", offset "20" give SELECT * FROM t WHERE a=1 LIMIT 10 OFFSET 20.
   */
  private String buildSelectSql(String columns, String selection, String groupBy, String limit, String offset) {
    StringBuilder sb = new StringBuilder();
    sb.append("SELECT ").append(columns).append(" FROM ").append(getTableName());
    if (!TextUtils.isEmpty(selection)) {
      sb.append(" WHERE ").append(selection);
    }
    if (!TextUtils.isEmpty(groupBy)) {
      sb.append(" GROUP BY ").append(groupBy);
    }
    if (!TextUtils.isEmpty(limit)) {
      sb.append(" LIMIT ").append(limit);
    }
    if (!TextUtils.isEmpty(limit) && !TextUtils.isEmpty(offset)) {
      sb.append(" OFFSET ").append(offset);
    }
    logSql(sb.toString());
    return sb.toString();
  }

  public final int count() {
    return countColumn("_id");
  }

  public final int queryForInt(String sql) {
    SQLiteDatabase db = getReadableDatabase();
    logSql(sql);
    Cursor cursor = db.rawQuery(sql, null);
    // An empty result yields 0.
    int count = cursor.moveToNext() ? cursor.getInt(0) : 0;
    // closeCursor also closes the database, so db must not be used after this call.
    closeCursor(db, cursor);
    return count;
  }

  public final List<T> findColumns(String columns) {
    return query(columns, null, null, null, null);
  }

  public abstract List<T> queryList(String sql);

  public final List<T> findAll() {
    return findColumns("*");
  }

  public final List<T> query(String columns, String selection, String groupBy, String limit, String offset) {
    final String sql = buildSelectSql(columns, selection, groupBy, limit, offset);
    return queryList(sql);
  }

  public final int countColumn(String column) {
    return queryForInt("SELECT COUNT(" + column + ") FROM " + getTableName());
  }

  public final void closeDatabase(SQLiteDatabase db) {
    if (db == null) return;
    if (db.isOpen()) {
      db.close();
    }
  }

  public final void closeCursor(SQLiteDatabase db, Cursor cursor) {
    if (cursor != null && !cursor.isClosed()) {
      cursor.close();
    }
    closeDatabase(db);
  }

  /**
   * Empty hook; a subclass can override it to see each statement before it runs.
   */
  public void logSql(String sql) {
  }

  public final boolean deleteAll() {
    return delete("1=1");
  }

  public final boolean delete(String predicate) {
    // An empty predicate deletes nothing and still reports success; deleteAll passes 1=1 to remove
    // every row.
    if (TextUtils.isEmpty(predicate)) return true;
    boolean success = true;
    SQLiteDatabase db = getWritableDatabase();
    StringBuilder sb = new StringBuilder();
    sb.append("DELETE FROM ").append(getTableName()).append(" WHERE ").append(predicate);
    try {
      String sql = sb.toString();
      logSql(sql);
      db.execSQL(sql);
    } catch (SQLException e) {
      LogUtil2.logError(e);
      success = false;
    }
    // The database is closed whether or not the statement failed.
    closeDatabase(db);
    return success;
  }

  public final boolean deleteByIds(List<T> records) {
    StringBuilder sb = new StringBuilder();
    sb.append('_').append('i').append('d').append(" IN(");
    for (T r : records) {
      long id = r.getId();
      // Only positive ids go into the id list.
      if (id > 0) {
        sb.append(',').append(id);
      }
    }
    sb.append(')');
    // Builds "_id IN(,3,7)" and then drops the comma at index 7, right after "_id IN(", giving
    // "_id IN(3,7)". With no positive ids the text is "_id IN()".
    if (',' == sb.charAt(7)) sb.deleteCharAt(7);
    return delete(sb.toString());
  }

  public final SQLiteDatabase getReadableDatabase() {
    return dbHelper.getReadableDatabase();
  }

  public final SQLiteDatabase getWritableDatabase() {
    return dbHelper.getWritableDatabase();
  }
}
