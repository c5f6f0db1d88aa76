package ru.pelraro.data.cmd.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import ru.pelraro.data.dao.MailDatabase;
import ru.pelraro.data.entities.MailThread;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandExecutor;
import ru.pelraro.mailbox.cmd.ExecutorSelector;
import ru.pelraro.utils.Locator;

/**
 * A command on the mail database, run on the arbiter's DATABASE executor (one at a time). A
 * failure is answered as a response with the error, not thrown.
 */
public abstract class DatabaseCommandBase<P, T, ID> extends Command<P, AsyncDbHandler.CommonResponse<T, ID>>
        implements DatabaseDaoProvider {

    private final Context context;
    private final Class<?> entityClass;

    public DatabaseCommandBase(Context context, Class<?> entityClass, P params) {
        super(params);
        this.context = context;
        this.entityClass = entityClass;
    }

    public static boolean statusOK(Object result) {
        return result instanceof AsyncDbHandler.CommonResponse
                && !((AsyncDbHandler.CommonResponse<?, ?>) result).hasError();
    }

    /** The values as query parameters, none written into the SQL text. */
    public static List<SelectArg> selectArgs(Collection<?> values) {
        List<SelectArg> args = new ArrayList<>();
        for (Object value : values) {
            args.add(new SelectArg(value));
        }
        return args;
    }

    /** The generated ids of an account's threads, as a subquery (no list of ids to bind). */
    public static QueryBuilder<MailThread, Object> accountThreads(Dao<MailThread, Object> threads, String account)
            throws SQLException {
        QueryBuilder<MailThread, Object> query = threads.queryBuilder().selectColumns("id");
        query.where().eq(MailThread.COL_ACCOUNT, new SelectArg(account));
        return query;
    }

    public Context getContext() {
        return context;
    }

    public abstract AsyncDbHandler.CommonResponse<T, ID> execute(Dao<T, ID> dao) throws Exception;

    @Override
    public <X> Dao<X, Object> getDao(Class<X> cls) {
        return Locator.from(context).locate(MailDatabase.class).getDao(cls);
    }

    @Override
    protected CommandExecutor selectCodeExecutor(ExecutorSelector selector) {
        return selector.getSingleCommandExecutor("DATABASE");
    }

    @Override
    @SuppressWarnings("unchecked")
    protected AsyncDbHandler.CommonResponse<T, ID> onExecute(ExecutorSelector selector) {
        try {
            return execute((Dao<T, ID>) (Dao<?, ?>) getDao(entityClass));
        } catch (Exception e) {
            return new AsyncDbHandler.CommonResponse<>(e);
        }
    }
}
