/*
 * Maps one row of the reference table through ORMLite: each row ties an account, a folder and a
 * position in that folder's list to the kind and id of the entity shown there. The constructor
 * without arguments is the one ORMLite needs to build the objects it reads. The other constructor
 * builds a row to store, with the id left null.
 */
package ru.pelraro.logic.content;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A row of the reference table: the entity (message, thread representation or meta thread) shown
 * at a position of a folder's list.
 */
@DatabaseTable(tableName = MailEntityReference.TABLE_NAME)
public class MailEntityReference {
    public static final String TABLE_NAME = "mail_entity_reference";
    public static final String COL_ACCOUNT = "account";
    public static final String COL_FOLDER_ID = "folder_id";
    public static final String COL_POSITION = "position";

    public enum EntityType {
        MESSAGE, THREAD, META_THREAD
    }

    /**
     * Stays null until the row is inserted; generatedId makes the database assign it.
     */
    @DatabaseField(generatedId = true, columnName = "_id")
    private Integer id;
    @DatabaseField(columnName = COL_ACCOUNT)
    private String account;
    @DatabaseField(columnName = COL_FOLDER_ID)
    private long folderId;
    @DatabaseField(columnName = COL_POSITION)
    private int position;
    /**
     * No columnName is given, so ORMLite uses the field name as the column; it stores the enum by
     * its constant name by default.
     */
    @DatabaseField
    private EntityType entityType;
    @DatabaseField
    private String entityId;

    public MailEntityReference() {
    }

    public MailEntityReference(String account, long folderId, int position, EntityType entityType, String entityId) {
        this.account = account;
        this.folderId = folderId;
        this.position = position;
        this.entityType = entityType;
        this.entityId = entityId;
    }

    public String getAccount() {
        return account;
    }

    public long getFolderId() {
        return folderId;
    }

    public int getPosition() {
        return position;
    }

    public EntityType getEntityType() {
        return entityType;
    }

    public String getEntityId() {
        return entityId;
    }
}
