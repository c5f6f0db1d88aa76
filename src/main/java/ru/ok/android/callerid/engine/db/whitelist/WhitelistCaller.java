/*
 * Row of the whitelist table: a number with an optional own name and a category.
 */
package ru.ok.android.callerid.engine.db.whitelist;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

@Entity(tableName = "whitelist", indices = {@Index("phoneNumber")})
public class WhitelistCaller {
    // Boxed but marked non-null. The DAO's bindLong unboxes it, so a null number would throw
    // NullPointerException on insert.
    @PrimaryKey
    @NonNull
    public final Long phoneNumber;
    // May be null or empty; CallerInfo then falls back to the category name.
    public final String name;
    public final short categoryId;

    public WhitelistCaller(@NonNull Long phoneNumber, String name, short categoryId) {
        this.phoneNumber = phoneNumber;
        this.name = name;
        this.categoryId = categoryId;
    }
}
