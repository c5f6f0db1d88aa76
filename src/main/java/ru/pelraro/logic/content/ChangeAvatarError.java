package ru.pelraro.logic.content;

/**
 * Why changing the avatar failed.
 */
public enum ChangeAvatarError {
    NETWORK, TOO_LARGE, UNKNOWN
}
