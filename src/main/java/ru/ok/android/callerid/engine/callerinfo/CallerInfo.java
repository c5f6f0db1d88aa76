package ru.ok.android.callerid.engine.callerinfo;

import android.text.TextUtils;

import javax.inject.Inject;

import ru.ok.android.callerid.engine.db.CallerIdDatabase;
import ru.ok.android.callerid.engine.db.category.CallerCategory;

/**
 * A number found in a list: its own name if the list has one, else the name of its category,
 * which the members injector reads from the database.
 */
public class CallerInfo {
    public final long phoneNumber;
    public final short categoryId;
    private final String name;
    private String categoryName;

    public CallerInfo(long phoneNumber, String name, short categoryId) {
        this.phoneNumber = phoneNumber;
        this.name = name;
        this.categoryId = categoryId;
    }

    @Inject
    void resolveCategory(CallerIdDatabase database) {
        CallerCategory category = database.categoryDao().getCategory(categoryId);
        categoryName = category == null ? null : category.name;
    }

    public String getName() {
        return TextUtils.isEmpty(name) ? categoryName : name;
    }

    @Override
    public String toString() {
        return "CallerInfo{" + phoneNumber + ", category " + categoryId + "}";
    }
}
