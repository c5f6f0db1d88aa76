package ru.pelraro.logic.header;

import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.data.entities.MailThread;
import ru.pelraro.data.entities.MailThreadRepresentation;
import ru.pelraro.data.entities.MailboxSearch;

/**
 * Makes the HeaderInfo that opens a list item.
 */
public final class HeaderInfoBuilder {

    private HeaderInfoBuilder() {
    }

    /** A thread's row opens the thread (its messages in the folder), its last message first known. */
    public static HeaderInfo fromThread(MailThreadRepresentation representation) {
        MailThread thread = representation.getMailThread();
        return forThread(new HeaderInfo(thread == null ? null : thread.getAccountName(),
                representation.getLastMessageId(), representation.getFolderId()), thread == null ? null : thread.getId());
    }

    /** A message opened within its thread. */
    public static HeaderInfo forThread(HeaderInfo info, String threadId) {
        return new ThreadHeaderInfo(info, threadId);
    }

    public static HeaderInfo forSearch(HeaderInfo info, MailboxSearch search, boolean searchHeaderShown) {
        return new SearchHeaderInfo(info, search, searchHeaderShown);
    }

    public static HeaderInfo fromMailMessage(MailMessage message) {
        return new HeaderInfo(message.getAccountName(), message.getId(), message.getFolderId());
    }
}
