/*
 * Resolves the selected account afresh on every call: the stored login counts only while an
 * account with that login is still on the device, and otherwise the first account is used. The
 * chosen folder is kept in memory, tied to the login it was chosen in. Account changes arrive
 * through an AccountManager listener that is registered on the main looper in the constructor and
 * removed by release. Each change is compared with the knownAccounts snapshot to tell the account,
 * profile and context listeners what changed. Commands run on the given ExecutorSelector and
 * report back on the main thread, and database SQLExceptions come out as IllegalStateException.
 */
package ru.pelraro.logic.content.impl;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import ru.pelraro.data.cmd.database.DatabaseCommandBase;
import ru.pelraro.data.dao.MailDatabase;
import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.data.entities.MailThread;
import ru.pelraro.data.entities.MailThreadRepresentation;
import ru.pelraro.data.entities.MailboxProfile;
import ru.pelraro.data.entities.MetaThread;
import ru.pelraro.logic.cmd.UndoController;
import ru.pelraro.logic.content.AccessCallBackHolder;
import ru.pelraro.logic.content.MailBoxFolderManager;
import ru.pelraro.logic.content.MailFeature;
import ru.pelraro.logic.content.MailManager;
import ru.pelraro.logic.content.MailboxContext;
import ru.pelraro.logic.content.MailboxContextUtil;
import ru.pelraro.logic.content.MailboxProfileResourceObserver;
import ru.pelraro.logic.content.MetaThreadManager;
import ru.pelraro.logic.content.SimpleCallback;
import ru.pelraro.logic.content.ThreadManager;
import ru.pelraro.logic.repository.MailEntityRepositoryFactory;
import ru.pelraro.logic.repository.strategy.cache.MailEntitiesCache;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.ExecutorSelector;
import ru.pelraro.mailbox.cmd.ObservableFuture;
import ru.pelraro.mailbox.cmd.OnCommandCompleted;
import ru.pelraro.mailbox.cmd.Schedulers;
import ru.pelraro.mailbox.cmd.SingleCommandCallback;
import ru.pelraro.serverapi.ServerCommandBase;
import ru.pelraro.serverapi.AuthorizedCommandImpl;
import ru.pelraro.serverapi.FolderState;
import ru.pelraro.ui.fragments.settings.pin.AccountManagerPinStorage;
import ru.pelraro.ui.fragments.settings.pin.PinCode;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Set;
import kotlin.Unit;
import ru.pelraro.config.Configuration;
import ru.pelraro.data.cmd.AttachRequest;
import ru.pelraro.data.cmd.database.AdvertisingContentInfo;
import ru.pelraro.data.cmd.database.SelectMailContent;
import ru.pelraro.data.cmd.server.AdsConfiguration;
import ru.pelraro.data.cmd.server.AttachesDownloadCmd;
import ru.pelraro.data.cmd.server.ChangeAvatarCommand;
import ru.pelraro.data.cmd.server.MessageAttachesRequestCommand;
import ru.pelraro.data.cmd.server.GetFoldersCommand;
import ru.pelraro.data.cmd.server.RequestInitiator;
import ru.pelraro.data.contact.Contact;
import ru.pelraro.data.contact.Phone;
import ru.pelraro.logic.content.Permission;
import android.database.Cursor;
import android.provider.ContactsContract;
import java.util.HashMap;
import ru.pelraro.data.dao.ContentObserver;
import ru.pelraro.data.cache.DoubledObjectCache;
import ru.pelraro.logic.cmd.RefreshMoneyAttachesCmd;
import ru.pelraro.logic.cmd.RemoveFolderMailItems;
import ru.pelraro.data.entities.AdsCard;
import ru.pelraro.data.entities.AdsStatistic;
import ru.pelraro.data.entities.AdvertisingBanner;
import ru.pelraro.data.entities.AdvertisingParameters;
import ru.pelraro.data.entities.AdvertisingUrl;
import ru.pelraro.data.entities.Alias;
import ru.pelraro.data.entities.Attach;
import ru.pelraro.data.entities.AttachLink;
import ru.pelraro.data.entities.AttachMoney;
import ru.pelraro.data.entities.BannersContent;
import ru.pelraro.data.entities.Filter;
import ru.pelraro.data.entities.MailMessageContent;
import ru.pelraro.data.entities.MailboxSearch;
import ru.pelraro.data.entities.RecentMailboxSearch;
import ru.pelraro.data.entities.SendMessagePersistParamsImpl;
import ru.pelraro.data.entities.SmartReplyInfo;
import ru.pelraro.filemanager.thumbsource.ThumbnailSource;
import ru.pelraro.logic.cmd.CalcImageAttachSizes;
import ru.pelraro.logic.cmd.CheckNewBase;
import ru.pelraro.logic.cmd.GetEmailsInAddressbookCmd;
import ru.pelraro.logic.header.HeaderInfo;
import ru.pelraro.logic.helpers.HelpersRepository;
import ru.pelraro.logic.mytarget.AppwallAdWrapper;
import ru.pelraro.logic.mytarget.MyTargetAdsManager;
import ru.pelraro.logic.pushfilters.FilterAccessor;
import ru.pelraro.logic.pushfilters.PushFilter;
import ru.pelraro.logic.sync.PushFolderSyncWorker;
import ru.pelraro.logic.usecase.CalculateCounterUseCase;
import ru.pelraro.logic.usecase.LoadConcreteListUseCase;
import ru.pelraro.logic.usecase.LoadFoldersUseCase;
import ru.pelraro.logic.usecase.LoadHeaderInfoUseCase;
import ru.pelraro.logic.usecase.LoadItemsUseCase;
import ru.pelraro.logic.usecase.LoadRepresentationUseCase;
import ru.pelraro.mailbox.cmd.Cancelable;
import ru.pelraro.mailbox.cmd.CommandStatus;
import ru.pelraro.mailbox.cmd.ProgressListener;
import ru.pelraro.mailbox.cmd.Result;
import ru.pelraro.ui.fragments.mailbox.FilterParameters;
import ru.pelraro.ui.fragments.mailbox.MailPalette;
import ru.pelraro.ui.fragments.mailbox.PeopleSearchSuggestion;
import ru.pelraro.ui.fragments.mailbox.newmail.filepicker.ThumbnailViewModel;
import ru.pelraro.ui.fragments.settings.pin.CheckPinStatus;
import ru.pelraro.ui.fragments.view.AddressViewModel;
import ru.pelraro.util.push.OrderPush;
import ru.pelraro.util.push.UpdatePaymentMetaPushMessage;
import ru.pelraro.logic.content.*;

/**
 * The app's data manager: the accounts are Android's (type com.my.mail), the selected one is kept
 * in preferences, mail lives in the mail database and commands run on the given executors.
 * Members that no job calls yet throw UnsupportedOperationException.
 */
public class DefaultDataManagerImpl extends CommonDataManager {

    /**
     * The same account type as MailboxProfile's, so that every lookup here goes through one set of
     * device accounts.
     */
    public static final String ACCOUNT_TYPE = MailboxProfile.ACCOUNT_TYPE;
    /**
     * The private preferences file that holds the selection, the per-login flags, the last sync
     * times and the first-launch flag.
     */
    public static final String PREFS = "data_manager";
    static final String KEY_SELECTED_LOGIN = "selected_login";
    /**
     * Keys for each login are this prefix with the login appended, for example KEY_LAST_SYNC +
     * login. The same applies to the threads, meta-threads and inactive keys.
     */
    static final String KEY_LAST_SYNC = "last_sync_";
    /**
     * getThreadManager reads this key with a default of true, so an account with no stored value
     * is shown in threads.
     */
    public static final String KEY_THREADS = "threads_enabled_";
    static final String KEY_META_THREADS = "meta_threads_enabled_";
    static final String KEY_FIRST_LAUNCH = "first_launch_done";
    /**
     * Holds true when an account is turned off, so an account with no stored value counts as
     * active.
     */
    static final String KEY_INACTIVE = "inactive_";

    private final Application application;
    private final AccountManager accountManager;
    private final SharedPreferences prefs;
    private final MailDatabase database;
    private final ExecutorSelector executorSelector;
    /**
     * Delivers the AccountManager callbacks and runs the tasks given to postTask, all on the main
     * looper.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MailEntitiesCache entitiesCache = new MailEntitiesCache();
    /**
     * When the doubled cache reports a change, only the observers whose content types include
     * MailMessage.CONTENT_TYPE are told.
     */
    private final DoubledObjectCache doubledObjectCache = new DoubledObjectCache(
            () -> notifyContentChanged(MailMessage.CONTENT_TYPE));
    private final UndoController undoController = new UndoController();
    private final AccountManagerPinStorage pinStorage;
    /**
     * Copy-on-write lists let a listener add or remove itself while a notification loop is running
     * over its list, and the loop still completes over the old contents.
     */
    private final List<AccountsChangeListener> accountsListeners = new CopyOnWriteArrayList<>();
    private final List<ContextChangedListener> contextListeners = new CopyOnWriteArrayList<>();
    private final List<MailboxProfileResourceObserver> profileObservers = new CopyOnWriteArrayList<>();
    private final List<OnFolderNotExistsListener> folderNotExistsListeners = new CopyOnWriteArrayList<>();
    private final List<ru.pelraro.data.dao.ContentObserver> contentObservers = new CopyOnWriteArrayList<>();
    /**
     * Kept in a field so that release removes the same instance that the constructor registered.
     */
    private final OnAccountsUpdateListener accountsUpdateListener = accounts -> onAccountsUpdated();
    /**
     * The accounts as they stood after the last onAccountsUpdated. The next update is compared
     * against this snapshot.
     */
    private List<MailboxProfile> knownAccounts;
    /**
     * Created lazily, once, inside getRepositoryFactory while holding this object's lock.
     */
    private MailEntityRepositoryFactory repositoryFactory;
    /** The folder picked in the selected account (folderLogin); another account starts at its inbox. */
    private volatile String folderLogin;
    /**
     * Volatile, so a folder set on one thread is visible to getCurrentMailbox on any other thread.
     */
    private volatile long folderId = MailBoxFolder.FOLDER_ID_INBOX;

