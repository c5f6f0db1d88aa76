package ru.pelraro.logic.content;

import ru.pelraro.serverapi.FolderState;

/**
 * What server commands take from a mailbox context: the login and the folder's access state.
 */
public final class MailboxContextUtil {

    private MailboxContextUtil() {
    }

    public static String getLogin(MailboxContext mailboxContext) {
        return mailboxContext.getProfile() == null ? null : mailboxContext.getProfile().getLogin();
    }

    public static FolderState getFolderState(MailboxContext mailboxContext) {
        return new FolderState(mailboxContext.getFolderId(), true);
    }
}
