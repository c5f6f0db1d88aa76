package ru.pelraro.logic.content;

/**
 * Why loading a list of headers failed.
 */
public enum HeaderEventError {
    NULL, ERROR, CANCELED, NOT_MODIFIED, NO_EXECUTED, UNDEFINED, FOLDER_ACCESS_DENIED,
    ERROR_RETRY_LIMIT_EXCEEDED, IMAP_ACTIVATION_NOT_READY
}
