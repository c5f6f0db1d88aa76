/*
 * Exposes a push_filter row as a PushFilter, giving its id and its enabled flag; the account
 * column carries an index.
 */
package ru.pelraro.data.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import ru.pelraro.logic.pushfilters.PushFilter;

/**
 * An account's push filter as stored in the push_filter table.
 */
@DatabaseTable(tableName = PushFilterImpl.TABLE_NAME)
public class PushFilterImpl implements PushFilter {
    public static final String TABLE_NAME = "push_filter";

    /**
     * A string primary key that ORMLite does not generate, so the id must already be set before
     * the row is created.
     */
    @DatabaseField(id = true, columnName = "_id")
    private String id;
    @DatabaseField(columnName = "account", index = true)
    private String account;
    @DatabaseField
    private boolean enabled;

    @Override
    public String getId() {
        return id;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }
}
