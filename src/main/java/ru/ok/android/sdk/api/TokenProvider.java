package ru.ok.android.sdk.api;

/** The token that a session login is made with; null while there is none. */
public interface TokenProvider {
    String getToken();
}
