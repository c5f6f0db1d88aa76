package ru.pelraro.logic.header;

import ru.pelraro.data.entities.MailMessage;

/**
 * Makes the HeaderInfo that opens a list item.
 */
public final class HeaderInfoBuilder {

    private HeaderInfoBuilder() {
    }

    public static HeaderInfo fromMailMessage(MailMessage message) {
        return new HeaderInfo(message.getAccountName(), message.getId(), message.getFolderId());
    }
}
