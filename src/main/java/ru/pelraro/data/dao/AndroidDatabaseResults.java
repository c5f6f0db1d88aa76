/*
 * Wraps an Android cursor for ORMLite's row reading. Moves map straight onto the cursor's move
 * methods, typed getters read a column by its index, and findColumn turns names into indexes.
 * Timestamp and BigDecimal reads always throw. The object cache is offered for every read, but for
 * storing objects only when cacheStore is set.
 */
package ru.pelraro.data.dao;

import android.database.Cursor;

import com.j256.ormlite.dao.ObjectCache;
import com.j256.ormlite.support.DatabaseResults;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * ORMLite's view of an Android cursor.
 */
public class AndroidDatabaseResults implements DatabaseResults {

    private final Cursor cursor;
    private final ObjectCache objectCache;
    private final boolean cacheStore;

    public AndroidDatabaseResults(Cursor cursor, ObjectCache objectCache) {
        // With no flag given, the cache is used only for reading objects back, never for storing
        // them.
        this(cursor, objectCache, false);
    }

    public AndroidDatabaseResults(Cursor cursor, ObjectCache objectCache, boolean cacheStore) {
        this.cursor = cursor;
        this.objectCache = objectCache;
        this.cacheStore = cacheStore;
    }

    @Override
    public int getColumnCount() {
        return cursor.getColumnCount();
    }

    @Override
    public String[] getColumnNames() {
        return cursor.getColumnNames();
    }

    @Override
    public boolean first() {
        return cursor.moveToFirst();
    }

    @Override
    public boolean previous() {
        return cursor.moveToPrevious();
    }

    @Override
    public boolean next() {
        return cursor.moveToNext();
    }

    @Override
    public boolean last() {
        return cursor.moveToLast();
    }

    @Override
    public boolean moveRelative(int offset) {
        return cursor.move(offset);
    }

    @Override
    public boolean moveAbsolute(int position) {
        return cursor.moveToPosition(position);
    }

    @Override
    public int findColumn(String columnName) throws SQLException {
        int index = cursor.getColumnIndex(columnName);
        // Falls back to the backquoted name, for example "id" and then "`id`", and throws if
        // neither is a column.
        if (index < 0) {
            index = cursor.getColumnIndex("`" + columnName + "`");
        }
        if (index < 0) {
            throw new SQLException("Unknown field '" + columnName + "' from the Android sqlite cursor");
        }
        return index;
    }

    @Override
    public String getString(int columnIndex) {
        return cursor.getString(columnIndex);
    }

    @Override
    public boolean getBoolean(int columnIndex) {
        // A NULL column reads as false, and any nonzero value reads as true.
        return !cursor.isNull(columnIndex) && cursor.getShort(columnIndex) != 0;
    }

    @Override
    public char getChar(int columnIndex) {
        String string = cursor.getString(columnIndex);
        // Null or empty text gives the zero char; otherwise the first character is returned, so
        // "abc" gives 'a'.
        return string == null || string.isEmpty() ? 0 : string.charAt(0);
    }

    @Override
    public byte getByte(int columnIndex) {
        // The short is narrowed to its low 8 bits, so 300 gives 44 and 200 gives -56.
        return (byte) cursor.getShort(columnIndex);
    }

    @Override
    public byte[] getBytes(int columnIndex) {
        return cursor.getBlob(columnIndex);
    }

    @Override
    public short getShort(int columnIndex) {
        return cursor.getShort(columnIndex);
    }

    @Override
    public int getInt(int columnIndex) {
        return cursor.getInt(columnIndex);
    }

    @Override
    public long getLong(int columnIndex) {
        return cursor.getLong(columnIndex);
    }

    @Override
    public float getFloat(int columnIndex) {
        return cursor.getFloat(columnIndex);
    }

    @Override
    public double getDouble(int columnIndex) {
        return cursor.getDouble(columnIndex);
    }

    @Override
    public Timestamp getTimestamp(int columnIndex) throws SQLException {
        throw new SQLException("Android does not support timestamp.  Use JAVA_DATE_LONG or JAVA_DATE_STRING types");
    }

    @Override
    public InputStream getBlobStream(int columnIndex) {
        // The whole blob is read into memory first, and the stream is then served from that array.
        return new ByteArrayInputStream(cursor.getBlob(columnIndex));
    }

    @Override
    public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
        throw new SQLException("Android does not support BigDecimal type.  Use BIG_DECIMAL or BIG_DECIMAL_STRING types");
    }

    @Override
    public Object getObject(int columnIndex) {
        // The Java type follows the cell's stored SQLite type: integers become Long, floats
        // Double, blobs byte[] and text String, while NULL gives null.
        switch (cursor.getType(columnIndex)) {
            case Cursor.FIELD_TYPE_INTEGER:
                return cursor.getLong(columnIndex);
            case Cursor.FIELD_TYPE_FLOAT:
                return cursor.getDouble(columnIndex);
            case Cursor.FIELD_TYPE_BLOB:
                return cursor.getBlob(columnIndex);
            case Cursor.FIELD_TYPE_STRING:
                return cursor.getString(columnIndex);
            default:
                return null;
        }
    }

    @Override
    public boolean wasNull(int columnIndex) {
        // Checks this column directly instead of tracking the last value read.
        return cursor.isNull(columnIndex);
    }

    @Override
    public ObjectCache getObjectCacheForRetrieve() {
        return objectCache;
    }

    @Override
    public ObjectCache getObjectCacheForStore() {
        // The cache is handed over for storing new objects only when this object was built with
        // cacheStore true.
        return cacheStore ? objectCache : null;
    }

    @Override
    public void close() {
        cursor.close();
    }

    @Override
    public void closeQuietly() {
        close();
    }
}
