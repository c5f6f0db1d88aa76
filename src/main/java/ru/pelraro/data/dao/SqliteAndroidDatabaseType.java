/*
 * Tells ORMLite to use SQLite rules with no JDBC driver: there is no driver class and no loading,
 * and it matches any database URL.
 */
package ru.pelraro.data.dao;

import com.j256.ormlite.db.BaseSqliteDatabaseType;

/**
 * ORMLite's SQLite dialect for Android's own SQLite (no JDBC driver).
 */
public class SqliteAndroidDatabaseType extends BaseSqliteDatabaseType {

    @Override
    protected String getDriverClassName() {
        return null;
    }

    @Override
    public boolean isDatabaseUrlThisType(String url, String dbTypePart) {
        return true;
    }

    @Override
    public String getDatabaseName() {
        return "Android SQLite";
    }

    @Override
    public void loadDriver() {
    }

    @Override
    public boolean isNestedSavePointsSupported() {
        // Nested savepoints are reported as unsupported, which fits AndroidDatabaseConnection's
        // use of plain transactions for savepoints.
        return false;
    }

    @Override
    public boolean isBatchUseTransaction() {
        return true;
    }
}
