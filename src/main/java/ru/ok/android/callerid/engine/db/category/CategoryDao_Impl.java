/*
 * Runs the category table's SQL. The insert adapter and the delete statement are built once and
 * reused across calls. replaceCategories opens an outer transaction around the inherited
 * delete-then-insert, whose own transactions nest inside it. These transactions are begun
 * directly, not through runInTransaction, so they do not raise the database's updating counter.
 */
package ru.ok.android.callerid.engine.db.category;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.List;

public final class CategoryDao_Impl extends CategoryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CallerCategory> __insertionAdapterOfCallerCategory;

  private final SharedSQLiteStatement __preparedStmtOfRemoveAllCategories;

  public CategoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCallerCategory = new EntityInsertionAdapter<CallerCategory>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `category` (`categoryId`,`categoryName`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CallerCategory value) {
        // The short id is widened to long. A null name goes through bindNull, since bindString
        // does not accept null.
        stmt.bindLong(1, value.id);
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
      }
    };
    // The DELETE is compiled once and lent out through acquire and release.
    this.__preparedStmtOfRemoveAllCategories = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM category";
      }
    };
  }

  @Override
  public void putCategories(final List<CallerCategory> categories) {
    __db.assertNotSuspendingTransaction();
    // A list insert commits as a whole or not at all; with REPLACE, a repeated categoryId keeps
    // the later name.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCallerCategory.insert(categories);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void replaceCategories(final List<CallerCategory> categories) {
    // Outer transaction: the nested delete and insert commit only if this one is marked
    // successful. An exception from either one skips setTransactionSuccessful, so both are rolled
    // back.
    __db.beginTransaction();
    try {
      super.replaceCategories(categories);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeAllCategories() {
    __db.assertNotSuspendingTransaction();
    // Taken before the transaction and returned in the finally, even when the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAllCategories.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveAllCategories.release(_stmt);
    }
  }

  @Override
  public CallerCategory getCategory(final short id) {
    final String _sql = "SELECT * FROM category WHERE categoryId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryName");
      final CallerCategory _result;
      // An unknown id gives null, so CallerInfo leaves its category name null. A NULL name column
      // also reads back as null.
      if(_cursor.moveToFirst()) {
        final String _tmpName = _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName);
        _result = new CallerCategory(_cursor.getShort(_cursorIndexOfId), _tmpName);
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
