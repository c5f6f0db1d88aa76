/*
 * Gives every table the same AndroidDatabaseConnection, unless a special connection has been saved
 * through the base class, in which case that one is returned. Reads and writes are not told apart,
 * releasing a connection does nothing, and closing the source closes the SQLiteDatabase itself.
 */
package ru.pelraro.data.dao;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.db.DatabaseType;
import com.j256.ormlite.support.BaseConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;

/**
 * ORMLite's connection source over one Android SQLiteDatabase: every caller shares its single
 * connection.
 */
public class AndroidConnectionSource extends BaseConnectionSource {

    private final SQLiteDatabase database;
    private final DatabaseType databaseType = new SqliteAndroidDatabaseType();
    private final AndroidDatabaseConnection connection;

    public AndroidConnectionSource(SQLiteDatabase database) {
        this.database = database;
        this.connection = new AndroidDatabaseConnection(database);
    }

    @Override
    public DatabaseConnection getReadOnlyConnection(String tableName) {
        return getReadWriteConnection(tableName);
    }

    @Override
    public DatabaseConnection getReadWriteConnection(String tableName) {
        // A saved special connection wins, so every call made while one is saved reaches it.
        DatabaseConnection saved = getSavedConnection();
        return saved != null ? saved : connection;
    }

    /**
     * There is nothing to release, because the one connection lives as long as this source.
     */
    @Override
    public void releaseConnection(DatabaseConnection connection) {
    }

    @Override
    public boolean saveSpecialConnection(DatabaseConnection connection) throws java.sql.SQLException {
        return saveSpecial(connection);
    }

    @Override
    public void clearSpecialConnection(DatabaseConnection connection) {
        clearSpecial(connection, null);
    }

    @Override
    public void close() {
        database.close();
    }

    @Override
    public void closeQuietly() {
        close();
    }

    @Override
    public DatabaseType getDatabaseType() {
        return databaseType;
    }

    @Override
    public boolean isOpen(String tableName) {
        return database.isOpen();
    }

    @Override
    public boolean isSingleConnection(String tableName) {
        // This is true for every table, matching the single shared connection.
        return true;
    }
}
