/*
 * Runs the blacklist table's SQL against the database. The insert adapter and the delete statement
 * are built once in the constructor and reused by every call. Each write runs in its own
 * transaction; the lookup returns at most one row because phoneNumber is the primary key.
 */
package ru.ok.android.callerid.engine.db.blacklist;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.List;

public final class BlacklistDao_Impl implements BlacklistDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<BlacklistCaller> __insertionAdapterOfBlacklistCaller;

  private final SharedSQLiteStatement __preparedStmtOfRemoveAllBlacklistInfo;

  public BlacklistDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds in the order of the column list: 1 is phoneNumber, 2 is categoryId, the short widened
    // to long.
    this.__insertionAdapterOfBlacklistCaller = new EntityInsertionAdapter<BlacklistCaller>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `blacklist` (`phoneNumber`,`categoryId`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BlacklistCaller value) {
        stmt.bindLong(1, value.phoneNumber);
        stmt.bindLong(2, value.categoryId);
      }
    };
    // The DELETE is compiled once; acquire hands it out and release gives it back for the next
    // call.
    this.__preparedStmtOfRemoveAllBlacklistInfo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM blacklist";
      }
    };
  }

  @Override
  public void putBlacklistEntries(final List<BlacklistCaller> entries) {
    __db.assertNotSuspendingTransaction();
    // The transaction makes a list insert all or nothing: if the third of five rows fails,
    // endTransaction runs without setTransactionSuccessful and the first two are rolled back. An
    // empty list commits with no change.
    __db.beginTransaction();
    try {
      __insertionAdapterOfBlacklistCaller.insert(entries);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeAllBlacklistInfo() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in the finally, so the statement goes back even
    // when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAllBlacklistInfo.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveAllBlacklistInfo.release(_stmt);
    }
  }

  @Override
  public BlacklistCaller getBlacklistEntry(final long phoneNumber) {
    final String _sql = "SELECT * FROM blacklist WHERE phoneNumber = ?";
    // A pooled query with one argument slot; released together with the cursor in the finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, phoneNumber);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final BlacklistCaller _result;
      // No row for the number gives null, so callers must treat null as not blacklisted.
      if(_cursor.moveToFirst()) {
        _result = new BlacklistCaller(_cursor.getLong(_cursorIndexOfPhoneNumber), _cursor.getShort(_cursorIndexOfCategoryId));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
