package ru.pelraro.data.cmd.database;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;

import ru.pelraro.data.entities.AttachMoney;

/**
 * Sets one column of the stored money attachment with the given transaction id. Its count is the
 * number of attachments changed (none when the transaction is not stored).
 */
public abstract class UpdateAttachMoney<V> extends DatabaseCommandBase<UpdateAttachMoney.Params<V>, AttachMoney, String> {

    private final String column;

    protected UpdateAttachMoney(Context context, String column, Params<V> params) {
        super(context, AttachMoney.class, params);
        this.column = column;
    }

    @Override
    public AsyncDbHandler.CommonResponse<AttachMoney, String> execute(Dao<AttachMoney, String> dao) throws Exception {
        Params<V> params = getParams();
        UpdateBuilder<AttachMoney, String> update = dao.updateBuilder();
        update.updateColumnValue(column, new SelectArg(params.value));
        update.where().eq(AttachMoney.COL_TRANSACTION_ID, new SelectArg(params.transactionId));
        return new AsyncDbHandler.CommonResponse<>(update.update());
    }

    public static class Params<V> {
        private final String transactionId;
        private final V value;

        public Params(String transactionId, V value) {
            this.transactionId = transactionId;
            this.value = value;
        }
    }
}
