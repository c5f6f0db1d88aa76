package ru.pelraro.logic.cmd;

/**
 * A mark applied to selected mail list items.
 */
public enum MarkOperation {
    /** Marks the items read. */
    UNREAD_UNSET
}
