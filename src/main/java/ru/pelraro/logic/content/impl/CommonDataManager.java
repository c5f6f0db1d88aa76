package ru.pelraro.logic.content.impl;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.j256.ormlite.dao.Dao;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ru.pelraro.data.cmd.database.DatabaseDaoProvider;
import ru.pelraro.data.entities.MailboxProfile;
import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.data.entities.MailThreadRepresentation;
import ru.pelraro.logic.content.AccessibilityException;
import ru.pelraro.logic.content.DataManager;
import ru.pelraro.filemanager.thumbsource.ThumbnailSource;
import ru.pelraro.logic.content.ImageInfoProvider;
import ru.pelraro.logic.content.MailAttacheEntry;
import ru.pelraro.logic.content.MailFeature;
import ru.pelraro.logic.content.MailboxContext;
import ru.pelraro.logic.content.Permission;
import ru.pelraro.logic.content.SimpleCallback;
import ru.pelraro.logic.content.ThumbnailsRange;
import ru.pelraro.logic.repository.strategy.cache.MailEntitiesCache;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.ExecutorSelector;
import ru.pelraro.mailbox.cmd.OnCommandCompleted;
import ru.pelraro.mailbox.cmd.SingleCommandCallback;
import ru.pelraro.ui.fragments.mailbox.newmail.filepicker.LoadThumbnailsCommand;
import ru.pelraro.ui.fragments.mailbox.newmail.filepicker.ThumbnailViewModel;
import ru.pelraro.utils.Locator;

/**
 * The app's DataManager as the rest of the app obtains it ({@link #from}, registered in the
 * Locator by MailApplication), with the members its callers use beyond the interface.
 */
public abstract class CommonDataManager implements DataManager, DatabaseDaoProvider {

    /** The size of a mail list page. */
    public static final int PAGE_SIZE = 60;

    public static CommonDataManager from(Context context) {
        return Locator.locate(context, CommonDataManager.class);
    }

    public static CommonDataManager getInstance(Context context) {
        return from(context);
    }

    public abstract Context getApplicationContext();

    /** Makes the folder the current mailbox context's, in the selected account, and tells the context listeners. */
    public abstract void setCurrentFolder(long folderId);

    public Context getContext() {
        return getApplicationContext();
    }

    /** The selected account's login, or null with no account. */
    public String getActiveLogin() {
        return getCurrentLogin();
    }

    public String getSelectedLogin() {
        return getCurrentLogin();
    }

    public String getCurrentAccount() {
        return getCurrentLogin();
    }

    /** The account's first and last name as its AccountManager entry keeps them, else the login. */
    public String getAccountFullName(String login) {
        AccountManager manager = AccountManager.get(getApplicationContext());
        Account account = new Account(login, MailboxProfile.ACCOUNT_TYPE);
        String first = manager.getUserData(account, "account_key_first_name");
        String last = manager.getUserData(account, "account_key_last_name");
        String name = ((first == null ? "" : first) + " " + (last == null ? "" : last)).trim();
        return name.isEmpty() ? login : name;
    }

    /**
     * Keeps a signed-in account as the device's accounts are kept (password, names, access token,
     * transport) and selects it.
     */
    public void addSignedInAccount(String login, String password, String firstName, String lastName, String accessToken,
            MailboxProfile.TransportType transportType) {
        AccountManager manager = AccountManager.get(getApplicationContext());
        Account account = new Account(login, MailboxProfile.ACCOUNT_TYPE);
        Bundle data = new Bundle();
        data.putString("account_key_first_name", firstName);
        data.putString("account_key_last_name", lastName);
        data.putString(MailboxProfile.KEY_TRANSPORT, transportType.name());
        manager.addAccountExplicitly(account, password, data);
        manager.setAuthToken(account, MailboxProfile.AUTH_TOKEN_TYPE, accessToken);
        setCurrentLogin(login);
    }

    public MailboxProfile getProfile() {
        return getMailboxContext().getProfile();
    }

    /** The account's place among the accounts on the device, -1 when it is not there. */
    public int getAccountIndex(String login) {
        List<MailboxProfile> accounts = getAccounts();
        for (int i = 0; i < accounts.size(); i++) {
            if (accounts.get(i).getLogin().equals(login)) {
                return i;
            }
        }
        return -1;
    }

    public List<MailboxProfile> getMailboxProfiles() {
        return getAccounts();
    }

    @SafeVarargs
    public final <P> boolean isFeatureEnabled(MailboxProfile profile, MailFeature<P> feature, P... args) {
        return feature.isEnabled(profile, args);
    }

    /** Takes the account off the device. */
    public abstract void removeAccount(MailboxProfile profile);

