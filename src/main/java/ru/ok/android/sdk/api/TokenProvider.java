package ru.ok.android.sdk.api;

/**
 * Hands the current access token to the SDK; null while there is none.
 */
public interface TokenProvider {
    String getToken();
}
