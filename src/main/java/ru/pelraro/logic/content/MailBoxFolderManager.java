package ru.pelraro.logic.content;

import java.util.List;

import ru.pelraro.data.entities.MailBoxFolder;

/**
 * The folders of the accounts as stored on the device.
 */
public interface MailBoxFolderManager {
    List<MailBoxFolder> getFolders(String login);
}
