package ru.pelraro.util;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;

import ru.pelraro.data.cmd.database.DatabaseDaoProvider;
import ru.pelraro.logic.content.MailEntityReference;

/**
 * The reference table side of the mail list writes: while the reference table is on, the rows
 * that point at removed mail are removed with it.
 */
public class ReferenceRepoFactory {

    private final boolean active;

    public ReferenceRepoFactory(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    /** Removes the account's references, of one folder or (folderId null) of all. */
    public void removeReferences(DatabaseDaoProvider provider, String account, Long folderId) throws SQLException {
        if (!active) {
            return;
        }
        DeleteBuilder<MailEntityReference, Object> delete = provider.getDao(MailEntityReference.class).deleteBuilder();
        Where<MailEntityReference, Object> where = delete.where().eq(MailEntityReference.COL_ACCOUNT, new SelectArg(account));
        if (folderId != null) {
            where.and().eq(MailEntityReference.COL_FOLDER_ID, new SelectArg(folderId));
        }
        delete.delete();
    }
}
