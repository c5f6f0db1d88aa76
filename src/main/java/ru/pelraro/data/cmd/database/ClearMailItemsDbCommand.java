/*
 * Wipes an account's stored mail as one DATABASE command. For each of its threads, it deletes the
 * thread's representations and then the thread. It then deletes the account's messages and meta
 * threads by account column, and finally drops its references.
 */
package ru.pelraro.data.cmd.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;

import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.data.entities.MailThread;
import ru.pelraro.data.entities.MailThreadRepresentation;
import ru.pelraro.data.entities.MetaThread;
import ru.pelraro.util.ReferenceRepoFactory;

/**
 * Removes all stored mail items of an account: messages, threads with their representations,
 * meta threads and their references. Its count is the number of rows removed.
 */
public class ClearMailItemsDbCommand extends DatabaseCommandBase<String, MailMessage, Object> {

    private final ReferenceRepoFactory referenceRepoFactory;

    public ClearMailItemsDbCommand(Context context, String account, ReferenceRepoFactory referenceRepoFactory) {
        super(context, MailMessage.class, account);
        this.referenceRepoFactory = referenceRepoFactory;
    }

    @Override
    public AsyncDbHandler.CommonResponse<MailMessage, Object> execute(Dao<MailMessage, Object> dao) throws Exception {
        String account = getParams();
        int count = 0;
        Dao<MailThread, Object> threads = getDao(MailThread.class);
        Dao<MailThreadRepresentation, Object> representations = getDao(MailThreadRepresentation.class);
        // Representations are reached through each thread, so they are deleted before the thread
        // row they belong to.
        for (MailThread thread : threads.queryForEq(MailThread.COL_ACCOUNT, new SelectArg(account))) {
            count += representations.delete(thread.getMailThreadRepresentations());
            count += threads.delete(thread);
        }
        count += deleteOfAccount(dao, MailMessage.COL_ACCOUNT, account);
        count += deleteOfAccount(getDao(MetaThread.class), MetaThread.COL_ACCOUNT, account);
        // References are removed with a null folder id, unlike CleanLocalFolder, which passes its
        // folder. They add nothing to the count.
        referenceRepoFactory.removeReferences(this, account, null);
        return new AsyncDbHandler.CommonResponse<>(count);
    }

    /**
     * Deletes every row whose given column equals the account, bound as a query argument, and
     * returns the number of rows deleted.
     */
    static <T> int deleteOfAccount(Dao<T, Object> dao, String column, String account) throws java.sql.SQLException {
        com.j256.ormlite.stmt.DeleteBuilder<T, Object> delete = dao.deleteBuilder();
        delete.where().eq(column, new SelectArg(account));
        return delete.delete();
    }
}
