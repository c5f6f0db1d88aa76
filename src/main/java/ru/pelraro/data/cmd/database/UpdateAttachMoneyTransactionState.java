package ru.pelraro.data.cmd.database;

import android.content.Context;

import ru.pelraro.data.entities.AttachMoney;

/**
 * Stores the transaction state of the money attachment with the given transaction id.
 */
public class UpdateAttachMoneyTransactionState extends UpdateAttachMoney<String> {

    public UpdateAttachMoneyTransactionState(Context context, Params<String> params) {
        super(context, AttachMoney.COL_TRANSACTION_STATE, params);
    }
}
