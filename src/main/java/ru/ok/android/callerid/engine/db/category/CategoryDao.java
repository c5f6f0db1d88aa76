/*
 * Reads and writes the category table; replaceCategories swaps the whole mapping inside one
 * transaction.
 */
package ru.ok.android.callerid.engine.db.category;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import java.util.List;

@Dao
public abstract class CategoryDao {
    @Query("DELETE FROM category")
    public abstract void removeAllCategories();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void putCategories(List<CallerCategory> categories);

    @Query("SELECT * FROM category WHERE categoryId = :id")
    public abstract CallerCategory getCategory(short id);

    /** The server's mapping replaces the stored one as a whole. */
    @Transaction
    public void replaceCategories(List<CallerCategory> categories) {
        // Delete runs before insert; since both run in one transaction, a failing insert also
        // undoes the delete and the old mapping stays.
        removeAllCategories();
        putCategories(categories);
    }
}
