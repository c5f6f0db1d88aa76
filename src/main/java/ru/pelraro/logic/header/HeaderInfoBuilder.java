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

    /** A thread's row opens its last message in the folder. */
    public static HeaderInfo fromThread(MailThreadRepresentation representation) {
        MailThread thread = representation.getMailThread();
        return new HeaderInfo(thread == null ? null : thread.getAccountName(), representation.getLastMessageId(),
                representation.getFolderId());
    }

    public static HeaderInfo forSearch(HeaderInfo info, MailboxSearch search, boolean searchHeaderShown) {
        return new SearchHeaderInfo(info, search, searchHeaderShown);
    }

    public static HeaderInfo fromMailMessage(MailMessage message) {
        return new HeaderInfo(message.getAccountName(), message.getId(), message.getFolderId());
    }
}
