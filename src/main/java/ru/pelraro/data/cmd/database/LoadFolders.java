/*
 * Queries the stored folders whose account column equals the account given to the constructor, and
 * wraps all matching rows in one response.
 */
package ru.pelraro.data.cmd.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;

import ru.pelraro.data.entities.MailBoxFolder;

/**
 * Reads the stored folders of an account.
 */
public class LoadFolders extends DatabaseCommandBase<String, MailBoxFolder, Object> {

    public LoadFolders(Context context, String account) {
        super(context, MailBoxFolder.class, account);
    }

    @Override
    public AsyncDbHandler.CommonResponse<MailBoxFolder, Object> execute(Dao<MailBoxFolder, Object> dao) throws Exception {
        // The account is bound through a SelectArg, so it reaches the query as a parameter and not
        // as SQL text.
        return new AsyncDbHandler.CommonResponse<>(dao.queryForEq(MailBoxFolder.COL_ACCOUNT, new SelectArg(getParams())));
    }
}
