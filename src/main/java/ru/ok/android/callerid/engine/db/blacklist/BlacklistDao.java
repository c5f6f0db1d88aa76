/*
 * Reads and writes the blacklist table: clear it all, add or overwrite entries, look one number
 * up.
 */
package ru.ok.android.callerid.engine.db.blacklist;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface BlacklistDao {
    @Query("DELETE FROM blacklist")
    void removeAllBlacklistInfo();

    /**
     * A number already stored is overwritten, so its newer categoryId replaces the old one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void putBlacklistEntries(List<BlacklistCaller> entries);

    @Query("SELECT * FROM blacklist WHERE phoneNumber = :phoneNumber")
    BlacklistCaller getBlacklistEntry(long phoneNumber);
}
