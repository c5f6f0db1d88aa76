/*
 * Overwrites seventeen display and state fields of a locally stored thread representation with the
 * values read from the server, one setter per field. Nothing is written to the database here, so a
 * caller that wants the change kept must save the local object through its DAO afterwards.
 */
package ru.pelraro.data.cmd.database;

import ru.pelraro.data.entities.MailThreadRepresentation;

/**
 * Copies a thread's representation in a folder read from the server onto the stored one (its row id
 * and thread stay).
 */
public class MailThreadRepresentationMapper {

    /**
     * The server object is only read and the local one only changed in memory; fields with no
     * setter call below keep whatever the local object held.
     */
    public void map(MailThreadRepresentation server, MailThreadRepresentation local) {
        local.setFolderId(server.getFolderId());
        local.setDate(server.getDate());
        local.setSubject(server.getSubject());
        local.setSnippet(server.getSnippet());
        local.setFrom(server.getFrom());
        local.setTo(server.getTo());
        local.setUnread(server.isUnread());
        local.setFlagged(server.isFlagged());
        local.setReplied(server.isReplied());
        local.setForwarded(server.isForwarded());
        local.setHasAttach(server.hasAttach());
        local.setNewsletter(server.isNewsletter());
        local.setPriority(server.getPriority());
        local.setMessagesCount(server.getMessagesCount());
        local.setLastMessageId(server.getLastMessageId());
        local.setMailPaymentsMeta(server.getMailPaymentsMeta());
        local.setTransactionCategory(server.getTransactionCategory());
    }
}
