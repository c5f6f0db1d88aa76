package ru.ok.android.callerid.engine.db;

import androidx.room.RoomDatabase;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import ru.ok.android.callerid.engine.db.blacklist.BlacklistDao;
import ru.ok.android.callerid.engine.db.category.CategoryDao;
import ru.ok.android.callerid.engine.db.friendsfriends.OkRelationDao;
import ru.ok.android.callerid.engine.db.history.FeedbackHistoryDao;
import ru.ok.android.callerid.engine.db.whitelist.WhitelistDao;

/**
 * The caller lists. The generated CallerIdDatabase_Impl holds the schema (version 5). While a
 * transaction runs through runInTransaction (a list update), isUpdating() is true.
 */
public abstract class CallerIdDatabase extends RoomDatabase {
    public static final String NAME = "callerid";

    private final AtomicInteger updating = new AtomicInteger();

    public abstract WhitelistDao whitelistDao();

    public abstract CategoryDao categoryDao();

    public abstract OkRelationDao friendFriendDao();

    public abstract BlacklistDao blacklistDao();

    public abstract FeedbackHistoryDao feedbackHistoryDao();

    public boolean isUpdating() {
        return updating.get() > 0;
    }

    @Override
    public <V> V runInTransaction(Callable<V> body) {
        updating.incrementAndGet();
        try {
            return super.runInTransaction(body);
        } finally {
            updating.decrementAndGet();
        }
    }

    /** Gives the space of deleted rows back to the file system. */
    public void vacuum() {
        getOpenHelper().getWritableDatabase().execSQL("VACUUM");
    }
}