    public DefaultDataManagerImpl(Application application, MailDatabase database, ExecutorSelector executorSelector) {
        this.application = application;
        this.accountManager = AccountManager.get(application);
        this.prefs = application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        this.database = database;
        this.executorSelector = executorSelector;
        this.pinStorage = new AccountManagerPinStorage(application, ACCOUNT_TYPE);
        // The snapshot is taken before the listener is registered, so the first update already has
        // a base to compare against.
        this.knownAccounts = getAccounts();
        // With updateImmediately set to false, registering does not itself trigger a callback.
        // Later callbacks run on mainHandler.
        accountManager.addOnAccountsUpdatedListener(accountsUpdateListener, mainHandler, false);
    }

    // Accounts and the selected one

    @Override
    public List<MailboxProfile> getAccounts() {
        // Builds new profile objects from the AccountManager on every call. Nothing is cached
        // here.
        List<MailboxProfile> profiles = new ArrayList<>();
        for (Account account : accountManager.getAccountsByType(ACCOUNT_TYPE)) {
            String transport = accountManager.getUserData(account, MailboxProfile.KEY_TRANSPORT);
            MailboxProfile profile = new MailboxProfile(account.name,
                    transport == null ? MailboxProfile.TransportType.HTTP : MailboxProfile.TransportType.valueOf(transport));
            profile.setTheme(accountManager.getUserData(account, MailboxProfile.KEY_THEME));
            profiles.add(profile);
        }
        return profiles;
    }

    @Override
    public List<MailboxProfile> getAllAccounts() {
        return getAccounts();
    }

    @Override
    public boolean hasAccounts() {
        // Counts the device accounts without building profiles for them.
        return accountManager.getAccountsByType(ACCOUNT_TYPE).length > 0;
    }

    @Override
    public MailboxProfile getAccount(String accountId) {
        // Linear search by login. A null accountId matches nothing, because equals(null) is false,
        // and the method then returns null.
        for (MailboxProfile profile : getAccounts()) {
            if (profile.getLogin().equals(accountId)) {
                return profile;
            }
        }
        return null;
    }

    @Override
    public MailboxProfile getAccountByLogin(String accountId) {
        return getAccount(accountId);
    }

    @Override
    public boolean isAccountExists(String accountId) {
        // The null check lets callers pass a missing login and get false back.
        return accountId != null && getAccount(accountId) != null;
    }

    @Override
    public boolean isProfileValid(MailboxProfile profile) {
        return profile != null && isAccountExists(profile.getLogin());
    }

    @Override
    public void removeAccount(MailboxProfile profile) {
        // Compares the accounts at once so listeners hear of the removal without waiting for the
        // platform callback. When that callback arrives later, knownAccounts is already current
        // and nothing is reported twice.
        accountManager.removeAccountExplicitly(profile.getAccount());
        onAccountsUpdated();
    }

    @Override
    public void reloadAccounts() {
        onAccountsUpdated();
    }

    @Override
    public void resetAccounts() {
        // Once the stored selection is gone, getCurrentLogin falls back to the first account. The
        // comparison below tells the context listeners if that changes the current login.
        prefs.edit().remove(KEY_SELECTED_LOGIN).apply();
        onAccountsUpdated();
    }

    /**
     * Tells the listeners which accounts came and went since the last look, and the context
     * listeners of the new selection when the selected account went.
     */
    private void onAccountsUpdated() {
        // The previous current login is resolved against the old snapshot, so an account removed
        // just now still counts as the previous one. Example: accounts [A, B] with B selected; B
        // is removed, so before is B, after is A, and the context listeners are told.
        String before = currentLoginAmong(knownAccounts);
        List<MailboxProfile> now = getAccounts();
        for (MailboxProfile profile : now) {
            // Membership is tested with MailboxProfile.equals, so additions and removals are found
            // by that comparison.
            if (!knownAccounts.contains(profile)) {
                for (AccountsChangeListener l : accountsListeners) {
                    l.onAccountAdded(profile);
                }
            }
        }
        // Removals are reported after all additions, each to every account listener.
        for (MailboxProfile profile : knownAccounts) {
            if (!now.contains(profile)) {
                for (AccountsChangeListener l : accountsListeners) {
                    l.onAccountRemoved(profile);
                }
            }
        }
        // The snapshot is replaced before the profile observers and the context check run, so a
        // later call compares against the new list.
        knownAccounts = now;
        for (MailboxProfileResourceObserver observer : profileObservers) {
            observer.onProfilesChanged();
        }
        String after = getCurrentLogin();
        // Null-safe comparison. It notifies when no account becomes some account, some account
        // becomes none, or the login changes.
        if (after == null ? before != null : !after.equals(before)) {
            notifyContextChanged();
        }
    }

    private String currentLoginAmong(List<MailboxProfile> accounts) {
        // The stored selection is returned only if some account in the given list has that login.
        String selected = prefs.getString(KEY_SELECTED_LOGIN, null);
        for (MailboxProfile profile : accounts) {
            if (profile.getLogin().equals(selected)) {
                return selected;
            }
        }
        // Falls back to the first account in AccountManager order, and to null when there are no
        // accounts.
        return accounts.isEmpty() ? null : accounts.get(0).getLogin();
    }

    /**
     * The selected account if it is still on the device, else the first account, else null.
     */
    @Override
    public String getCurrentLogin() {
        return currentLoginAmong(getAccounts());
    }

    @Override
    public String getCurrentEmail() {
        return getCurrentLogin();
    }

    @Override
    public void setCurrentLogin(String accountId) {
        // The current login is read before the write so the change can be detected.
        String before = getCurrentLogin();
        prefs.edit().putString(KEY_SELECTED_LOGIN, accountId).apply();
        // Passing null, or the login that is already current, stores the value without notifying.
        // Any other login notifies the context listeners even if no such account exists.
        if (accountId != null && !accountId.equals(before)) {
            notifyContextChanged();
        }
    }

    @Override
    public void setCurrentAccount(MailboxProfile profile) {
        setCurrentLogin(profile.getLogin());
    }

    @Override
    public void setCurrentFolder(long folderId) {
        // Stores the login together with the folder, so the folder applies only while that account
        // stays selected.
        this.folderLogin = getCurrentLogin();
        this.folderId = folderId;
        // Notifies on every call, even when the folder is unchanged.
        notifyContextChanged();
    }

    @Override
    public MailboxContext getCurrentMailbox() {
        String login = getCurrentLogin();
        // With no account the context has a null profile and folder 0. Example: folder 5 is set
        // while A is selected; switching to B gives the inbox; switching back to A gives folder 5
        // again, because folderLogin is still A.
        return login == null ? new BaseMailboxContext(null) : new BaseMailboxContext(getAccount(login),
                login.equals(folderLogin) ? folderId : MailBoxFolder.FOLDER_ID_INBOX);
    }

    @Override
    public MailboxContext getMailboxContext() {
        return getCurrentMailbox();
    }

    private void notifyContextChanged() {
        // The context is built once, and every listener receives the same instance.
        MailboxContext context = getCurrentMailbox();
        for (ContextChangedListener l : contextListeners) {
            l.onContextChanged(context);
        }
    }

    @Override
    public void addAccountsListener(AccountsChangeListener listener) {
        accountsListeners.add(listener);
    }

    @Override
    public void removeAccountsListener(AccountsChangeListener listener) {
        accountsListeners.remove(listener);
    }

    @Override
    public void addContextListener(ContextChangedListener listener) {
        contextListeners.add(listener);
    }

    @Override
    public void removeContextListener(ContextChangedListener listener) {
        contextListeners.remove(listener);
    }

    @Override
    public void addProfileObserver(MailboxProfileResourceObserver observer) {
        profileObservers.add(observer);
    }

    @Override
    public void removeProfileObserver(MailboxProfileResourceObserver observer) {
        profileObservers.remove(observer);
    }

    @Override
    public void addFolderNotExistsListener(OnFolderNotExistsListener listener) {
        folderNotExistsListeners.add(listener);
    }

    @Override
    public void removeFolderNotExistsListener(OnFolderNotExistsListener listener) {
        folderNotExistsListeners.remove(listener);
    }

    @Override
    public void registerObserver(ru.pelraro.data.dao.ContentObserver contentObserver) {
        contentObservers.add(contentObserver);
    }

    @Override
    public void unregisterObserver(ru.pelraro.data.dao.ContentObserver contentObserver) {
        contentObservers.remove(contentObserver);
    }

    @Override
    public void notifyChange(Uri uri) {
        // First the platform ContentResolver is told, with no observer excluded. Then every
        // registered observer is called, whatever content types it declares.
        application.getContentResolver().notifyChange(uri, null);
        for (ru.pelraro.data.dao.ContentObserver observer : contentObservers) {
            observer.onContentChanged();
        }
    }

    /** Tells the observers of the given content type that its rows changed. */
    void notifyContentChanged(String contentType) {
        // Unlike notifyChange, only observers whose declared types include contentType are called.
        for (ru.pelraro.data.dao.ContentObserver observer : contentObservers) {
            if (java.util.Arrays.asList(observer.getContentTypes()).contains(contentType)) {
                observer.onContentChanged();
            }
        }
    }

    @Override
    public String getAuthToken(String login) {
        // peekAuthToken returns the cached token or null. It never asks the user or the
        // authenticator.
        return accountManager.peekAuthToken(new Account(login, ACCOUNT_TYPE), MailboxProfile.AUTH_TOKEN_TYPE);
    }

    @Override
    public void updateCredentials(String email, String token) {
        accountManager.setAuthToken(new Account(email, ACCOUNT_TYPE), MailboxProfile.AUTH_TOKEN_TYPE, token);
    }

