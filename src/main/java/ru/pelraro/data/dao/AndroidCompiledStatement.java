/*
 * Holds one SQL string and the positional arguments that setObject collects, and runs it in one of
 * three ways. runQuery wraps a lazily opened cursor, with an optional LIMIT, in
 * AndroidDatabaseResults. runUpdate compiles and binds a fresh SQLiteStatement each call, and
 * runExecute passes the SQL to execSQL. Arguments go through AndroidDatabaseConnection's helpers:
 * as strings for the cursor and as typed binds for updates. close drops the cursor, so a later
 * query opens a new one.
 */
package ru.pelraro.data.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.j256.ormlite.dao.ObjectCache;
import com.j256.ormlite.field.SqlType;
import com.j256.ormlite.stmt.StatementBuilder;
import com.j256.ormlite.support.CompiledStatement;
import com.j256.ormlite.support.DatabaseResults;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * One ORMLite statement on Android's SQLite: its arguments are collected, then it runs as a
 * query (a cursor) or as an update.
 */
public class AndroidCompiledStatement implements CompiledStatement {

    private final String sql;
    private final SQLiteDatabase db;
    private final StatementBuilder.StatementType type;
    private final boolean cacheStore;
    /**
     * Arguments are zero-based slots; slot i fills SQL parameter i+1.
     */
    private final List<Object> args = new ArrayList<>();
    private Integer maxRows;
    private Cursor cursor;

    public AndroidCompiledStatement(String sql, SQLiteDatabase db, StatementBuilder.StatementType type, boolean cacheStore) {
        this.sql = sql;
        this.db = db;
        this.type = type;
        this.cacheStore = cacheStore;
    }

    private Cursor getCursor() throws SQLException {
        // The cursor is made only once, so setObject or setMaxRows calls after that have no effect
        // until close clears it.
        if (cursor == null) {
            // For example, maxRows 10 turns the query into the sql followed by " LIMIT 10".
            String query = maxRows == null ? sql : sql + " LIMIT " + maxRows;
            try {
                cursor = db.rawQuery(query, AndroidDatabaseConnection.toStrings(args.toArray()));
                cursor.moveToFirst();
            } catch (android.database.SQLException e) {
                // Android's unchecked SQLException becomes ORMLite's checked
                // java.sql.SQLException, carrying the query text.
                throw new SQLException(query, e);
            }
        }
        return cursor;
    }

    @Override
    public int getColumnCount() throws SQLException {
        return getCursor().getColumnCount();
    }

    @Override
    public String getColumnName(int column) throws SQLException {
        return getCursor().getColumnName(column);
    }

    @Override
    public int runUpdate() throws SQLException {
        if (!type.isOkForUpdate()) {
            throw new IllegalArgumentException("Cannot call update on a " + type + " statement");
        }
        // The statement is compiled anew on each call and closed by try-with-resources.
        try (SQLiteStatement stmt = db.compileStatement(sql)) {
            AndroidDatabaseConnection.bind(stmt, args.toArray());
            return stmt.executeUpdateDelete();
        } catch (android.database.SQLException e) {
            throw new SQLException(sql, e);
        }
    }

    @Override
    public DatabaseResults runQuery(ObjectCache objectCache) throws SQLException {
        if (!type.isOkForQuery()) {
            throw new IllegalArgumentException("Cannot call query on a " + type + " statement");
        }
        return new AndroidDatabaseResults(getCursor(), objectCache, cacheStore);
    }

    @Override
    public int runExecute() throws SQLException {
        try {
            db.execSQL(sql, args.toArray());
            // This always reports 0, since execSQL returns no count.
            return 0;
        } catch (android.database.SQLException e) {
            throw new SQLException(sql, e);
        }
    }

    @Override
    public void close() {
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
    }

    @Override
    public void closeQuietly() {
        close();
    }

    @Override
    public void cancel() {
    }

    @Override
    public void setObject(int parameterIndex, Object obj, SqlType sqlType) {
        // Pads the list with nulls so that indexes can be set in any order; for example,
        // setObject(2, x) on an empty list gives [null, null, x].
        while (args.size() <= parameterIndex) {
            args.add(null);
        }
        args.set(parameterIndex, obj);
    }

    @Override
    public void setMaxRows(int max) {
        maxRows = max;
    }

    @Override
    public void setQueryTimeout(long millis) {
    }
}
