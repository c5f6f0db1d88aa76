package ru.pelraro.data.cmd.server;

/**
 * Who started a server request: the app on its own (STANDARD), the user (MANUAL) or a background
 * sync (BACKGROUND).
 */
public enum RequestInitiator {
    STANDARD, MANUAL, BACKGROUND
}
