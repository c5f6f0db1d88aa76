package ru.pelraro.logic.content;

/**
 * Where a mail list's loading stands.
 */
public enum MailItemListState {
    LOADING, LOADED, ERROR
}
