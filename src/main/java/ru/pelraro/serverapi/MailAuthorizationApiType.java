package ru.pelraro.serverapi;

/**
 * The server API a command talks to, which decides how its responses are read.
 */
public enum MailAuthorizationApiType {
    /** The REST API: the HTTP status tells the outcome, the body is JSON. */
    TORNADO
}
