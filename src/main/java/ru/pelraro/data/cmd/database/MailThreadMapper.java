package ru.pelraro.data.cmd.database;

import java.sql.SQLException;

import ru.pelraro.data.entities.MailThread;

/**
 * Copies a thread read from the server onto the stored one: its smart-reply mark, and its order data
 * through the transaction metadata merger.
 */
public class MailThreadMapper {
    private final MergeThreads.TransactionMetaDataMerger transactionMetaDataMerger;

    public MailThreadMapper(MergeThreads.TransactionMetaDataMerger transactionMetaDataMerger) {
        this.transactionMetaDataMerger = transactionMetaDataMerger;
    }

    public void map(MailThread server, MailThread local) throws SQLException {
        local.setSmartReply(server.hasSmartReply());
        transactionMetaDataMerger.merge(server, local);
    }
}
