package ru.pelraro.auth;

/**
 * Whether the app signs accounts in itself.
 */
public class AuthenticatorConfig {

    private static final AuthenticatorConfig INSTANCE = new AuthenticatorConfig();

    public static AuthenticatorConfig getInstance() {
        return INSTANCE;
    }

    public boolean isAuthEnabled() {
        return true;
    }
}
