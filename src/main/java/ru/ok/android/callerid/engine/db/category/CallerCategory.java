/*
 * Row of the category table, mapping a short categoryId to its display name.
 */
package ru.ok.android.callerid.engine.db.category;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

@Entity(tableName = "category", indices = {@Index("categoryId")})
public class CallerCategory {
    @PrimaryKey
    @ColumnInfo(name = "categoryId")
    public final short id;
    // May be null; the DAO binds SQL NULL for it and reads NULL back as null.
    @ColumnInfo(name = "categoryName")
    public final String name;

    public CallerCategory(short id, String name) {
        this.id = id;
        this.name = name;
    }
}
