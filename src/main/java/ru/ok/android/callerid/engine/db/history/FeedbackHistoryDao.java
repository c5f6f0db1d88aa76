package ru.ok.android.callerid.engine.db.history;

import androidx.room.Dao;

/** Declared by the database; no query of it is made yet. */
@Dao
public interface FeedbackHistoryDao {
}
