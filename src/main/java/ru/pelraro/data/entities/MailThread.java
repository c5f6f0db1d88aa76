package ru.pelraro.data.entities;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A conversation of one account, stored in the mail_thread table; its representations say how it
 * shows in each folder.
 */
@DatabaseTable(tableName = MailThread.TABLE_NAME)
public class MailThread {
    public static final String TABLE_NAME = "mail_thread";
    public static final String COL_ID = "_id";
    public static final String COL_ACCOUNT = "account";

    @DatabaseField(generatedId = true, columnName = "id")
    private int generatedId;
    @DatabaseField(columnName = COL_ID, index = true)
    private String id;
    @DatabaseField(columnName = COL_ACCOUNT, index = true)
    private String accountName;
    @DatabaseField
    private String orderUrl;
    @DatabaseField
    private String orderShopUrl;
    @DatabaseField
    private long deliveryDate;
    @DatabaseField
    private boolean smartReply;
    @ForeignCollectionField(eager = true)
    private ForeignCollection<MailThreadRepresentation> mailThreadRepresentations;

    public int getGeneratedId() {
        return generatedId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getOrderUrl() {
        return orderUrl;
    }

    public void setOrderUrl(String orderUrl) {
        this.orderUrl = orderUrl;
    }

    public String getOrderShopUrl() {
        return orderShopUrl;
    }

    public void setOrderShopUrl(String orderShopUrl) {
        this.orderShopUrl = orderShopUrl;
    }

    public long getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(long deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public boolean hasSmartReply() {
        return smartReply;
    }

    public void setSmartReply(boolean smartReply) {
        this.smartReply = smartReply;
    }

    public Collection<MailThreadRepresentation> getMailThreadRepresentations() {
        return mailThreadRepresentations == null ? new ArrayList<>() : mailThreadRepresentations;
    }
}
