/*
 * Holds one mailbox's profile, which may be null, and a folder id, and answers each feature
 * question by handing that profile and the arguments to the feature itself. Its command factory
 * builds a sync command for the first page (offset 0, PAGE_SIZE of 60) of whatever id it is given,
 * using the mailbox context passed to the factory rather than this one.
 */
package ru.pelraro.logic.content.impl;

import ru.pelraro.data.entities.MailboxProfile;
import ru.pelraro.logic.cmd.LoadMailsParams;
import ru.pelraro.logic.cmd.SyncMessagesCommand;
import ru.pelraro.logic.content.MailFeature;
import ru.pelraro.logic.content.MailboxCommandFactory;
import ru.pelraro.logic.content.MailboxContext;

/**
 * A mailbox context for one profile (or none) and folder, answering feature questions from the
 * profile.
 */
public class BaseMailboxContext implements MailboxContext {
    private final MailboxProfile profile;
    private final long folderId;

    public BaseMailboxContext(MailboxProfile profile) {
        // Without a folder the context carries folder id 0.
        this(profile, 0);
    }

    public BaseMailboxContext(MailboxProfile profile, long folderId) {
        this.profile = profile;
        this.folderId = folderId;
    }

    @Override
    public MailboxProfile getProfile() {
        return profile;
    }

    @Override
    public long getFolderId() {
        return folderId;
    }

    @Override
    public MailboxCommandFactory getCommandFactory() {
        return (context, mailboxContext, id) -> new SyncMessagesCommand(context,
                new LoadMailsParams<>(mailboxContext, id, 0, CommonDataManager.PAGE_SIZE));
    }

    @SafeVarargs
    @Override
    public final <P> boolean isFeatureEnabled(MailFeature<P> feature, P... args) {
        // All three checks give the same answer for a given feature and arguments, because each
        // one asks the feature with this context's profile.
        return feature.isEnabled(profile, args);
    }

    @SafeVarargs
    @Override
    public final <P> boolean isFeatureSupported(MailFeature<P> feature, P... args) {
        return feature.isEnabled(profile, args);
    }

    @SafeVarargs
    @Override
    public final <P> boolean canPerform(MailFeature<P> feature, P... args) {
        return feature.isEnabled(profile, args);
    }
}
