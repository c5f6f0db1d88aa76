/*
 * Maps one conversation of an account to a row of the mail_thread table and gathers the per-folder
 * representations that say how it shows in each folder. Those come either from the eager foreign
 * collection ORMLite fills on a read, or from a collection set after a server load; the stored one
 * wins when both exist. Folder lookups scan them in order and take the first match.
 */
package ru.pelraro.data.entities;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import ru.pelraro.logic.content.MailListItem;
import ru.pelraro.logic.content.MailListItemVisitor;

/**
 * A conversation of one account, stored in the mail_thread table; its representations say how it
 * shows in each folder.
 */
@DatabaseTable(tableName = MailThread.TABLE_NAME)
public class MailThread implements MailListItem<String> {
    public static final String TABLE_NAME = "mail_thread";
    public static final String COL_ID = "_id";
    public static final String COL_ACCOUNT = "account";

    /**
     * The generated int is the row's key; the string id below is indexed for lookups but not
     * declared unique.
     */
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
    /**
     * Because the collection is eager, ORMLite reads every representation together with the
     * thread. It stays null on a thread built in code and not yet read back.
     */
    @ForeignCollectionField(eager = true)
    private ForeignCollection<MailThreadRepresentation> mailThreadRepresentations;

    public int getGeneratedId() {
        return generatedId;
    }

    @Override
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

    // The representations of a thread read from the server, before it is stored.
    private transient Collection<MailThreadRepresentation> loadedRepresentations;

    public Collection<MailThreadRepresentation> getMailThreadRepresentations() {
        // The stored collection wins even after setMailThreadRepresentations, so set
        // representations are seen only on a thread whose collection was never filled.
        if (mailThreadRepresentations != null) {
            return mailThreadRepresentations;
        }
        // With neither source present, a new empty list comes back on each call, so adding to it
        // changes nothing on the thread.
        return loadedRepresentations == null ? new ArrayList<>() : loadedRepresentations;
    }

    /**
     * Keeps the given collection itself and points each representation back at this thread, so
     * their getMailThreadId returns this thread's id. A null argument throws in the loop.
     */
    public void setMailThreadRepresentations(Collection<MailThreadRepresentation> representations) {
        loadedRepresentations = representations;
        for (MailThreadRepresentation representation : representations) {
            representation.setMailThread(this);
        }
    }

    public MailThreadRepresentation getRepresentationByFolder(long folderId) {
        for (MailThreadRepresentation representation : getMailThreadRepresentations()) {
            // The first representation for the folder wins; the method returns null when the
            // thread has none there.
            if (representation.getFolderId() == folderId) {
                return representation;
            }
        }
        return null;
    }

    public String getLastMessageId(long folderId) {
        MailThreadRepresentation representation = getRepresentationByFolder(folderId);
        // Returns null both when the folder has no representation and when that representation's
        // last message id is null.
        return representation == null ? null : representation.getLastMessageId();
    }

    // A thread read for a folder page carries that folder's representation first.
    @Override
    public long getFolderId() {
        // With no representations this is 0, the same as the inbox's folder id.
        Iterator<MailThreadRepresentation> representations = getMailThreadRepresentations().iterator();
        return representations.hasNext() ? representations.next().getFolderId() : 0;
    }

    @Override
    public Object acceptVisitor(MailListItemVisitor visitor) {
        return visitor.visitThread(this);
    }
}
