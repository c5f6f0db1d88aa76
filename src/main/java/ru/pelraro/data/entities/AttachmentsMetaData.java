package ru.pelraro.data.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * What is known of a message's attachments before its content is read (how many, their total
 * size), stored in the attachments_meta table.
 */
@DatabaseTable(tableName = AttachmentsMetaData.TABLE_NAME)
public class AttachmentsMetaData {
    public static final String TABLE_NAME = "attachments_meta";

    @DatabaseField(generatedId = true, columnName = "_id")
    private Integer generatedId;
    @DatabaseField(columnName = "message_id", index = true)
    private String messageId;
    @DatabaseField
    private int count;
    @DatabaseField
    private long size;
}
