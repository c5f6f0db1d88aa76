package ru.pelraro.data.cmd.database;

/**
 * Selecting a message's content from the database; ContentType names the parts to select.
 */
public class SelectMailContent {

    public enum ContentType {
        EMPTY, HTML, PLAIN, ATTACHMENTS
    }
}
