/*
 * Reads and writes the whitelist table: clear it all, add or overwrite entries, look one number
 * up.
 */
package ru.ok.android.callerid.engine.db.whitelist;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface WhitelistDao {
    @Query("DELETE FROM whitelist")
    void removeAllWhitelistInfo();

    /**
     * A stored number is overwritten, replacing both its name and its categoryId.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void putWhitelistEntries(List<WhitelistCaller> entries);

    @Query("SELECT * FROM whitelist WHERE phoneNumber = :phoneNumber")
    WhitelistCaller getWhitelistEntry(long phoneNumber);
}
