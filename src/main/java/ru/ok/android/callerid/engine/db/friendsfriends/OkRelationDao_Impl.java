/*
 * Holds only the database reference; its interface declares no queries.
 */
package ru.ok.android.callerid.engine.db.friendsfriends;

import androidx.room.RoomDatabase;

public final class OkRelationDao_Impl implements OkRelationDao {
  private final RoomDatabase __db;

  public OkRelationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }
}
