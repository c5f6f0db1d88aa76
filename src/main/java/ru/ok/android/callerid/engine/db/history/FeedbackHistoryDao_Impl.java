/*
 * Keeps just the database reference, since its interface declares no queries.
 */
package ru.ok.android.callerid.engine.db.history;

import androidx.room.RoomDatabase;

public final class FeedbackHistoryDao_Impl implements FeedbackHistoryDao {
  private final RoomDatabase __db;

  public FeedbackHistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }
}
