package ru.pelraro.logic.content;

/**
 * Told when the profiles (accounts) change.
 */
public interface MailboxProfileResourceObserver {
    void onProfilesChanged();
}
