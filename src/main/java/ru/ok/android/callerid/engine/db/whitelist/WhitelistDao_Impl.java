/*
 * Runs the whitelist table's SQL. The insert adapter and the delete statement are built once in
 * the constructor and shared by later calls. Each write is its own transaction, so a failed batch
 * leaves the table as it was. The lookup reads at most one row, since phoneNumber is the primary
 * key.
 */
package ru.ok.android.callerid.engine.db.whitelist;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.List;

public final class WhitelistDao_Impl implements WhitelistDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<WhitelistCaller> __insertionAdapterOfWhitelistCaller;

  private final SharedSQLiteStatement __preparedStmtOfRemoveAllWhitelistInfo;

  public WhitelistDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWhitelistCaller = new EntityInsertionAdapter<WhitelistCaller>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `whitelist` (`phoneNumber`,`name`,`categoryId`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WhitelistCaller value) {
        // Column order is phoneNumber, name, categoryId. The boxed number is unboxed here, and
        // categoryId is widened from short.
        stmt.bindLong(1, value.phoneNumber);
        // bindString does not accept null, so a missing name is stored as SQL NULL.
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        stmt.bindLong(3, value.categoryId);
      }
    };
    // The DELETE is compiled once and handed out and back through acquire and release.
    this.__preparedStmtOfRemoveAllWhitelistInfo = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM whitelist";
      }
    };
  }

  @Override
  public void putWhitelistEntries(final List<WhitelistCaller> entries) {
    __db.assertNotSuspendingTransaction();
    // All entries go in one transaction: if any row fails, none of the list is kept. An empty list
    // commits with no change.
    __db.beginTransaction();
    try {
      __insertionAdapterOfWhitelistCaller.insert(entries);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeAllWhitelistInfo() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released in the finally, so it returns even if the
    // delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAllWhitelistInfo.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveAllWhitelistInfo.release(_stmt);
    }
  }

  @Override
  public WhitelistCaller getWhitelistEntry(final long phoneNumber) {
    final String _sql = "SELECT * FROM whitelist WHERE phoneNumber = ?";
    // Pooled query with one argument slot, released in the finally together with the cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, phoneNumber);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "phoneNumber");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final WhitelistCaller _result;
      // No row gives null. A NULL name column is read as null rather than through getString.
      if(_cursor.moveToFirst()) {
        final String _tmpName = _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName);
        _result = new WhitelistCaller(_cursor.getLong(_cursorIndexOfPhoneNumber), _tmpName, _cursor.getShort(_cursorIndexOfCategoryId));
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
