/*
 * Opens mailbox.db through SQLiteOpenHelper, creating each entity table listed in TABLES when the
 * file is first created, and serves ORMLite DAOs for those entities. Both paths use
 * AndroidConnectionSource. onCreate builds a short-lived source over the database it is handed.
 * getConnectionSource lazily builds one shared source over the writable database, so the first
 * getDao call opens the file and, on a fresh install, runs onCreate.
 */
package ru.pelraro.data.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import ru.pelraro.data.cmd.database.DatabaseDaoProvider;
import ru.pelraro.data.entities.AttachMoney;
import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.data.entities.MailThread;
import ru.pelraro.data.entities.MailThreadRepresentation;
import ru.pelraro.data.entities.MetaThread;
import ru.pelraro.data.entities.OrderItemImpl;
import ru.pelraro.data.entities.RecentMailboxSearch;
import ru.pelraro.logic.content.MailEntityReference;
import ru.pelraro.logic.karma.DeleteActionEntity;
import ru.pelraro.logic.karma.KarmaWhitelist;

/**
 * The mail database (mailbox.db): its tables are made from the entity classes the first time it
 * opens, and its DAOs are ORMLite's over Android's SQLite.
 */
public class MailDatabase extends SQLiteOpenHelper implements DatabaseDaoProvider {

    static final String NAME = "mailbox.db";
    static final int VERSION = 1;
    /**
     * Tables are created in this array's order, and only when the database file is first created.
     */
    static final Class<?>[] TABLES = {MailMessage.class, MailThread.class, MailThreadRepresentation.class,
            MetaThread.class, MailBoxFolder.class, OrderItemImpl.class, MailEntityReference.class,
            DeleteActionEntity.class, KarmaWhitelist.class, RecentMailboxSearch.class, AttachMoney.class};

    private AndroidConnectionSource connectionSource;

    public MailDatabase(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Uses the database passed in, because the helper's own database is still being opened
        // while onCreate runs.
        AndroidConnectionSource source = new AndroidConnectionSource(db);
        try {
            for (Class<?> table : TABLES) {
                TableUtils.createTableIfNotExists(source, table);
            }
        } catch (SQLException e) {
            // Rethrown unchecked so that the failure escapes onCreate and the open fails.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Synchronized so that concurrent first callers get one shared source.
     */
    public synchronized AndroidConnectionSource getConnectionSource() {
        if (connectionSource == null) {
            connectionSource = new AndroidConnectionSource(getWritableDatabase());
        }
        return connectionSource;
    }

    @Override
    public <T> Dao<T, Object> getDao(Class<T> cls) {
        try {
            return DaoManager.createDao(getConnectionSource(), cls);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
