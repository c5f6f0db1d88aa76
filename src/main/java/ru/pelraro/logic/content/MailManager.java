package ru.pelraro.logic.content;

import ru.pelraro.data.entities.MailMessage;

/**
 * Messages of the accounts as stored on the device.
 */
public interface MailManager {
    MailMessage getMessage(String login, String messageId);
}
