package ru.pelraro.logic.content;

/**
 * An attachment of a message as the read screen lists it.
 */
public interface AttachInformation {
    String getPartId();

    String getFileName();

    long getFileSize();

    String getMessageId();
}