    /** Asks the current mailbox; the arguments come as one array. */
    public final <P> boolean isFeatureSupported(MailFeature<P> feature, P[] args) {
        return getMailboxContext().isFeatureSupported(feature, args);
    }

    /** The phone, security and delete-account settings go through the mail API: not for IMAP accounts. */
    public boolean isPhoneSettingsAvailable(MailboxProfile profile) {
        return isFeatureEnabled(profile, MailFeature.SECURITY_SETTING);
    }

    public abstract MailEntitiesCache getEntitiesCache();

    public abstract ru.pelraro.data.cache.DoubledObjectCache getDoubledObjectCache();

    public abstract ExecutorSelector getExecutorSelector();

    @Override
    public abstract <T> Dao<T, Object> getDao(Class<T> cls);

    /**
     * Runs a command; the listener hears of its end on the main thread.
     */
    public abstract void submitCommand(Command<?, ?> command, OnCommandCompleted listener);

    /**
     * Runs a group of commands; the callback hears of each command's result, then the listener of
     * the group's end, on the main thread.
     */
    public abstract void submitCommandGroup(Command<?, ?> group, OnCommandCompleted listener, SingleCommandCallback callback);

    public abstract void loadThreadRepresentationsFor(String login, String threadId, SimpleCallback callback);

    /** The stored representation of the account's thread whose last message is messageId (that mail itself may not be stored), or null. */
    public abstract MailThreadRepresentation getLastMessageRepresentation(String login, String messageId);

    public abstract void notifyChange(Uri uri);

    /**
     * Names and sizes the picked files: an image content URI from its provider, a path from the
     * file itself. What is neither is left out.
     */
    @Override
    public void adaptAttachments(final ContentResolver contentResolver, final List<String> pathList, final AdaptAttachmentsCallback adaptAttachmentsListener) {
        List<MailAttacheEntry> attaches = new ArrayList<>();
        for (String path : pathList) {
            ImageInfoProvider.ImageInfo info = ImageInfoProvider.queryImageInfo(contentResolver, Uri.parse(path));
            File file = new File(path);
            if (info != null) {
                attaches.add(new MailAttacheEntry(path, info.getDisplayName(), info.getSize()));
            } else if (file.isFile()) {
                attaches.add(new MailAttacheEntry(path, file.getName(), file.length()));
            }
        }
        adaptAttachmentsListener.onAttachmentsAdapted(attaches);
    }

    /** Tells the given content provider's observers, the app's included, that its data may have changed. */
    public void refreshProvider(String authority) {
        notifyChange(Uri.parse("content://" + authority));
    }

    /** Whether a feature is on for the current account. */
    public FeatureChecker getFeatureChecker() {
        return new FeatureChecker() {
            @Override
            public <P> boolean isEnabled(MailFeature<P> feature) {
                return feature.isEnabled(getCurrentLogin() == null ? null : getProfile());
            }
        };
    }

    public interface FeatureChecker {
        <P> boolean isEnabled(MailFeature<P> feature);
    }

    /** Throws for the first of these permissions that the app doesn't hold. */
    public void checkPermissions(Permission[] permissions) throws AccessibilityException {
        for (Permission permission : permissions) {
            if (!permission.isGranted(getApplicationContext())) {
                throw new AccessibilityException("Permission not granted: " + permission.getName());
            }
        }
    }

    /** Runs LoadThumbnailsCommand; width is handed to it as the source's file types. */
    @Override
    @SuppressWarnings("unchecked")
    public void loadThumbnails(int width, ThumbnailSource fileSource, final Callback<LoadThumbnailsListener> callback) {
        final LoadThumbnailsCommand command = new LoadThumbnailsCommand(width, fileSource);
        submitCommand(command, done -> callback.handle(
                listener -> listener.onThumbnailsLoaded((ArrayList<ThumbnailViewModel>) command.getResult())));
    }

    /** Reports the indices in the range, ascending, whose files are gone from the device. */
    @Override
    public void updateThumbnails(ThumbnailsRange range, Callback<UpdateThumbnailsListener> callback) {
        final List<Integer> removed = new ArrayList<>();
        for (int i = range.getStart(); i < range.getEnd(); i++) {
            if (!new File(range.getThumbnails().get(i).getUri().getPath()).exists()) {
                removed.add(i);
            }
        }
        callback.handle(listener -> listener.onThumbnailsUpdated(removed));
    }

    /** Whether the selected account has the archive folder, so threads can be archived. */
    public boolean isArchiveAvailable() {
        try {
            for (MailBoxFolder folder : getFolders(null)) {
                if (folder.getId() == MailBoxFolder.FOLDER_ID_ARCHIVE) {
                    return true;
                }
            }
        } catch (AccessibilityException e) {
            // without access to the folders there is no archive to move to
        }
        return false;
    }
}
