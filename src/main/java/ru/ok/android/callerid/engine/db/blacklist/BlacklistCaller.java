/*
 * Row of the blacklist table, keyed by phoneNumber, so each number holds at most one categoryId.
 */
package ru.ok.android.callerid.engine.db.blacklist;

import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

@Entity(tableName = "blacklist", indices = {@Index("phoneNumber")})
public class BlacklistCaller {
    @PrimaryKey
    public final long phoneNumber;
    public final short categoryId;

    public BlacklistCaller(long phoneNumber, short categoryId) {
        this.phoneNumber = phoneNumber;
        this.categoryId = categoryId;
    }
}