    @Override
    public void setAccountActive(String login, boolean isActive) {
        // Stored inverted under the inactive key, so setAccountActive(login, true) writes false.
        prefs.edit().putBoolean(KEY_INACTIVE + login, !isActive).apply();
    }

    @Override
    public boolean isAccountActive(MailboxProfile profile) {
        // The account must be on the device and not turned off. A removed account is inactive even
        // if its flag is still stored.
        return isAccountExists(profile.getLogin()) && !prefs.getBoolean(KEY_INACTIVE + profile.getLogin(), false);
    }

    @Override
    public void setMailboxActive(MailboxContext mailboxContext, boolean isActive) {
        setAccountActive(mailboxContext.getProfile().getLogin(), isActive);
    }

    @Override
    public boolean isMailboxActive(MailboxContext mailboxContext) {
        // A context without a profile is inactive.
        return mailboxContext.getProfile() != null && isAccountActive(mailboxContext.getProfile());
    }

    // PIN

    @Override
    public AccountManagerPinStorage getPinStorage() {
        return pinStorage;
    }

    @Override
    public boolean isPinEnabled() {
        // The PIN lives in account manager storage. Setting and checking it happen synchronously,
        // and the callback runs on the caller's thread.
        return pinStorage.hasPin();
    }

    @Override
    public void setPin(PinCode pinCode, Callback<OnCompleteListener> callback) {
        pinStorage.setPin(pinCode);
        // The completion is handed over only after pinStorage.setPin returns. An exception from
        // the storage reaches the caller instead.
        callback.handle(OnCompleteListener::onCompleted);
    }

    @Override
    public void checkPin(PinCode pinCode, Callback<CheckPinListener> callback) {
        ru.pelraro.ui.fragments.settings.pin.CheckPinStatus status = pinStorage.checkPin(pinCode);
        callback.handle(l -> l.onPinChecked(status));
    }

    // Features

    @SafeVarargs
    @Override
    public final <P> boolean isFeatureEnabled(MailFeature<P> feature, P... arg) {
        // Resolved through the current mailbox context, so it answers for the current login's
        // profile.
        return getMailboxContext().isFeatureEnabled(feature, arg);
    }

    // Folders and mail in the database

    private <T> Dao<T, Object> dao(Class<T> cls) {
        return database.getDao(cls);
    }

    @Override
    public <T> Dao<T, Object> getDao(Class<T> cls) {
        return dao(cls);
    }

