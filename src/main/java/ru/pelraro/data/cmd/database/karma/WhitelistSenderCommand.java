/*
 * Builds a KarmaWhitelist row from the account and sender when constructed, then inserts it
 * through the DAO that the base class passes to execute. The response carries the same row object
 * that was inserted.
 */
package ru.pelraro.data.cmd.database.karma;

import android.content.Context;

import com.j256.ormlite.dao.Dao;

import ru.pelraro.data.cmd.database.AsyncDbHandler;
import ru.pelraro.data.cmd.database.DatabaseCommandBase;
import ru.pelraro.logic.karma.KarmaWhitelist;

/**
 * Stores a sender in the account's karma whitelist.
 */
public class WhitelistSenderCommand extends DatabaseCommandBase<KarmaWhitelist, KarmaWhitelist, String> {

    public WhitelistSenderCommand(Context context, String account, String sender) {
        super(context, KarmaWhitelist.class, new KarmaWhitelist(account, sender));
    }

    @Override
    public AsyncDbHandler.CommonResponse<KarmaWhitelist, String> execute(Dao<KarmaWhitelist, String> dao) throws Exception {
        // This only inserts; it does not look for an existing row for the same pair first.
        dao.create(getParams());
        return new AsyncDbHandler.CommonResponse<>(getParams());
    }
}
