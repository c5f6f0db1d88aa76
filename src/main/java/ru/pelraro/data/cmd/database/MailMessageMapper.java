package ru.pelraro.data.cmd.database;

import ru.pelraro.data.entities.MailMessage;

/**
 * Copies a message header read from the server onto the stored one (its id and account stay, and so
 * does its dirty mark: local changes not yet sent).
 */
public class MailMessageMapper {

    public void map(MailMessage server, MailMessage local) {
        local.setFolderId(server.getFolderId());
        local.setMailThreadId(server.getMailThreadId());
        local.setDate(server.getDate());
        local.setSubject(server.getSubject());
        local.setSnippet(server.getSnippet());
        local.setFrom(server.getFrom());
        local.setTo(server.getTo());
        local.setFlagged(server.isFlagged());
        local.setUnread(server.isUnread());
        local.setReplied(server.isReplied());
        local.setForwarded(server.isForwarded());
        local.setHasAttaches(server.hasAttaches());
        local.setNewsletter(server.isNewsletter());
        local.setPriority(server.getPriority());
        local.setMetaData(server.getMetaData());
        local.setMailPaymentsMeta(server.getMailPaymentsMeta());
        local.setTransactionCategory(server.getTransactionCategory());
    }
}
