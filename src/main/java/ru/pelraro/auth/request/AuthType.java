package ru.pelraro.auth.request;

/**
 * The sign-in type that the server keeps for an account.
 */
public enum AuthType {
    PASSWORD, SMS;

    static AuthType from(String value) {
        for (AuthType type : values()) {
            if (type.name().equalsIgnoreCase(value)) {
                return type;
            }
        }
        return PASSWORD;
    }
}
