/*
 * Carries ORMLite's connection calls onto one SQLiteDatabase. Auto-commit means that no
 * transaction is open, and savepoints are plain transactions that commit or rollback ends. Writes
 * compile a SQLiteStatement filled by bind; queries use rawQuery with arguments from toStrings,
 * and AndroidCompiledStatement reuses both helpers. Android's SQLException is rethrown as
 * java.sql.SQLException with the SQL text.
 */
package ru.pelraro.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.j256.ormlite.dao.ObjectCache;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.stmt.GenericRowMapper;
import com.j256.ormlite.stmt.StatementBuilder;
import com.j256.ormlite.support.CompiledStatement;
import com.j256.ormlite.support.DatabaseConnection;
import com.j256.ormlite.support.GeneratedKeyHolder;

import java.sql.SQLException;
import java.sql.Savepoint;

/**
 * ORMLite's connection over an Android SQLiteDatabase: statements run through SQLiteStatement and
 * queries through cursors; transactions are the database's own.
 */
public class AndroidDatabaseConnection implements DatabaseConnection {

    private final SQLiteDatabase db;

    public AndroidDatabaseConnection(SQLiteDatabase db) {
        this.db = db;
    }

    @Override
    public boolean isAutoCommitSupported() {
        return true;
    }

    @Override
    public boolean isAutoCommit() {
        return !db.inTransaction();
    }

    @Override
    public void setAutoCommit(boolean autoCommit) {
        // Turning auto-commit on while a transaction is open marks that transaction successful and
        // ends it, which commits it. Turning it off opens a transaction only if none is open yet.
        if (autoCommit) {
            if (db.inTransaction()) {
                db.setTransactionSuccessful();
                db.endTransaction();
            }
        } else if (!db.inTransaction()) {
            db.beginTransaction();
        }
    }

    @Override
    public Savepoint setSavePoint(String name) {
        // Each savepoint opens a transaction; the returned object carries only the name, and its
        // id is always 0.
        db.beginTransaction();
        return new Savepoint() {
            @Override
            public int getSavepointId() {
                return 0;
            }

            @Override
            public String getSavepointName() {
                return name;
            }
        };
    }

    @Override
    public void commit(Savepoint savepoint) {
        // The savepoint argument is ignored: the innermost open transaction is marked successful
        // and then ended, so it commits.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    @Override
    public void rollback(Savepoint savepoint) {
        // Ending a transaction without setTransactionSuccessful rolls it back.
        db.endTransaction();
    }

    @Override
    public void releaseSavePoint(Savepoint savePoint) {
    }

    @Override
    public int executeStatement(String sql, int resultFlags) throws SQLException {
        try {
            db.execSQL(sql);
            return 0;
        } catch (android.database.SQLException e) {
            throw new SQLException(sql, e);
        }
    }

    @Override
    public CompiledStatement compileStatement(String sql, StatementBuilder.StatementType type, FieldType[] argFieldTypes,
                                              int resultFlags, boolean cacheStore) {
        return new AndroidCompiledStatement(sql, db, type, cacheStore);
    }

    @Override
    public int insert(String sql, Object[] args, FieldType[] argFieldTypes, GeneratedKeyHolder keyHolder) throws SQLException {
        try (SQLiteStatement stmt = db.compileStatement(sql)) {
            bind(stmt, args);
            // executeInsert gives the new row id, or -1 on failure; the count returned is 1 for a
            // row id of 0 or more and 0 otherwise.
            long rowId = stmt.executeInsert();
            if (keyHolder != null) {
                keyHolder.addKey(rowId);
            }
            return rowId < 0 ? 0 : 1;
        } catch (android.database.SQLException e) {
            throw new SQLException(sql, e);
        }
    }

    @Override
    public int update(String sql, Object[] args, FieldType[] argFieldTypes) throws SQLException {
        return updateDelete(sql, args);
    }

    @Override
    public int delete(String sql, Object[] args, FieldType[] argFieldTypes) throws SQLException {
        return updateDelete(sql, args);
    }

    /**
     * Update and delete share this path; the result is executeUpdateDelete's count of changed
     * rows.
     */
    private int updateDelete(String sql, Object[] args) throws SQLException {
        try (SQLiteStatement stmt = db.compileStatement(sql)) {
            bind(stmt, args);
            return stmt.executeUpdateDelete();
        } catch (android.database.SQLException e) {
            throw new SQLException(sql, e);
        }
    }

    @Override
    public <T> Object queryForOne(String sql, Object[] args, FieldType[] argFieldTypes, GenericRowMapper<T> rowMapper,
                                  ObjectCache objectCache) throws SQLException {
        try (Cursor cursor = db.rawQuery(sql, toStrings(args))) {
            AndroidDatabaseResults results = new AndroidDatabaseResults(cursor, objectCache);
            // No rows gives null and one row gives the mapped object. A second row gives the
            // interface's MORE_THAN_ONE marker instead of a result.
            if (!results.first()) {
                return null;
            }
            T first = rowMapper.mapRow(results);
            return results.next() ? MORE_THAN_ONE : first;
        }
    }

    @Override
    public long queryForLong(String sql) throws SQLException {
        return queryForLong(sql, new Object[0], new FieldType[0]);
    }

    @Override
    public long queryForLong(String sql, Object[] args, FieldType[] argFieldTypes) throws SQLException {
        try (Cursor cursor = db.rawQuery(sql, toStrings(args))) {
            // An empty result reads as 0; otherwise the result is the first column of the first
            // row.
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } catch (android.database.SQLException e) {
            throw new SQLException(sql, e);
        }
    }

    /**
     * Nothing is closed here; the database is closed through AndroidConnectionSource.close.
     */
    @Override
    public void close() {
    }

    @Override
    public void closeQuietly() {
    }

    @Override
    public boolean isClosed() {
        return !db.isOpen();
    }

    @Override
    public boolean isTableExists(String tableName) {
        try (Cursor cursor = db.rawQuery("SELECT DISTINCT tbl_name FROM sqlite_master WHERE tbl_name = ?",
                new String[]{tableName})) {
            return cursor.getCount() > 0;
        }
    }

    static void bind(SQLiteStatement stmt, Object[] args) {
        // SQLite parameters are 1-based, so args[0] binds to index 1.
        for (int i = 0; i < args.length; i++) {
            bindArg(stmt, i + 1, args[i]);
        }
    }

    static void bindArg(SQLiteStatement stmt, int index, Object arg) {
        if (arg == null) {
            stmt.bindNull(index);
        } else if (arg instanceof byte[]) {
            stmt.bindBlob(index, (byte[]) arg);
        } else if (arg instanceof Boolean) {
            stmt.bindLong(index, (Boolean) arg ? 1 : 0);
        } else if (arg instanceof Float || arg instanceof Double) {
            stmt.bindDouble(index, ((Number) arg).doubleValue());
        } else if (arg instanceof Number) {
            stmt.bindLong(index, ((Number) arg).longValue());
        } else {
            stmt.bindString(index, arg.toString());
        }
    }

    static String[] toStrings(Object[] args) {
        String[] strings = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            // rawQuery takes only strings, so booleans become "1" or "0" to match bindArg, nulls
            // stay null, and other values use toString; for example, {true, 7, null} gives {"1",
            // "7", null}.
            strings[i] = arg == null ? null : arg instanceof Boolean ? ((Boolean) arg ? "1" : "0") : arg.toString();
        }
        return strings;
    }
}
