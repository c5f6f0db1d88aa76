package ru.pelraro.data.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One action of a push filter (what it does with the mail it matches), stored in the
 * push_filter_action table.
 */
@DatabaseTable(tableName = PushFilterActionImpl.TABLE_NAME)
public class PushFilterActionImpl {
    public static final String TABLE_NAME = "push_filter_action";

    @DatabaseField(generatedId = true, columnName = "_id")
    private Integer generatedId;
    @DatabaseField(columnName = "filter", foreign = true)
    private PushFilterImpl filter;
    @DatabaseField
    private String action;
}