    private List<MailBoxFolder> foldersOf(String login) {
        // No login means no folders; the database is not queried.
        if (login == null) {
            return Collections.emptyList();
        }
        try {
            // SelectArg binds the login as a query parameter instead of pasting it into the SQL.
            return dao(MailBoxFolder.class).queryForEq(MailBoxFolder.COL_ACCOUNT, new SelectArg(login));
        } catch (SQLException e) {
            // Database failures become unchecked exceptions, so callers see an
            // IllegalStateException and no SQLException.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public List<MailBoxFolder> getFolders(AccessCallBackHolder holder) {
        return foldersOf(getCurrentLogin());
    }

    @Override
    public List<MailBoxFolder> getSystemFolders(AccessCallBackHolder holder) {
        // These five ids count as system folders. The result keeps the order of the database rows,
        // not the order of this list.
        List<Long> system = Arrays.asList(MailBoxFolder.FOLDER_ID_INBOX, MailBoxFolder.FOLDER_ID_SPAM,
                MailBoxFolder.FOLDER_ID_SENT, MailBoxFolder.FOLDER_ID_DRAFTS, MailBoxFolder.FOLDER_ID_TRASH);
        List<MailBoxFolder> result = new ArrayList<>();
        for (MailBoxFolder folder : foldersOf(getCurrentLogin())) {
            if (system.contains(folder.getId())) {
                result.add(folder);
            }
        }
        return result;
    }

    @Override
    public MailBoxFolder getFolder(AccessCallBackHolder holder, long id) {
        // Looks in the current context's folders. With no account the profile is null and the
        // result is null.
        return getFolderForProfile(holder, id, getMailboxContext().getProfile());
    }

    @Override
    public MailBoxFolder getFolderForProfile(AccessCallBackHolder holder, long id, MailboxProfile profile) {
        // A folder of another account with the same id is never returned, because only the
        // profile's own rows are searched.
        for (MailBoxFolder folder : foldersOf(profile == null ? null : profile.getLogin())) {
            if (folder.getId() == id) {
                return folder;
            }
        }
        return null;
    }

    @Override
    public void loadFolders(String accountId, Callback<LoadFoldersListener> callback) {
        // The query and the callback both run later on the main thread through postTask, never
        // within the caller's stack.
        postTask(() -> {
            List<MailBoxFolder> folders = foldersOf(accountId);
            callback.handle(l -> {
                // An account with no stored folders is reported through onFoldersEmpty rather than
                // an empty list.
                if (folders.isEmpty()) {
                    l.onFoldersEmpty();
                } else {
                    l.onFoldersLoaded(folders);
                }
            });
        });
    }

    @Override
    public void updateFolder(MailBoxFolder folder) {
        try {
            // createOrUpdate inserts the row, or updates it when a row with the same id exists.
            dao(MailBoxFolder.class).createOrUpdate(folder);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public MailBoxFolderManager getFolderManager() {
        // The folder manager answers for any login it is given, not only the current one.
        return this::foldersOf;
    }

    @Override
    public MailThread getThread(AccessCallBackHolder holder, String threadId) {
        try {
            // Only the current account's thread with that id. queryForFirst gives null when none
            // is stored.
            return dao(MailThread.class).queryBuilder().where().eq(MailThread.COL_ACCOUNT, new SelectArg(getCurrentLogin()))
                    .and().eq(MailThread.COL_ID, new SelectArg(threadId)).queryForFirst();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public MailMessage getMessage(String accountId, String messageId) {
        try {
            return dao(MailMessage.class).queryBuilder().where().eq(MailMessage.COL_ACCOUNT, new SelectArg(accountId))
                    .and().eq(MailMessage.COL_ID, new SelectArg(messageId)).queryForFirst();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public MailThreadRepresentation getLastMessageRepresentation(String login, String messageId) {
        try {
            QueryBuilder<MailThread, Object> threads = dao(MailThread.class).queryBuilder();
            threads.where().eq(MailThread.COL_ACCOUNT, new SelectArg(login));
            // The join limits the representations to those whose thread belongs to the login,
            // since a message id alone does not name the account.
            return dao(MailThreadRepresentation.class).queryBuilder().join(threads).where()
                    .eq(MailThreadRepresentation.COL_LAST_MESSAGE_ID, new SelectArg(messageId)).queryForFirst();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public MailManager getMailManager() {
        // The mail manager looks messages up by account and id, returning null when the message is
        // not stored.
        return this::getMessage;
    }

    private List<MailThreadRepresentation> representationsOf(String login, String threadId) {
        try {
            MailThread thread = dao(MailThread.class).queryBuilder().where().eq(MailThread.COL_ACCOUNT, new SelectArg(login))
                    .and().eq(MailThread.COL_ID, new SelectArg(threadId)).queryForFirst();
            // A thread that is not stored gives an empty list. A stored thread's representations
            // are copied into a new list.
            return thread == null ? Collections.emptyList() : new ArrayList<>(thread.getMailThreadRepresentations());
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void getThreadRepresentations(String accountId, String threadId, Callback<LoadThreadRepresentationsListener> callback) {
        // Runs synchronously on the caller's thread. An empty result is reported as
        // onRepresentationsEmpty.
        List<MailThreadRepresentation> representations = representationsOf(accountId, threadId);
        callback.handle(l -> {
            if (representations.isEmpty()) {
                l.onRepresentationsEmpty();
            } else {
                l.onRepresentationsLoaded(representations);
            }
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public void loadThreadRepresentationsFor(String login, String threadId, SimpleCallback callback) {
        // The double cast compiles without a check of the listener type. The object passed in must
        // also be a Callback, otherwise the cast throws ClassCastException.
        getThreadRepresentations(login, threadId, (Callback<LoadThreadRepresentationsListener>) (Callback<?>) callback);
    }

    @Override
    public MetaThreadManager getMetaThreadManager() {
        return new MetaThreadManager() {
            @Override
            public MetaThread getMetaThread(String login, long syncedSince) {
                try {
                    // The first meta thread of the login whose last sync is at or after
                    // syncedSince, or null.
                    return dao(MetaThread.class).queryBuilder().where().eq(MetaThread.COL_ACCOUNT, new SelectArg(login))
                            .and().ge(MetaThread.COL_LAST_SYNC, new SelectArg(syncedSince)).queryForFirst();
                } catch (SQLException e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public boolean isMetaThreadsEnabled(String login) {
                // Meta threads are off for a login until setMetaThreadsEnabled stores true for it.
                return prefs.getBoolean(KEY_META_THREADS + login, false);
            }

            @Override
            public void setMetaThreadsEnabled(String login, boolean enabled) {
                prefs.edit().putBoolean(KEY_META_THREADS + login, enabled).apply();
            }
        };
    }

    @Override
    public ThreadManager getThreadManager() {
        // The manager reads preferences on every call, so a change is seen at once.
        return login -> prefs.getBoolean(KEY_THREADS + login, true);
    }

    @Override
    public void setMetaThreadsOption(boolean isEnabled, String accountId, MetaThreadsOptionChangeListener callback) {
        throw new UnsupportedOperationException("setMetaThreadsOption");
    }

    @Override
    public MailEntityRepositoryFactory getRepositoryFactory() {
        // The lock ensures that only one factory is created even when several threads ask at the
        // same time.
        synchronized (this) {
            if (repositoryFactory == null) {
                // The factory receives this manager both directly and through an AccessorFactory
                // built on it.
                repositoryFactory = new MailEntityRepositoryFactory(application, this, new AccessorFactory(this));
            }
            return repositoryFactory;
        }
    }

    @Override
    public MailEntitiesCache getEntitiesCache() {
        return entitiesCache;
    }

    @Override
    public DoubledObjectCache getDoubledObjectCache() {
        return doubledObjectCache;
    }

    // Sync bookkeeping

    @Override
    public long getLastSyncTime() {
        String login = getCurrentLogin();
        // No account and no recorded sync both give 0.
        return login == null ? 0 : prefs.getLong(KEY_LAST_SYNC + login, 0);
    }

    @Override
    public void updateLastSyncTime(String login, long time) {
        prefs.edit().putLong(KEY_LAST_SYNC + login, time).apply();
    }

    @Override
    public boolean isFirstLaunch() {
        // True only the first time the method is called for this preferences file. Each call
        // writes the flag, so the second call returns false.
        boolean first = !prefs.getBoolean(KEY_FIRST_LAUNCH, false);
        prefs.edit().putBoolean(KEY_FIRST_LAUNCH, true).apply();
        return first;
    }

    // Running commands

    @Override
    public ExecutorSelector getExecutorSelector() {
        return executorSelector;
    }

    @Override
    public void submitCommand(Command<?, ?> command, OnCommandCompleted listener) {
        // The command's result is not inspected. The listener gets the command itself on the main
        // thread and reads the result from it.
        command.execute(executorSelector).observeResult(Schedulers.mainThread(), result -> listener.onCommandCompleted(command));
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void submitCommandGroup(Command<?, ?> group, OnCommandCompleted listener, SingleCommandCallback callback) {
        group.execute(executorSelector).observeResult(Schedulers.mainThread(), result -> {
            // When the group yields a Map from command to result, each entry goes to the callback
            // before the group listener runs. With any other result only the listener is called.
            if (result instanceof Map) {
                for (Map.Entry<Command<?, ?>, Object> e : ((Map<Command<?, ?>, Object>) result).entrySet()) {
                    callback.onCommandComplete((Command) e.getKey(), e.getValue());
                }
            }
            listener.onCommandCompleted(group);
        });
    }

    @Override
    public void postTask(Runnable runnable) {
        // The runnable is queued even when the caller is already on the main thread, so it runs
        // after the current message.
        mainHandler.post(runnable);
    }

    @Override
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No ConnectivityManager, or no active network, counts as offline.
        return info != null && info.isConnected();
    }

    @Override
    public boolean isInitialized() {
        return true;
    }

    @Override
    public void release() {
        // After this call the manager no longer hears of account changes. Listeners are told only
        // through the methods here that compare accounts themselves.
        accountManager.removeOnAccountsUpdatedListener(accountsUpdateListener);
    }

    @Override
    public UndoController getUndoController() {
        return undoController;
    }

    @Override
    public Application getApplication() {
        return application;
    }

    @Override
    public Context getApplicationContext() {
        return application;
    }

    // Members no job calls yet

    @Override
    public UserMailCloudInfo getCloudInfo(MailboxContext mailboxContext) {
        throw new UnsupportedOperationException("getCloudInfo");
    }

    @Override
    public LoadConcreteListUseCase<MailMessage, Long> loadMessagesById(AccessCallBackHolder accessCallBackHolder, Long folderId, boolean onlyUnread) {
        throw new UnsupportedOperationException("loadMessagesById");
    }

    @Override
    public LoadConcreteListUseCase<MailMessage, String> loadMessagesByKey(AccessCallBackHolder accessCallBackHolder, String condition, boolean useNet) {
        throw new UnsupportedOperationException("loadMessagesByKey");
    }

    @Override
    public LoadConcreteListUseCase<MailMessage, MailboxSearch> loadSearchMessages(AccessCallBackHolder accessCallBackHolder, MailboxSearch mailboxSearch, boolean force, boolean onlyLocal) {
        throw new UnsupportedOperationException("loadSearchMessages");
    }

    @Override
    public LoadFoldersUseCase loadFoldersUseCase(AccessCallBackHolder accessCallBackHolder, boolean force) {
        throw new UnsupportedOperationException("loadFoldersUseCase");
    }

    @Override
    public LoadHeaderInfoUseCase loadHeaderInfo(AccessCallBackHolder accessCallBackHolder, HeaderInfo headerInfo) {
        throw new UnsupportedOperationException("loadHeaderInfo");
    }

    @Override
    public LoadRepresentationUseCase loadRepresentation(AccessCallBackHolder accessCallBackHolder, long folderId, String threadId) {
        throw new UnsupportedOperationException("loadRepresentation");
    }

    @Override
    public LoadConcreteListUseCase<MailThreadRepresentation, Long> loadThreadRepresentations( AccessCallBackHolder accessCallBackHolder, Long folderId, boolean useNet) {
        throw new UnsupportedOperationException("loadThreadRepresentations");
    }

    @Override
    public Cancelable changeAvatar(String accountId, AccessCallBackHolder accessCallBackHolder, String avatarUrl, ProgressListener<ChangeAvatarCommand.ProgressData> progressListener, Callback<ChangeAvatarListener> callback) throws AccessibilityException {
        throw new UnsupportedOperationException("changeAvatar");
    }

    @Override
    public Cancelable calcImageAttachSizes(ArrayList<MailAttacheEntry> attaches, Callback<ImageAttachSizesListener> callback) {
        throw new UnsupportedOperationException("calcImageAttachSizes");
    }

    @Override
    public Cancelable downloadAttaches(AccessCallBackHolder accessCallBackHolder, Collection<AttachInformation> attaches, String login, String folderId, Uri uri, ProgressListener<AttachesDownloadCmd.ProgressHolder> progressListener, Callback<LoadAttachListener> callback) throws AccessibilityException {
        // each attachment from the mail API into a file of its name in the folder, one after another; a save stops
        // at one that is not saved (or when cancelled) and reports the failure
        callback.handle(LoadAttachListener::onAttachLoadStarted);
        // The sum of all attachment sizes is the denominator for progress.
        long total = 0;
        for (AttachInformation attach : attaches) {
            total += attach.getFileSize();
        }
        // The command captures this copy, because total is reassigned in the loop and cannot be
        // captured itself.
        long size = total;
        // The command's parameters are null; everything it needs comes from the captured
        // arguments.
        Command<Void, Map<String, AttachRequest.Result>> download = new Command<Void, Map<String, AttachRequest.Result>>(null) {
            @Override
            protected Map<String, AttachRequest.Result> onExecute(ExecutorSelector selector) throws Exception {
                Map<String, AttachRequest.Result> results = new HashMap<>();
                long loaded = 0;
                // Creates the destination folder and any missing parents. If it already exists
                // this has no effect.
                new File(uri.getPath()).mkdirs();
                for (AttachInformation attach : attaches) {
                    // Only the last segment of the attachment's name is used, so a name such as
                    // a/b/c.pdf is saved as c.pdf directly in the folder.
                    File file = new File(uri.getPath(), new File(attach.getFileName()).getName());
                    // Cancellation is checked before each attachment, so a running download ends
                    // at the next boundary. folderId must be numeric, or parseLong throws
                    // NumberFormatException. Files already written stay on disk.
                    if (isCancelled() || !ServerCommandBase.statusOK(new AttachesDownloadCmd(application, new AttachesDownloadCmd.Params(
                            attach, file, login, new FolderState(Long.parseLong(folderId), true))).executeInline(selector))) {
                        throw new IOException("not saved: " + file);
                    }
                    // Results are keyed by the attachment's part id.
                    results.put(attach.getPartId(), new AttachRequest.Result(file.getPath(), true));
                    loaded += attach.getFileSize();
                    if (progressListener != null) {
                        // Progress is reported after each file. Example: files of 100, 200 and 300
                        // bytes report 100/600, 300/600 and 600/600.
                        progressListener.updateProgress(new AttachesDownloadCmd.ProgressHolder(loaded, size));
                    }
                }
                return results;
            }
        };
        // On the main thread, a null result is reported as onAttachLoadFailed and any map as
        // onAttachesLoaded.
        download.execute(executorSelector).observeResult(Schedulers.mainThread(), results -> callback.handle(
                results == null ? LoadAttachListener::onAttachLoadFailed : listener -> listener.onAttachesLoaded(results)));
        // The returned Cancelable cancels the command, which the loop notices before the next
        // attachment.
        return download::cancel;
    }

    @Override
    public Cancelable shareApp(AccessCallBackHolder accessCallBackHolder, Command wrapper, Callback<ShareAppListener> shareAppListener) throws AccessibilityException {
        throw new UnsupportedOperationException("shareApp");
    }

    @Override
    public Cancelable uploadAvatar(MailboxContext mailboxContext, String filepath, ProgressListener<ChangeAvatarCommand.ProgressData> progressListener, OnCommandCompleted onCommandCompleted) {
        throw new UnsupportedOperationException("uploadAvatar");
    }

    @Override
    public ObservableFuture<CommandStatus<?>> handleIntent(Intent intent) {
        throw new UnsupportedOperationException("handleIntent");
    }

    @Override
    public ObservableFuture<CommandStatus<?>> processIntent(Intent intent) {
        throw new UnsupportedOperationException("processIntent");
    }

    @Override
    public ObservableFuture<CommandStatus<?>> handleBundle(Bundle bundle) {
        throw new UnsupportedOperationException("handleBundle");
    }

    @Override
    public ObservableFuture<CommandStatus<?>> processBundle(Bundle bundle) {
        throw new UnsupportedOperationException("processBundle");
    }

    @Override
    public ObservableFuture<CommandStatus<?>> checkPackages(List<Configuration.PackageCheckerItem> packages) {
        throw new UnsupportedOperationException("checkPackages");
    }

    @Override
    public ObservableFuture<?> syncEntries(Set<PushFolderSyncWorker.SyncEntry> entries) {
        throw new UnsupportedOperationException("syncEntries");
    }

    @Override
    public ObservableFuture<CommandStatus<?>> processOrderPush(OrderPush orderPush) {
        throw new UnsupportedOperationException("processOrderPush");
    }

    @Override
    public ObservableFuture<CommandStatus<?>> processPaymentPush(UpdatePaymentMetaPushMessage updatePaymentPush) {
        throw new UnsupportedOperationException("processPaymentPush");
    }

    @Override
    public boolean isAccountLinked(String accountId) {
        // An account on the device whose mail the app keeps up (not turned off).
        MailboxProfile profile = getAccount(accountId);
        // Linked means on the device and not turned off.
        return profile != null && isAccountActive(profile);
    }

    @Override
    public boolean isAccountLocked(String accountId) {
        throw new UnsupportedOperationException("isAccountLocked");
    }

    @Override
    public boolean isFolderSynced(String accountId) {
        throw new UnsupportedOperationException("isFolderSynced");
    }

    @Override
    public boolean isAccountSynced(String accountId) {
        throw new UnsupportedOperationException("isAccountSynced");
    }

    @Override
    public boolean isSyncing() {
        throw new UnsupportedOperationException("isSyncing");
    }

    @Override
    public void startSync() {
        throw new UnsupportedOperationException("startSync");
    }

    @Override
    public void stopSync() {
        throw new UnsupportedOperationException("stopSync");
    }

    @Override
    public void syncAccount(Account account, String authority, Bundle extras) {
        throw new UnsupportedOperationException("syncAccount");
    }

    @Override
    public void requestSync(Account account, String authority, Bundle extras) {
        throw new UnsupportedOperationException("requestSync");
    }

    @Override
    public Date getLastUpdate() {
        throw new UnsupportedOperationException("getLastUpdate");
    }

    @Override
    public void setLastUpdate(Date date) {
        throw new UnsupportedOperationException("setLastUpdate");
    }

    @Override
    public ObservableFuture<CommandStatus<?>> syncFolders() {
        // Syncs the folders of whichever account is current at the moment of the call.
        return syncAccountFolders(getCurrentLogin());
    }

    @Override
    public ObservableFuture<CommandStatus<?>> syncMessages() {
        throw new UnsupportedOperationException("syncMessages");
    }

    @Override
    public ObservableFuture<CommandStatus<?>> syncContacts() {
        throw new UnsupportedOperationException("syncContacts");
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public ObservableFuture<CommandStatus<?>> syncSettings() {
        // The account's user data, and with it the meta-thread option.
        return (ObservableFuture) new ru.pelraro.logic.cmd.RefreshUserDataAndMetaThreadsCommand(application, getMailboxContext())
                .execute(executorSelector);
    }

    @Override
    public ObservableFuture<CommandStatus<?>> syncFilters() {
        throw new UnsupportedOperationException("syncFilters");
    }

    @Override
    public ObservableFuture<CommandStatus<?>> syncAttaches() {
        throw new UnsupportedOperationException("syncAttaches");
    }

    @Override
    public ObservableFuture<Result<Unit, Unit>> syncAll() {
        throw new UnsupportedOperationException("syncAll");
    }

    @Override
    public ObservableFuture<CommandStatus<?>> syncThreads() {
        throw new UnsupportedOperationException("syncThreads");
    }

    @Override
    public ObservableFuture<CommandStatus<?>> syncCurrentAccount() {
        throw new UnsupportedOperationException("syncCurrentAccount");
    }

    @Override
    public ObservableFuture<?> syncAccountByLogin(String accountId) {
        throw new UnsupportedOperationException("syncAccountByLogin");
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public ObservableFuture<CommandStatus<?>> syncAccountFolders(String accountId) {
        // The account's folders as the server lists them become its folder rows; their watchers are told.
        FolderState folderState = MailboxContextUtil.getFolderState(new BaseMailboxContext(new MailboxProfile(accountId)));
        ObservableFuture future = AuthorizedCommandImpl.create(application, accountId, folderState,
                new GetFoldersCommand(application, new GetFoldersCommand.Params(accountId, folderState))).execute(executorSelector);
        // The returned future is the one from observeResult. The folder watchers are told on the
        // main thread without the result being examined.
        return future.observeResult(Schedulers.mainThread(), result -> notifyContentChanged(MailBoxFolder.CONTENT_TYPE));
    }

    @Override
    public ObservableFuture<List<SendMessagePersistParamsImpl>> getPendingMessages() {
        throw new UnsupportedOperationException("getPendingMessages");
    }

    @Override
    public void syncNow() {
        throw new UnsupportedOperationException("syncNow");
    }

    @Override
    public void setSyncEnabled(boolean enable) {
        throw new UnsupportedOperationException("setSyncEnabled");
    }

    @Override
    public void logoutAll(Callback<OnCompleteListener> callback) {
        // Every device account of this type is removed. resetAccounts then clears the selection
        // and compares accounts, so the listeners hear of each removal.
        for (Account account : accountManager.getAccountsByType(ACCOUNT_TYPE)) {
            accountManager.removeAccountExplicitly(account);
        }
        resetAccounts();
        // The completion is handed over synchronously, after the removals.
        callback.handle(OnCompleteListener::onCompleted);
    }

    @Override
    public void syncMailbox(MailboxContext mailboxContext, Callback<OnCompleteListener> callback) {
        throw new UnsupportedOperationException("syncMailbox");
    }

    @Override
    public void updateAttach(String login, long attachId, String fileName, OnCompleteStatusListener callback) {
        // the payment plates pass a message id, its folder and its thread: the message's payment meta is asked again
        new PaymentRepository(getApplicationContext(), executorSelector)
                .requestPaymentMetaUpdate(getMailboxContext(), login, attachId, null, callback);
    }

    @Override
    public void saveRecentSearch(RecentMailboxSearch recentMailboxSearch) {
        try {
            // Each call inserts a new row, so saving the same search twice stores it twice.
            dao(RecentMailboxSearch.class).create(recentMailboxSearch);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void applyFilter(FilterParameters filterParameters, OnCommandCompleted onCommandCompleted) {
        throw new UnsupportedOperationException("applyFilter");
    }

    @Override
    public void appendScripts(MailPalette palette, String content, Callback<AppendScriptsToMailBodyListener> callback) {
        throw new UnsupportedOperationException("appendScripts");
    }

    @Override
    public void saveWebViewImage(String url, String folder, Uri uri, String name, Callback<SaveWebViewImageListener> callback) {
        throw new UnsupportedOperationException("saveWebViewImage");
    }

    @Override
    public void getFilter(String accountId, String filterId, Callback<GetFilterListener> callback) {
        throw new UnsupportedOperationException("getFilter");
    }

    @Override
    public List<Filter> getFilters(String accountId) {
        throw new UnsupportedOperationException("getFilters");
    }

    @Override
    public void loadFilters(String accountId, Callback<GetFiltersListener> callback) {
        throw new UnsupportedOperationException("loadFilters");
    }

    @Override
    public void loadSystemProperties(Callback<GetSystemPropertiesListener> callback) {
        throw new UnsupportedOperationException("loadSystemProperties");
    }

    @Override
    public void loadSmartReply(String messageId, String bodyText, SmartReplyListener listener) {
        throw new UnsupportedOperationException("loadSmartReply");
    }

    @Override
    public void getSmartReply(String messageId, SmartReplyListener listener) {
        throw new UnsupportedOperationException("getSmartReply");
    }

    @Override
    public void updatePaymentMeta(String messageId, MailPaymentsMeta.Status status, MailPaymentsMeta.Type type, int value) {
        // The status is saved for the current account, not for any account given by the caller.
        new PaymentRepository(getApplicationContext(), executorSelector)
                .savePaymentStatus(getCurrentLogin(), messageId, status, type, value);
    }

    @Override
    public void selectMailContent(AccessCallBackHolder accessCallBackHolder, String messageId, long headerType, Callback<SelectMailContentListener> callback) throws AccessibilityException {
        throw new UnsupportedOperationException("selectMailContent");
    }

    @Override
    public void getMailMessageContent(AccessCallBackHolder accessCallBackHolder, String messageId, Callback<GetMailMessageContentListener> callback, RequestInitiator requestInitiator, SelectMailContent.ContentType... contentType) throws AccessibilityException {
        // the stored message (or the thread whose last message it is) with its attachments as the mail API lists them; an
        // unknown message or a failed request is empty
        String login = getCurrentLogin();
        // The stored message is tried first. Only when it is missing is the thread whose last
        // message it is looked up.
        MailMessage message = getMessage(login, messageId);
        MailThreadRepresentation thread = message == null ? getLastMessageRepresentation(login, messageId) : null;
        // When neither is stored, the result is empty at once, without a request.
        if (message == null && thread == null) {
            callback.handle(GetMailMessageContentListener::onContentEmpty);
            return;
        }
        // The request runs on the executor, and its result is handled on the main thread.
        new MessageAttachesRequestCommand(application, new MessageAttachesRequestCommand.Params(
                messageId, null, login, MailboxContextUtil.getFolderState(getMailboxContext())))
                .execute(executorSelector).observeResult(Schedulers.mainThread(), status -> {
                    // Any non-OK status gives an empty result, not an error.
                    if (!ServerCommandBase.statusOK(status)) {
                        callback.handle(GetMailMessageContentListener::onContentEmpty);
                        return;
                    }
                    // Snippet, folder and sender come from the stored message when there is one,
                    // otherwise from the thread row. One of the two is non-null here, because of
                    // the early return above.
                    MailMessageContent content = new MailMessageContent(messageId, login, null,
                            message != null ? message.getSnippet() : thread.getSnippet());
                    content.setFolderId(message != null ? message.getFolderId() : thread.getFolderId());
                    content.setFrom(message != null ? message.getFrom() : thread.getFrom());
                    // The status data is read as MessageAttachesRequestCommand.Result and supplies
                    // the attachments.
                    content.setAttaches(((MessageAttachesRequestCommand.Result)
                            ((CommandStatus<?>) status).getData()).getAttaches());
                    callback.handle(listener -> listener.onContentLoaded(content));
                });
    }

    @Override
    public void getMailMessageHeader(AccessCallBackHolder accessCallBackHolder, String messageId, Callback<GetMailMessageHeaderListener> callback) throws AccessibilityException {
        throw new UnsupportedOperationException("getMailMessageHeader");
    }

    @Override
    public void getMessageComplete(AccessCallBackHolder accessCallBackHolder, HeaderInfo headerInfo, RequestInitiator requestInitiator, Callback<OnGetMessageCompleteListener> callback, SelectMailContent.ContentType... contentType) throws AccessibilityException {
        throw new UnsupportedOperationException("getMessageComplete");
    }

    @Override
    public void getMailMessage(AccessCallBackHolder accessCallBackHolder, HeaderInfo headerInfo, Callback<GetMailMessageListener> callback, RequestInitiator requestInitiator, SelectMailContent.ContentType... contentType) throws AccessibilityException {
        throw new UnsupportedOperationException("getMailMessage");
    }

    @Override
    public void refreshAttachLinks(AccessCallBackHolder accessCallBackHolder, MailMessageContent messageContent, Callback<RefreshAttachLinksListener> callback) throws AccessibilityException {
        throw new UnsupportedOperationException("refreshAttachLinks");
    }

    @Override
    public void getContacts(AccessCallBackHolder accessCallBackHolder, Callback<GetContactsListener> callback) throws AccessibilityException {
        // A missing contacts permission throws AccessibilityException before the callback runs.
        deliverContacts(queryContacts(false), callback);
    }

    @Override
    public void loadContactsWithPhones(AccessCallBackHolder accessCallBackHolder, Callback<GetContactsListener> callback) throws AccessibilityException {
        // The same device query as getContacts, grouped by phone instead of by email.
        deliverContacts(queryContacts(true), callback);
    }

    private static void deliverContacts(final List<Contact> contacts, Callback<GetContactsListener> callback) {
        callback.handle(listener -> {
            // No matching contact gives onContactsEmpty. Either way the callback runs
            // synchronously.
            if (contacts.isEmpty()) {
                listener.onContactsEmpty();
            } else {
                listener.onContactsLoaded(contacts);
            }
        });
    }

    /**
     * The device's contacts by name: with phones, each contact that has a phone number (and its
     * first email); else one contact per email, with the contact's phones.
     */
    private List<Contact> queryContacts(boolean withPhones) throws AccessibilityException {
        // The permission is checked before any query, so without it no data is read.
        if (!Permission.READ_CONTACTS.isGranted(application)) {
            throw new AccessibilityException("Permission not granted: " + Permission.READ_CONTACTS.getName());
        }
        // Contacts keep the order in which they are first seen, which is the name order of the
        // query. The email and phone maps only need lookup by contact id.
        Map<Long, String> names = new LinkedHashMap<>();
        Map<Long, List<String>> emails = new HashMap<>();
        Map<Long, List<Phone>> phones = new HashMap<>();
        // The cursor indexes 0 to 3 below follow this projection: contact id, display name, MIME
        // type, value.
        String[] projection = {ContactsContract.Data.CONTACT_ID, ContactsContract.Data.DISPLAY_NAME, ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1};
        // Only email and phone rows come back.
        String selection = ContactsContract.Data.MIMETYPE + " IN (?, ?)";
        String[] args = {ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE};
        // Try-with-resources closes the cursor. A null cursor leaves the loop unrun and the result
        // empty. Names sort without regard to case.
        try (Cursor cursor = application.getContentResolver().query(ContactsContract.Data.CONTENT_URI, projection, selection, args,
                ContactsContract.Data.DISPLAY_NAME + " COLLATE NOCASE")) {
            while (cursor != null && cursor.moveToNext()) {
                long id = cursor.getLong(0);
                // Every row of a contact carries the same display name, so later rows rewrite the
                // same value.
                names.put(id, cursor.getString(1));
                // A row whose type is not phone is an email, since the selection admits only those
                // two types.
                if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(cursor.getString(2))) {
                    phones.computeIfAbsent(id, key -> new ArrayList<>()).add(new Phone(cursor.getString(3)));
                } else {
                    emails.computeIfAbsent(id, key -> new ArrayList<>()).add(cursor.getString(3));
                }
            }
        }
        String account = getCurrentLogin();
        List<Contact> contacts = new ArrayList<>();
        for (Map.Entry<Long, String> entry : names.entrySet()) {
            List<Phone> contactPhones = phones.getOrDefault(entry.getKey(), new ArrayList<>());
            List<String> contactEmails = emails.getOrDefault(entry.getKey(), new ArrayList<>());
            // Example: a contact with emails e1 and e2 and phone p. With phones it gives one
            // contact (e1, [p]). Without phones it gives two, e1 and e2, each with its own copy of
            // [p]. A contact with phones only gives nothing in the second mode.
            if (withPhones) {
                if (!contactPhones.isEmpty()) {
                    contacts.add(new Contact(entry.getValue(), contactEmails.isEmpty() ? null : contactEmails.get(0), account, contactPhones));
                }
            } else {
                for (String email : contactEmails) {
                    contacts.add(new Contact(entry.getValue(), email, account, new ArrayList<>(contactPhones)));
                }
            }
        }
        return contacts;
    }

    @Override
    public void changeName(String accountId, AccessCallBackHolder accessCallBackHolder, String login, String name, Callback<ChangeNameListener> callback) throws AccessibilityException {
        throw new UnsupportedOperationException("changeName");
    }

    @Override
    public void updateFilter(String accountId, AccessCallBackHolder accessCallBackHolder, FilterParameters filter, String filterId, Callback<UpdateFilterListener> callback) throws AccessibilityException {
        throw new UnsupportedOperationException("updateFilter");
    }

    @Override
    public void savePongUrl(String url, SavePongUrlListener callback) {
        throw new UnsupportedOperationException("savePongUrl");
    }

    @Override
    public void getSenderInAddressBook(AccessCallBackHolder accessCallBackHolder, Callback<GetSenderInAddressBookListener> callback, ProgressListener<GetEmailsInAddressbookCmd.ProgressData> progressListener, String... senders) throws AccessibilityException {
        throw new UnsupportedOperationException("getSenderInAddressBook");
    }

    @Override
    public void createFilter(String accountId, AccessCallBackHolder accessCallBackHolder, FilterParameters filter, Callback<CreateFilterListener> callback) throws AccessibilityException {
        throw new UnsupportedOperationException("createFilter");
    }

    @Override
    public void loadMessagesCount(AccessCallBackHolder accessCallBackHolder, List<String> mailsIds, List<String> threadsIds, boolean withThreads, Callback<MessagesCountLoadListener> callback) throws AccessibilityException {
        // A bulk edit's selection as the device holds it: its mails, and its threads where they count.
        int mails = selectedMails(mailsIds).size();
        // Threads count only when withThreads is set. Otherwise the thread query is not run.
        int threads = withThreads ? selectedThreads(threadsIds).size() : 0;
        callback.handle(l -> {
            // A selection with nothing stored is reported through onCountEmpty rather than as zero
            // counts.
            if (mails + threads == 0) {
                l.onCountEmpty();
            } else {
                l.onCountLoaded(mails, threads);
            }
        });
    }

    /** The current account's stored mails with these ids. */
    private List<MailMessage> selectedMails(List<String> ids) {
        try {
            // The ids are bound as parameters of an IN clause, and the account filter keeps other
            // accounts' rows out.
            return dao(MailMessage.class).queryBuilder().where().eq(MailMessage.COL_ACCOUNT, new SelectArg(getCurrentLogin()))
                    .and().in(MailMessage.COL_ID, DatabaseCommandBase.selectArgs(ids)).query();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The current account's stored threads with these ids. */
    private List<MailThread> selectedThreads(List<String> ids) {
        try {
            // Same query shape as selectedMails, over threads.
            return dao(MailThread.class).queryBuilder().where().eq(MailThread.COL_ACCOUNT, new SelectArg(getCurrentLogin()))
                    .and().in(MailThread.COL_ID, DatabaseCommandBase.selectArgs(ids)).query();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void loadContactsPage(AccessCallBackHolder accessCallBackHolder, GetContactsListener listener, int page) throws AccessibilityException {
        throw new UnsupportedOperationException("loadContactsPage");
    }

    @Override
    public void loginToFolder(AccessCallBackHolder accessCallBackHolder, MailboxContext mailboxContext, FolderLogin folderLogin, Callback<FolderLoginListener> callback) throws AccessibilityException {
        throw new UnsupportedOperationException("loginToFolder");
    }

    @Override
    public void terminateSession(String token, Callback<TerminateSessionListener> callback) {
        throw new UnsupportedOperationException("terminateSession");
    }

    @Override
    public void moveFolder(AccessCallBackHolder accessCallBackHolder, MailBoxFolder folder, Callback<ChangeFolderListener> callback) throws AccessibilityException {
        throw new UnsupportedOperationException("moveFolder");
    }

    @Override
    public void moveMessage(AccessCallBackHolder accessCallBackHolder, String messageId, String oldFolder, String newFolder, Callback<OnCompleteListener> callback) throws AccessibilityException {
        throw new UnsupportedOperationException("moveMessage");
    }

    @Override
    public void setMessageFlag(long messageId, String flag, boolean handle) {
        throw new UnsupportedOperationException("setMessageFlag");
    }

    @Override
    public void setTransactionState(MailItemTransactionCategory transactionCategory, String accountID, boolean isOpened) {
        throw new UnsupportedOperationException("setTransactionState");
    }

    @Override
    public void deleteThread(long threadId) {
        throw new UnsupportedOperationException("deleteThread");
    }

    @Override
    public void emptyFolder(AccessCallBackHolder accessCallBackHolder, long folderId, Callback<OnCompleteStatusListener> callback) throws AccessibilityException {
        // Clears the folder's local mail after a sync, keeping its mail not synced yet (moved out).
        Command<?, ?> command = new RemoveFolderMailItems(application, getMailboxContext(), folderId);
        // The command's result is handed to onComplete on the main thread, as submitCommand
        // delivers it.
        submitCommand(command, done -> callback.handle(listener -> listener.onComplete(done.getResult())));
    }

    @Override
    public void agreeReceiveNewsletters(AccessCallBackHolder accessCallBackHolder, String email, boolean receiveNews, Callback<AgreeReceiveNewslettersListener> callback) throws AccessibilityException {
        throw new UnsupportedOperationException("agreeReceiveNewsletters");
    }

    @Override
    public void createFolder(AccessCallBackHolder accessCallBackHolder, MailBoxFolder folder, Callback<CreateFolderListener> callback) throws AccessibilityException {
        throw new UnsupportedOperationException("createFolder");
    }

    @Override
    public void changeFolder(AccessCallBackHolder accessCallBackHolder, MailBoxFolder folder, Callback<ChangeFolderListener> callback) throws AccessibilityException {
        throw new UnsupportedOperationException("changeFolder");
    }

    @Override
    public void getSendMessageParams(long id, Callback<GetSendMessagePersistParamListener> callback) {
        throw new UnsupportedOperationException("getSendMessageParams");
    }

    @Override
    public void sendMessage(long id, SendMessagePersistParamsImpl sendCacheMessage, Callback<SendMessageListener> callback) {
        throw new UnsupportedOperationException("sendMessage");
    }

    @Override
    public void resendMessage(SendMessagePersistParamsImpl params, Callback<SendMessageListener> callback) {
        throw new UnsupportedOperationException("resendMessage");
    }

    @Override
    public void deleteFilter(AccessCallBackHolder accessCallBackHolder, Callback<DeleteFilterListener> callback, String filter, String... filters) throws AccessibilityException {
        throw new UnsupportedOperationException("deleteFilter");
    }

    @Override
    public void clearAccount(String accountId) {
        throw new UnsupportedOperationException("clearAccount");
    }

    @Override
    public void refreshAccount(String accountId) {
        throw new UnsupportedOperationException("refreshAccount");
    }

    @Override
    public void changeAccountPhone(AccessCallBackHolder accessCallBackHolder, String accountId, String oldPhone, String newPhone, Callback<AccountActionListener> callback) throws AccessibilityException {
        throw new UnsupportedOperationException("changeAccountPhone");
    }

    @Override
    public void changeAccountEmail(AccessCallBackHolder accessCallBackHolder, String accountId, String oldEmail, String newEmail, Callback<AccountActionListener> callback) throws AccessibilityException {
        throw new UnsupportedOperationException("changeAccountEmail");
    }

    @Override
    public void changeAccountPassword(AccessCallBackHolder accessCallBackHolder, String accountId, String password, Callback<AccountActionListener> callback) throws AccessibilityException {
        throw new UnsupportedOperationException("changeAccountPassword");
    }

    @Override
    public void removeAccountByLogin(AccessCallBackHolder accessCallBackHolder, String login, Callback<AccountActionListener> callback) throws AccessibilityException {
        throw new UnsupportedOperationException("removeAccountByLogin");
    }

    @Override
    public void setPersonalDataProcessing(AccessCallBackHolder accessCallBackHolder, String email, boolean agreed, Callback<SetPersonalDataProcessingListener> callback) throws AccessibilityException {
        throw new UnsupportedOperationException("setPersonalDataProcessing");
    }

    @Override
    public void saveAttachToCloud(AccessCallBackHolder accessCallBackHolder, Callback<SaveAttachToCloudListener> callback, Collection<Attach> attaches) throws AccessibilityException {
        throw new UnsupportedOperationException("saveAttachToCloud");
    }

    @Override
    public void loadSenderNames(AccessCallBackHolder accessCallBackHolder, List<String> mailsIds, List<String> threadsIds, Callback<SenderNamesLoadListener> callback) throws AccessibilityException {
        // The senders of a bulk edit's selection, each once: of its mails, then of its threads' rows.
        Set<String> names = new java.util.LinkedHashSet<>();
        // The set keeps each name once, in the order first seen: senders of mails first, then the
        // senders of the threads' rows.
        for (MailMessage mail : selectedMails(mailsIds)) {
            names.add(mail.getFrom());
        }
        for (MailThread thread : selectedThreads(threadsIds)) {
            for (MailThreadRepresentation representation : thread.getMailThreadRepresentations()) {
                names.add(representation.getFrom());
            }
        }
        // Blank and missing senders are dropped after collection. Example: from values X, null, X,
        // "" and Y give [X, Y].
        names.remove(null);
        names.remove("");
        // The names are delivered synchronously as an array.
        callback.handle(l -> l.onNamesLoaded(names.toArray(new String[0])));
    }

    @Override
    public void deleteAccountByLogin(AccessCallBackHolder accessCallBackHolder, String login, Callback<AccountActionListener> callback) throws AccessibilityException {
        throw new UnsupportedOperationException("deleteAccountByLogin");
    }

    @Override
    public void checkPhoneConfirm(AccessCallBackHolder accessCallBackHolder, String accountId, String phone, String code, Callback<CheckPhoneConfirmListener> callback) throws AccessibilityException {
        throw new UnsupportedOperationException("checkPhoneConfirm");
    }

    @Override
    public void confirmNewPhone(AccessCallBackHolder accessCallBackHolder, String accountId, String newPhone, String code, Callback<ConfirmNewPhoneListener> callback) throws AccessibilityException {
        throw new UnsupportedOperationException("confirmNewPhone");
    }

    @Override
    public void changeAccountSettings(AccessCallBackHolder accessCallBackHolder, String accountId, String data, Callback<AccountActionListener> callback) throws AccessibilityException {
        throw new UnsupportedOperationException("changeAccountSettings");
    }

    @Override
    public void deleteAccount(AccessCallBackHolder accessCallBackHolder, String phone, String defaultEmail, String passwordToken, Callback<DeleteAccountListener> callback) throws AccessibilityException {
        throw new UnsupportedOperationException("deleteAccount");
    }

    @Override
    public int getUnreadCount(AccessCallBackHolder accessCallBackHolder, long folderId) throws AccessibilityException {
        throw new UnsupportedOperationException("getUnreadCount");
    }

    @Override
    public int getAccountCounter(String accountId) {
        throw new UnsupportedOperationException("getAccountCounter");
    }

    @Override
    public void cancelOperation(AccessCallBackHolder accessCallBackHolder, String operationId, Callback<OnCompleteListener> callback) throws AccessibilityException {
        throw new UnsupportedOperationException("cancelOperation");
    }

    @Override
    public void runCommand(String accountId, OnCommandCompleted onCommandCompleted) {
        throw new UnsupportedOperationException("runCommand");
    }

    @Override
    public void changeAuthType(String accountId, boolean isAuthorization, AccountAuthTypeChangeListener callback) {
        throw new UnsupportedOperationException("changeAuthType");
    }

    @Override
    public void refreshFolder(MailBoxFolder folder, Callback<OnCompleteListener> callback) {
        throw new UnsupportedOperationException("refreshFolder");
    }

    @Override
    public void clearFolder(MailBoxFolder folder, Callback<OnCompleteListener> callback) {
        throw new UnsupportedOperationException("clearFolder");
    }

    @Override
    public <T> void runWithSyncLock(LockSyncUntil<T> sync) {
        throw new UnsupportedOperationException("runWithSyncLock");
    }

    @Override
    public void logoutAccount(MailboxProfile profile, LogoutLastAccountListener listener) {
        // the accounts' listeners hear of it from the account manager, on the main thread
        listener.onLogout(profile, accountManager.removeAccountExplicitly(profile.getAccount()));
    }

    @Override
    public void clearAll() {
        throw new UnsupportedOperationException("clearAll");
    }

    @Override
    public void logoutAllAccounts(LogoutLastAccountListener listener, LogoutAccountAsyncListener callback) {
        throw new UnsupportedOperationException("logoutAllAccounts");
    }

    @Override
    public void clearFolderCache(String accountId) {
        throw new UnsupportedOperationException("clearFolderCache");
    }

    @Override
    public void loadTaxiAddresses(LinkedHashMap<String, Boolean> blickParams, String address, MetaTaxi meta, TaxiAddressesListener listener) {
        throw new UnsupportedOperationException("loadTaxiAddresses");
    }

    @Override
    public void updateFolderFlags(List<String> mailsIds, List<String> threadsIds, boolean withLoad) {
        // A bulk edit changed the folders' counts (their unread flags): with the load, the server tells them again.
        if (withLoad && !(mailsIds.isEmpty() && threadsIds.isEmpty())) {
            syncFolders();
        }
    }

    @Override
    public void reportBanner(AdvertisingBanner banner, Callback<OnCompleteListener> callback) {
        throw new UnsupportedOperationException("reportBanner");
    }

    @Override
    public AdsManager getAdsManager() {
        // Every call returns the same shared ads manager.
        return StubAdsManager.INSTANCE;
    }

    @Override
    public void loadAppwallAds(List<AppwallAdWrapper> ads, Callback<MyTargetAdsManager.LoadAdsListener> callback) {
        throw new UnsupportedOperationException("loadAppwallAds");
    }

    @Override
    public void loadAssets(List<String> bannerUrls, Callback<LoadAssetsListener> callback) {
        throw new UnsupportedOperationException("loadAssets");
    }

    @Override
    public void loadServerAds(final AdvertisingContentInfo adsContent, final Callback<LoadServerAdsListener> callback) {
        throw new UnsupportedOperationException("loadServerAds");
    }

    @Override
    public void loadLocalAds(AdvertisingContentInfo adsContent, Callback<LoadLocalAdsListener> callback) {
        // The cards come from the ads manager. An empty list is reported as onLocalAdsEmpty.
        List<AdsCard> cards = getAdsManager().getCards(adsContent);
        callback.handle(listener -> {
            if (cards.isEmpty()) {
                listener.onLocalAdsEmpty();
            } else {
                listener.onLocalAdsLoaded(new AdvertisingContent<>(cards));
            }
        });
    }

    @Override
    public void sendAdsStatistic(AdsStatistic.ActionType actionType, Collection<AdvertisingUrl> statisticUrls, Callback<OnCompleteListener> callback) {
        throw new UnsupportedOperationException("sendAdsStatistic");
    }

    @Override
    public void updateAttachMoney(AttachMoney attachMoney, String accountId) {
        // the transfer's message is asked for its attaches again; watchers of AttachMoney.CONTENT_URI hear of each stored state
        new RefreshMoneyAttachesCmd(application, new BaseMailboxContext(new MailboxProfile(accountId)),
                attachMoney.getMessageId(), attachMoney.getMailEnvelopeId()).execute(executorSelector);
    }

    @Override
    public void setAccountVisible(String accountId, boolean isVisible) {
        throw new UnsupportedOperationException("setAccountVisible");
    }

    @Override
    public void setAccountOption(String accountId, boolean isEnabled) {
        throw new UnsupportedOperationException("setAccountOption");
    }

    @Override
    public void setNotificationsEnabled(boolean isEnabled) {
        throw new UnsupportedOperationException("setNotificationsEnabled");
    }

    @Override
    public void selectAttachMoney(int attachId, Callback<SelectAttachMoneyListener> callback) {
        throw new UnsupportedOperationException("selectAttachMoney");
    }

    @Override
    public void saveAttachFromUri(Uri attachFileUri, File newFile, AttachInformation attach, Callback<OnCompleteStatusListener> callback) {
        throw new UnsupportedOperationException("saveAttachFromUri");
    }

    @Override
    public void deleteTempFile(File realFile) {
        throw new UnsupportedOperationException("deleteTempFile");
    }

    @Override
    public void moveAttach(final File realFile, File file, Callback<MoveAttachListener> callback) {
        // realFile is where the copy of file goes.
        try {
            // Missing parent folders are created first. A file with no parent makes getParentFile
            // return null, and the resulting exception is reported as a failure.
            realFile.getParentFile().mkdirs();
            // An existing file at the destination is overwritten.
            java.nio.file.Files.copy(file.toPath(), realFile.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            callback.handle(listener -> listener.onMoved(realFile));
        } catch (IOException | RuntimeException e) {
            // I/O and runtime errors are both reported as onMoveFailed, and nothing is thrown to
            // the caller.
            callback.handle(MoveAttachListener::onMoveFailed);
        }
    }

    @Override
    public void saveAttachToFile(File downloadedFile, AttachInformation attachInformation, Callback<OnCompleteStatusListener> callback) {
        throw new UnsupportedOperationException("saveAttachToFile");
    }

    @Override
    public void checkEmailInAddressBook(String email, Callback<CheckEmailInAddressBookListener> callback) {
        throw new UnsupportedOperationException("checkEmailInAddressBook");
    }

    @Override
    public void loadAliases(final Callback<LoadAliasesListener> callback) {
        throw new UnsupportedOperationException("loadAliases");
    }

    @Override
    public boolean updateHelpers(String accountId, boolean isEnabled, HelpersRepository.UpdateOperationListener listener) {
        throw new UnsupportedOperationException("updateHelpers");
    }

    @Override
    public boolean removeHelpers(String accountId, boolean isEnabled, HelpersRepository.UpdateOperationListener listener) {
        throw new UnsupportedOperationException("removeHelpers");
    }

    @Override
    public Cancelable makeDebugData(Callback<MakeDebugDataListener> callback) {
        throw new UnsupportedOperationException("makeDebugData");
    }

    @Override
    public void loadCloudInfo(MailboxContext mailboxContext, CloudInfoListener cloudInfoListener, AccessCallBackHolder accessCallBackHolder) {
        throw new UnsupportedOperationException("loadCloudInfo");
    }

    @Override
    public void loadCurrentContacts(AccessCallBackHolder accessCallBackHolder, Callback<GetContactsListener> callback) throws AccessibilityException {
        // The current account's contacts are the recipients of its sent mails, the most written to first.
        final Map<String, Integer> counts = new LinkedHashMap<>();
        try {
            // Only the current account's mails in the sent folder, newest first.
            for (MailMessage message : dao(MailMessage.class).queryBuilder().orderBy(MailMessage.COL_DATE, false)
                    .where().eq(MailMessage.COL_ACCOUNT, new SelectArg(getCurrentLogin()))
                    .and().eq(MailMessage.COL_FOLDER_ID, new SelectArg(MailBoxFolder.FOLDER_ID_SENT)).query()) {
                // The recipient field is split on commas and each part is trimmed. Empty parts are
                // skipped, and addresses are counted by exact text.
                for (String to : message.getTo() == null ? new String[0] : message.getTo().split(",")) {
                    String email = to.trim();
                    if (!email.isEmpty()) {
                        // A LinkedHashMap keeps the order of first appearance, newest mail first,
                        // which the stable sort below uses to break ties.
                        counts.put(email, counts.containsKey(email) ? counts.get(email) + 1 : 1);
                    }
                }
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        final List<Contact> contacts = new ArrayList<>();
        for (String email : counts.keySet()) {
            // With only an address known, it serves as both the name and the email.
            contacts.add(new Contact(email, email));
        }
        // Highest count first. Collections.sort is stable, so equal counts keep newest-first
        // order. Example: X in three mails and Y in one gives X, Y.
        Collections.sort(contacts, (a, b) -> counts.get(b.getEmail()) - counts.get(a.getEmail()));
        callback.handle(listener -> {
            if (contacts.isEmpty()) {
                listener.onContactsEmpty();
            } else {
                listener.onContactsLoaded(contacts);
            }
        });
    }

    @Override
    public void findSendersInAddressBook(AccessCallBackHolder accessCallBackHolder, Callback<GetSenderInAddressBookListener> callback, ProgressListener<GetEmailsInAddressbookCmd.ProgressData> progressListener, String... sendersEmails) throws AccessibilityException {
        throw new UnsupportedOperationException("findSendersInAddressBook");
    }

    @Override
    public void loadSearchSuggestions(AccessCallBackHolder accessCallBackHolder, GetSearchSuggestionsListener listener) throws AccessibilityException {
        // People are the senders of the account's stored mail, newest first; recent searches too.
        String login = getCurrentLogin();
        try {
            Map<String, PeopleSearchSuggestion> people = new LinkedHashMap<>();
            // Mails are read newest first, so each sender keeps its most recent position. Later
            // mails from the same sender are skipped.
            for (MailMessage message : dao(MailMessage.class).queryBuilder().orderBy(MailMessage.COL_DATE, false)
                    .where().eq(MailMessage.COL_ACCOUNT, new SelectArg(login)).query()) {
                String from = message.getFrom();
                if (from != null && !from.isEmpty() && !people.containsKey(from)) {
                    people.put(from, new PeopleSearchSuggestion(from, from));
                }
            }
            // Recent searches of the same account, newest first.
            List<RecentMailboxSearch> recent = dao(RecentMailboxSearch.class).queryBuilder()
                    .orderBy(RecentMailboxSearch.COL_DATE, false).where().eq(RecentMailboxSearch.COL_ACCOUNT, new SelectArg(login)).query();
            // The listener is called directly and synchronously on the caller's thread, with no
            // Callback wrapper.
            if (people.isEmpty() && recent.isEmpty()) {
                listener.onSuggestionsEmpty();
            } else {
                listener.onSuggestionsLoaded(new ArrayList<>(people.values()), recent);
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void updateHelperState(String accountId, boolean isEnabled, HelpersRepository.UpdateOperationListener listener) {
        throw new UnsupportedOperationException("updateHelperState");
    }

    @Override
    public void setPushFilterState(PushFilter filter, boolean isEnabled) {
        throw new UnsupportedOperationException("setPushFilterState");
    }

    @Override
    public void setPushFilterEnabled(PushFilter filter, boolean isEnabled) {
        throw new UnsupportedOperationException("setPushFilterEnabled");
    }

    @Override
    public void loadAdsParameters(Callback<GetAdsParametersListener> callback) {
        throw new UnsupportedOperationException("loadAdsParameters");
    }

    @Override
    public void loadAllFilters(Callback<LoadFiltersListener> callback) {
        throw new UnsupportedOperationException("loadAllFilters");
    }

    @Override
    public CalculateCounterUseCase getCounterUseCase(AccessCallBackHolder accessCallBackHolder) {
        throw new UnsupportedOperationException("getCounterUseCase");
    }

    @Override
    public LoadItemsUseCase<Long, List<MailListItem<?>>> loadItems(AccessCallBackHolder accessCallBackHolder, Long folderId, boolean force) {
        throw new UnsupportedOperationException("loadItems");
    }

    /**
     * Hands a command's end to the listener on behalf of an access holder and an account.
     */
    public static class OnAuthCommandCompletedWithListener implements OnCommandCompleted {
        private final AccessCallBackHolder holder;
        private final MailboxProfile profile;
        private final CommonDataManager dataManager;
        private final OnCommandCompleted listener;

        public OnAuthCommandCompletedWithListener(AccessCallBackHolder holder, MailboxProfile profile,
                                                  CommonDataManager dataManager, OnCommandCompleted listener) {
            this.holder = holder;
            this.profile = profile;
            this.dataManager = dataManager;
            this.listener = listener;
        }

        @Override
        public void onCommandCompleted(Command<?, ?> command) {
            // A result for an account that is gone meanwhile reaches nobody.
            if (profile != null && !dataManager.isAccountExists(profile.getLogin())) {
                return;
            }
            listener.onCommandCompleted(command);
        }
    }
}
