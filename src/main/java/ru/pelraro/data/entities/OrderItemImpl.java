/*
 * Maps one order_item row with ORMLite: an account, the int id of the thread the item belongs to,
 * a title and an image url. Values come in through the four-argument constructor or from the
 * database. There are no setters, so an instance is not changed after it is built.
 */
package ru.pelraro.data.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An item of an order a thread is about, stored in the order_item table under the thread's
 * generated id.
 */
@DatabaseTable(tableName = OrderItemImpl.TABLE_NAME)
public class OrderItemImpl {
    public static final String TABLE_NAME = "order_item";
    public static final String COL_ACCOUNT = "account";
    public static final String COL_THREAD = "thread_id";

    @DatabaseField(generatedId = true, columnName = "_id")
    private Integer id;
    @DatabaseField(columnName = COL_ACCOUNT)
    private String account;
    @DatabaseField(columnName = COL_THREAD)
    private int threadId;
    @DatabaseField
    private String title;
    @DatabaseField
    private String imageUrl;

    /**
     * ORMLite builds the rows it reads from the table through this no-argument constructor, then
     * fills the fields.
     */
    public OrderItemImpl() {
    }

    public OrderItemImpl(String account, int threadId, String title, String imageUrl) {
        this.account = account;
        this.threadId = threadId;
        this.title = title;
        this.imageUrl = imageUrl;
    }

    public Integer getId() {
        return id;
    }

    public String getAccount() {
        return account;
    }

    public int getThreadId() {
        return threadId;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
