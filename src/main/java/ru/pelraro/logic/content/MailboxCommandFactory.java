package ru.pelraro.logic.content;

import android.content.Context;

import ru.pelraro.mailbox.cmd.Command;

/**
 * Makes the mailbox's sync commands.
 */
public interface MailboxCommandFactory {
    /** Syncs the first page of a folder with the server. */
    Command<?, ?> createSyncFolderCommand(Context context, MailboxContext mailboxContext, long folderId);
}
