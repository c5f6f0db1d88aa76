package ru.pelraro.logic.content;

import ru.pelraro.data.entities.MailboxProfile;

/**
 * The account (profile) and folder that mail operations act on.
 */
public interface MailboxContext {
    MailboxProfile getProfile();

    long getFolderId();

    MailboxCommandFactory getCommandFactory();

    <P> boolean isFeatureEnabled(MailFeature<P> feature, P... args);

    <P> boolean isFeatureSupported(MailFeature<P> feature, P... args);

    <P> boolean canPerform(MailFeature<P> feature, P... args);
}
