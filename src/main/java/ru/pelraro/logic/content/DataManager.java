/*
 * Declares the data facade that the mail app's logic and screens call for accounts, folders,
 * messages, contacts, filters, attachments, ads, PIN and sync. Methods that return a plain value
 * answer at once; longer work returns a use case, a Cancelable or an ObservableFuture, or reports
 * later through a listener. Most listener results travel through Callback<T>: the implementation
 * gives the callback a Call<T>, and the callback's owner invokes that Call with its own T
 * listener. Many methods also take an AccessCallBackHolder and declare the checked
 * AccessibilityException, so callers must handle that failure. The nested interfaces are the
 * listener contracts these methods report to.
 */
package ru.pelraro.logic.content;

import android.accounts.Account;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;

import ru.pelraro.config.Configuration;
import ru.pelraro.data.cmd.AttachRequest;
import ru.pelraro.data.cmd.database.AdvertisingContentInfo;
import ru.pelraro.data.cmd.database.SelectMailContent;
import ru.pelraro.data.cmd.server.AdsConfiguration;
import ru.pelraro.data.cmd.server.AttachesDownloadCmd;
import ru.pelraro.data.cmd.server.ChangeAvatarCommand;
import ru.pelraro.data.cmd.server.RequestInitiator;
import ru.pelraro.data.contact.Contact;
import ru.pelraro.data.dao.ContentObserver;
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
import ru.pelraro.data.entities.MailBoxFolder;
import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.data.entities.MailMessageContent;
import ru.pelraro.data.entities.MailThread;
import ru.pelraro.data.entities.MailThreadRepresentation;
import ru.pelraro.data.entities.MailboxProfile;
import ru.pelraro.data.entities.MailboxSearch;
import ru.pelraro.data.entities.RecentMailboxSearch;
import ru.pelraro.data.entities.SendMessagePersistParamsImpl;
import ru.pelraro.data.entities.SmartReplyInfo;
import ru.pelraro.filemanager.thumbsource.ThumbnailSource;
import ru.pelraro.logic.cmd.CalcImageAttachSizes;
import ru.pelraro.logic.cmd.CheckNewBase;
import ru.pelraro.logic.cmd.GetEmailsInAddressbookCmd;
import ru.pelraro.logic.cmd.UndoController;
import ru.pelraro.logic.header.HeaderInfo;
import ru.pelraro.logic.helpers.HelpersRepository;
import ru.pelraro.logic.mytarget.AppwallAdWrapper;
import ru.pelraro.logic.mytarget.MyTargetAdsManager;
import ru.pelraro.logic.pushfilters.FilterAccessor;
import ru.pelraro.logic.pushfilters.PushFilter;
import ru.pelraro.logic.repository.MailEntityRepositoryFactory;
import ru.pelraro.logic.sync.PushFolderSyncWorker;
import ru.pelraro.logic.usecase.CalculateCounterUseCase;
import ru.pelraro.logic.usecase.LoadConcreteListUseCase;
import ru.pelraro.logic.usecase.LoadFoldersUseCase;
import ru.pelraro.logic.usecase.LoadHeaderInfoUseCase;
import ru.pelraro.logic.usecase.LoadItemsUseCase;
import ru.pelraro.logic.usecase.LoadRepresentationUseCase;
import ru.pelraro.mailbox.cmd.Cancelable;
import ru.pelraro.mailbox.cmd.Command;
import ru.pelraro.mailbox.cmd.CommandStatus;
import ru.pelraro.mailbox.cmd.ExecutorSelector;
import ru.pelraro.mailbox.cmd.ObservableFuture;
import ru.pelraro.mailbox.cmd.OnCommandCompleted;
import ru.pelraro.mailbox.cmd.ProgressListener;
import ru.pelraro.mailbox.cmd.Result;
import ru.pelraro.ui.fragments.mailbox.FilterParameters;
import ru.pelraro.ui.fragments.mailbox.MailPalette;
import ru.pelraro.ui.fragments.mailbox.PeopleSearchSuggestion;
import ru.pelraro.ui.fragments.mailbox.newmail.filepicker.ThumbnailViewModel;
import ru.pelraro.ui.fragments.settings.pin.AccountManagerPinStorage;
import ru.pelraro.ui.fragments.settings.pin.CheckPinStatus;
import ru.pelraro.ui.fragments.settings.pin.PinCode;
import ru.pelraro.ui.fragments.view.AddressViewModel;
import ru.pelraro.util.push.OrderPush;
import ru.pelraro.util.push.UpdatePaymentMetaPushMessage;

/**
 * Implementations own the account, folder and sync state behind these methods, so callers reach
 * that state only through this contract and the listeners it registers.
 */
public interface DataManager {
    /**
     * Keyed by login string, while isAccountActive reads the flag through a MailboxProfile and
     * setMailboxActive sets it through a MailboxContext.
     */
    void setAccountActive(String login, boolean isActive);

    UndoController getUndoController();

    void release();

    boolean isInitialized();

    boolean hasAccounts();

    void reloadAccounts();

    List<MailboxProfile> getAccounts();

    /**
     * Returns the folder list synchronously, unlike loadFoldersUseCase and loadFolders, which
     * deliver folders later through a use case or a LoadFoldersListener.
     */
    List<MailBoxFolder> getFolders(AccessCallBackHolder accessCallBackHolder) throws AccessibilityException;

    List<MailBoxFolder> getSystemFolders(AccessCallBackHolder accessCallBackHolder) throws AccessibilityException;

    /**
     * Unlike getFolders, this single-folder lookup declares no AccessibilityException even though
     * it takes the same holder.
     */
    MailBoxFolder getFolder(AccessCallBackHolder accessCallBackHolder, long id);

    /**
     * Same lookup by id as getFolder, but the caller names the profile explicitly.
     */
    MailBoxFolder getFolderForProfile(AccessCallBackHolder accessCallBackHolder, long id, MailboxProfile profile);

    MailThread getThread(AccessCallBackHolder accessCallBackHolder, String threadId);

    /**
     * Needs no AccessCallBackHolder; the message is found by two string keys, account id then
     * message id.
     */
    MailMessage getMessage(String accountId, String messageId);

    MailBoxFolderManager getFolderManager();

    MailboxProfile getAccount(String accountId);

    UserMailCloudInfo getCloudInfo(MailboxContext mailboxContext);

    /**
     * The second type argument of each LoadConcreteListUseCase matches the key passed in: a Long
     * folder id here, a String condition in loadMessagesByKey, a MailboxSearch in
     * loadSearchMessages.
     */
    LoadConcreteListUseCase<MailMessage, Long> loadMessagesById(AccessCallBackHolder accessCallBackHolder, Long folderId, boolean onlyUnread);

    LoadConcreteListUseCase<MailMessage, String> loadMessagesByKey(AccessCallBackHolder accessCallBackHolder, String condition, boolean useNet);

    /**
     * The force and onlyLocal flags are passed together, so callers can ask for both at once; how
     * a clash is resolved is up to the implementation.
     */
    LoadConcreteListUseCase<MailMessage, MailboxSearch> loadSearchMessages(AccessCallBackHolder accessCallBackHolder, MailboxSearch mailboxSearch,
                                                                           boolean force, boolean onlyLocal);

    LoadFoldersUseCase loadFoldersUseCase(AccessCallBackHolder accessCallBackHolder, boolean force);

    LoadHeaderInfoUseCase loadHeaderInfo(AccessCallBackHolder accessCallBackHolder, HeaderInfo headerInfo);

    LoadRepresentationUseCase loadRepresentation(AccessCallBackHolder accessCallBackHolder, long folderId,
                                                 String threadId);

    /**
     * Same element type as getThreadRepresentations, which instead takes an account id and thread
     * id and answers through a LoadThreadRepresentationsListener.
     */
    LoadConcreteListUseCase<MailThreadRepresentation, Long> loadThreadRepresentations(
            AccessCallBackHolder accessCallBackHolder, Long folderId, boolean useNet);

    /**
     * Progress and outcome come on separate channels: ChangeAvatarCommand.ProgressData through the
     * ProgressListener, the result through ChangeAvatarListener, and the returned Cancelable lets
     * the caller stop the work.
     */
    Cancelable changeAvatar(String accountId, AccessCallBackHolder accessCallBackHolder, String avatarUrl,
                            ProgressListener<ChangeAvatarCommand.ProgressData> progressListener,
                            Callback<ChangeAvatarListener> callback) throws AccessibilityException;

    /**
     * Takes a concrete ArrayList, so a List such as the one adaptAttachments reports must be
     * copied into an ArrayList before it is passed here.
     */
    Cancelable calcImageAttachSizes(ArrayList<MailAttacheEntry> attaches,
                                    Callback<ImageAttachSizesListener> callback);

    /**
     * Results come back per attachment in the String-keyed map of
     * LoadAttachListener.onAttachesLoaded, with start and failure reported by separate calls.
     */
    Cancelable downloadAttaches(AccessCallBackHolder accessCallBackHolder, Collection<AttachInformation> attaches,
                                String login, String folderId, Uri uri,
                                ProgressListener<AttachesDownloadCmd.ProgressHolder> progressListener,
                                Callback<LoadAttachListener> callback) throws AccessibilityException;

    Cancelable shareApp(AccessCallBackHolder accessCallBackHolder, Command wrapper,
                        Callback<ShareAppListener> shareAppListener) throws AccessibilityException;

    /**
     * Shares the progress type of changeAvatar but reports completion through OnCommandCompleted
     * and identifies the account by MailboxContext instead of an id and holder.
     */
    Cancelable uploadAvatar(MailboxContext mailboxContext, String filepath,
                            ProgressListener<ChangeAvatarCommand.ProgressData> progressListener,
                            OnCommandCompleted onCommandCompleted);

    /**
     * Each intent or bundle entry point returns a future of CommandStatus, so the caller can watch
     * when the triggered command finishes.
     */
    ObservableFuture<CommandStatus<?>> handleIntent(Intent intent);

    ObservableFuture<CommandStatus<?>> processIntent(Intent intent);

    ObservableFuture<CommandStatus<?>> handleBundle(Bundle bundle);

    ObservableFuture<CommandStatus<?>> processBundle(Bundle bundle);

    ObservableFuture<CommandStatus<?>> checkPackages(List<Configuration.PackageCheckerItem> packages);

    /**
     * Returns an untyped future, unlike most sync calls here, which promise a CommandStatus.
     */
    ObservableFuture<?> syncEntries(Set<PushFolderSyncWorker.SyncEntry> entries);

    ObservableFuture<CommandStatus<?>> processOrderPush(OrderPush orderPush);

    ObservableFuture<CommandStatus<?>> processPaymentPush(UpdatePaymentMetaPushMessage updatePaymentPush);

    String getCurrentLogin();

    String getCurrentEmail();

    boolean isAccountExists(String accountId);

    boolean isAccountLinked(String accountId);

    boolean isAccountLocked(String accountId);

    boolean isFolderSynced(String accountId);

    boolean isAccountSynced(String accountId);

    boolean isProfileValid(MailboxProfile profile);

    MailboxProfile getAccountByLogin(String accountId);

    List<MailboxProfile> getAllAccounts();

    MailboxContext getCurrentMailbox();

    MailboxContext getMailboxContext();

    long getLastSyncTime();

    boolean isSyncing();

    void startSync();

    void stopSync();

    /**
     * Takes the Account, authority and extras Bundle triple that Android's sync framework uses, as
     * does requestSync below.
     */
    void syncAccount(Account account, String authority, Bundle extras);

    void requestSync(Account account, String authority, Bundle extras);

    Date getLastUpdate();

    void setLastUpdate(Date date);

    ObservableFuture<CommandStatus<?>> syncFolders();

    ObservableFuture<CommandStatus<?>> syncMessages();

    ObservableFuture<CommandStatus<?>> syncContacts();

    ObservableFuture<CommandStatus<?>> syncSettings();

    ObservableFuture<CommandStatus<?>> syncFilters();

    ObservableFuture<CommandStatus<?>> syncAttaches();

    /**
     * Both type arguments are kotlin Unit, so the result carries no payload in either case.
     */
    ObservableFuture<Result<Unit, Unit>> syncAll();

    ObservableFuture<CommandStatus<?>> syncThreads();

    ObservableFuture<CommandStatus<?>> syncCurrentAccount();

    /**
     * Returns an untyped future, while syncAccountFolders, also keyed by account id, returns a
     * CommandStatus future.
     */
    ObservableFuture<?> syncAccountByLogin(String accountId);

    ObservableFuture<CommandStatus<?>> syncAccountFolders(String accountId);

    /**
     * The list holds SendMessagePersistParamsImpl, the type resendMessage accepts, so a pending
     * entry can be handed straight to resendMessage.
     */
    ObservableFuture<List<SendMessagePersistParamsImpl>> getPendingMessages();

    void syncNow();

    void setSyncEnabled(boolean enable);

    /**
     * Reports through a single no-argument OnCompleteListener, whereas logoutAllAccounts reports
     * each profile through LogoutLastAccountListener and finishes through
     * LogoutAccountAsyncListener.
     */
    void logoutAll(Callback<OnCompleteListener> callback);

    void syncMailbox(MailboxContext mailboxContext, Callback<OnCompleteListener> callback);

    void setMailboxActive(MailboxContext mailboxContext, boolean isActive);

    String getAuthToken(String login);

    /**
     * Keyed by login, while getLastSyncTime takes no key.
     */
    void updateLastSyncTime(String login, long time);

    /**
     * Receives the OnCompleteStatusListener directly, not wrapped in a Callback, so its default
     * onComplete can be used to split server status into success or failure.
     */
    void updateAttach(String login, long attachId, String fileName, OnCompleteStatusListener callback);

    void updateCredentials(String email, String token);

    /**
     * Each add method from here to removeContextListener has a matching remove taking the same
     * listener type; unregistering passes the same instance that was added.
     */
    void addAccountsListener(AccountsChangeListener accountsChangeListener);

    void removeAccountsListener(AccountsChangeListener accountsChangeListener);

    void addFolderNotExistsListener(OnFolderNotExistsListener listener);

    void removeFolderNotExistsListener(OnFolderNotExistsListener listener);

    void addProfileObserver(MailboxProfileResourceObserver observer);

    void removeProfileObserver(MailboxProfileResourceObserver observer);

    void addContextListener(ContextChangedListener contextChangedListener);

    void removeContextListener(ContextChangedListener contextChangedListener);

    /**
     * Two ways to switch the current account: by account id string here, or by MailboxProfile in
     * setCurrentAccount.
     */
    void setCurrentLogin(String accountId);

    void setCurrentAccount(MailboxProfile profile);

    /**
     * Stores the same RecentMailboxSearch type that loadSearchSuggestions reports in its
     * recentSearches list.
     */
    void saveRecentSearch(RecentMailboxSearch recentMailboxSearch);

    void resetAccounts();

    /**
     * Reports through OnCommandCompleted rather than a Callback wrapper.
     */
    void applyFilter(FilterParameters filterParameters, OnCommandCompleted onCommandCompleted);

    void appendScripts(MailPalette palette, String content, Callback<AppendScriptsToMailBodyListener> callback);

    void saveWebViewImage(String url, String folder, Uri uri, String name, Callback<SaveWebViewImageListener> callback);

    void getFilter(String accountId, String filterId, Callback<GetFilterListener> callback);

    /**
     * Synchronous counterpart of getFilter and loadFilters, both of which answer later through
     * listeners.
     */
    List<Filter> getFilters(String accountId);

    void loadFilters(String accountId, Callback<GetFiltersListener> callback);

    void loadSystemProperties(Callback<GetSystemPropertiesListener> callback);

    /**
     * Takes the body text in addition to the message id; getSmartReply below takes only the id.
     * Both report through SmartReplyListener, which echoes the message id so one listener can
     * match replies to messages.
     */
    void loadSmartReply(String messageId, String bodyText, SmartReplyListener listener);

    void getSmartReply(String messageId, SmartReplyListener listener);

    /**
     * Status and Type are nested in MailPaymentsMeta; the int value is passed as given.
     */
    void updatePaymentMeta(String messageId, MailPaymentsMeta.Status status, MailPaymentsMeta.Type type, int value);

    void selectMailContent(AccessCallBackHolder accessCallBackHolder, String messageId,
                           long headerType, Callback<SelectMailContentListener> callback) throws AccessibilityException;

    /**
     * The ContentType varargs let callers name any number of content parts; calling with none
     * gives the implementation an empty array.
     */
    void getMailMessageContent(AccessCallBackHolder accessCallBackHolder, String messageId,
                               Callback<GetMailMessageContentListener> callback,
                               RequestInitiator requestInitiator,
                               SelectMailContent.ContentType... contentType) throws AccessibilityException;

    /**
     * Delivers a MailMessage header object, while getMailMessageContent and getMailMessage deliver
     * MailMessageContent.
     */
    void getMailMessageHeader(AccessCallBackHolder accessCallBackHolder, String messageId,
                              Callback<GetMailMessageHeaderListener> callback) throws AccessibilityException;

    /**
     * Starts from a HeaderInfo rather than a message id; its listener receives the content
     * together with two BannersContent values and, through a separate call, a success flag.
     */
    void getMessageComplete(AccessCallBackHolder accessCallBackHolder, HeaderInfo headerInfo,
                            RequestInitiator requestInitiator,
                            Callback<OnGetMessageCompleteListener> callback,
                            SelectMailContent.ContentType... contentType) throws AccessibilityException;

    void getMailMessage(AccessCallBackHolder accessCallBackHolder, HeaderInfo headerInfo,
                        Callback<GetMailMessageListener> callback,
                        RequestInitiator requestInitiator,
                        SelectMailContent.ContentType... contentType) throws AccessibilityException;

    /**
     * Works from an already loaded MailMessageContent and answers with a fresh list of AttachLink
     * or a failure call.
     */
    void refreshAttachLinks(AccessCallBackHolder accessCallBackHolder, MailMessageContent messageContent,
                            Callback<RefreshAttachLinksListener> callback) throws AccessibilityException;

    /**
     * getContacts, loadContactsWithPhones, loadCurrentContacts and loadContactsPage all report
     * through GetContactsListener, which has an empty case and a loaded case.
     */
    void getContacts(AccessCallBackHolder accessCallBackHolder, Callback<GetContactsListener> callback) throws AccessibilityException;

    /** The contacts that have phone numbers. */
    void loadContactsWithPhones(AccessCallBackHolder accessCallBackHolder, Callback<GetContactsListener> callback) throws AccessibilityException;

    void changeName(String accountId, AccessCallBackHolder accessCallBackHolder, String login, String name,
                    Callback<ChangeNameListener> callback) throws AccessibilityException;

    void updateFilter(String accountId, AccessCallBackHolder accessCallBackHolder, FilterParameters filter,
                      String filterId, Callback<UpdateFilterListener> callback) throws AccessibilityException;

    void savePongUrl(String url, SavePongUrlListener callback);

    /**
     * Same inputs as findSendersInAddressBook; the sender emails come last as varargs and the
     * listener gets back a collection of those found.
     */
    void getSenderInAddressBook(AccessCallBackHolder accessCallBackHolder, Callback<GetSenderInAddressBookListener> callback,
                                ProgressListener<GetEmailsInAddressbookCmd.ProgressData> progressListener,
                                String... senders) throws AccessibilityException;

    void createFilter(String accountId, AccessCallBackHolder accessCallBackHolder, FilterParameters filter,
                      Callback<CreateFilterListener> callback) throws AccessibilityException;

    /**
     * Counts messages matching sender and recipient lists plus a read flag; the listener receives
     * both a count and a percent.
     */
    void loadMessagesCount(AccessCallBackHolder accessCallBackHolder, List<String> from, List<String> to, boolean isRead,
                           Callback<MessagesCountLoadListener> callback) throws AccessibilityException;

    /**
     * Takes the GetContactsListener directly with a page number instead of a Callback wrapper.
     */
    void loadContactsPage(AccessCallBackHolder accessCallBackHolder, GetContactsListener listener, int page) throws AccessibilityException;

    /**
     * The FolderLoginListener has separate calls for start, success with a profile, failure,
     * cancellation and finish.
     */
    void loginToFolder(AccessCallBackHolder accessCallBackHolder, MailboxContext mailboxContext, FolderLogin folderLogin,
                       Callback<FolderLoginListener> callback) throws AccessibilityException;

    void terminateSession(String token, Callback<TerminateSessionListener> callback);

    /**
     * moveFolder and changeFolder report through the same ChangeFolderListener, which separates a
     * warning string from an error string.
     */
    void moveFolder(AccessCallBackHolder accessCallBackHolder, MailBoxFolder folder, Callback<ChangeFolderListener> callback) throws AccessibilityException;

    /**
     * Identifies the message and both folders by strings, while setMessageFlag below takes a long
     * message id.
     */
    void moveMessage(AccessCallBackHolder accessCallBackHolder, String messageId, String oldFolder,
                     String newFolder, Callback<OnCompleteListener> callback) throws AccessibilityException;

    void setMessageFlag(long messageId, String flag, boolean handle);

    void setTransactionState(MailItemTransactionCategory transactionCategory, String accountID, boolean isOpened);

    void deleteThread(long threadId);

    /**
     * Wraps OnCompleteStatusListener in a Callback, unlike updateAttach, which takes it directly.
     */
    void emptyFolder(AccessCallBackHolder accessCallBackHolder, long folderId,
                     Callback<OnCompleteStatusListener> callback) throws AccessibilityException;

    void agreeReceiveNewsletters(AccessCallBackHolder accessCallBackHolder, String email, boolean receiveNews,
                                 Callback<AgreeReceiveNewslettersListener> callback) throws AccessibilityException;

    /**
     * checkPin and setPin both take a PinCode; only checkPin reports a CheckPinStatus.
     */
    void checkPin(PinCode pinCode, Callback<CheckPinListener> callback);

    void createFolder(AccessCallBackHolder accessCallBackHolder, MailBoxFolder folder, Callback<CreateFolderListener> callback) throws AccessibilityException;

    void changeFolder(AccessCallBackHolder accessCallBackHolder, MailBoxFolder folder, Callback<ChangeFolderListener> callback) throws AccessibilityException;

    /**
     * The long id ties this lookup to sendMessage, which takes the same id with the params to
     * send.
     */
    void getSendMessageParams(long id, Callback<GetSendMessagePersistParamListener> callback);

    void sendMessage(long id, SendMessagePersistParamsImpl sendCacheMessage, Callback<SendMessageListener> callback);

    void resendMessage(SendMessagePersistParamsImpl params, Callback<SendMessageListener> callback);

    /**
     * The first filter is a separate required parameter before the varargs, so every call names at
     * least one filter; the error callback reports a single filter string.
     */
    void deleteFilter(AccessCallBackHolder accessCallBackHolder, Callback<DeleteFilterListener> callback, String filter, String... filters) throws AccessibilityException;

    void clearAccount(String accountId);

    void refreshAccount(String accountId);

    /**
     * The phone, email, password, removal, deletion-by-login and settings calls share
     * AccountActionListener, whose actionType argument lets one listener tell those results apart.
     */
    void changeAccountPhone(AccessCallBackHolder accessCallBackHolder, String accountId, String oldPhone, String newPhone,
                            Callback<AccountActionListener> callback) throws AccessibilityException;

    void changeAccountEmail(AccessCallBackHolder accessCallBackHolder, String accountId, String oldEmail, String newEmail,
                            Callback<AccountActionListener> callback) throws AccessibilityException;

    void changeAccountPassword(AccessCallBackHolder accessCallBackHolder, String accountId, String password,
                               Callback<AccountActionListener> callback) throws AccessibilityException;

    void removeAccountByLogin(AccessCallBackHolder accessCallBackHolder, String login, Callback<AccountActionListener> callback) throws AccessibilityException;

    void setPersonalDataProcessing(AccessCallBackHolder accessCallBackHolder, String email, boolean agreed,
                                   Callback<SetPersonalDataProcessingListener> callback) throws AccessibilityException;

    void saveAttachToCloud(AccessCallBackHolder accessCallBackHolder,
                           Callback<SaveAttachToCloudListener> callback, Collection<Attach> attaches) throws AccessibilityException;

    void loadSenderNames(AccessCallBackHolder accessCallBackHolder, List<String> folders, List<String> recipients,
                         Callback<SenderNamesLoadListener> callback) throws AccessibilityException;

    void deleteAccountByLogin(AccessCallBackHolder accessCallBackHolder, String login,
                              Callback<AccountActionListener> callback) throws AccessibilityException;

    /**
     * Reports the server's answer as a status string, with errors as RequestError.
     */
    void checkPhoneConfirm(AccessCallBackHolder accessCallBackHolder, String accountId, String phone, String code,
                           Callback<CheckPhoneConfirmListener> callback) throws AccessibilityException;

    void confirmNewPhone(AccessCallBackHolder accessCallBackHolder, String accountId, String newPhone, String code,
                         Callback<ConfirmNewPhoneListener> callback) throws AccessibilityException;

    void changeAccountSettings(AccessCallBackHolder accessCallBackHolder, String accountId, String data,
                               Callback<AccountActionListener> callback) throws AccessibilityException;

    /**
     * Unlike the login-based removals, this takes a phone, default email and password token and
     * reports through DeleteAccountListener.
     */
    void deleteAccount(AccessCallBackHolder accessCallBackHolder, String phone, String defaultEmail,
                       String passwordToken, Callback<DeleteAccountListener> callback) throws AccessibilityException;

    /**
     * Synchronous count per folder id, guarded by the holder and able to throw
     * AccessibilityException.
     */
    int getUnreadCount(AccessCallBackHolder accessCallBackHolder, long folderId) throws AccessibilityException;

    int getAccountCounter(String accountId);

    Application getApplication();

    /**
     * The operation is named by a string id, so the caller must keep the id of the work it wants
     * cancelled.
     */
    void cancelOperation(AccessCallBackHolder accessCallBackHolder, String operationId, Callback<OnCompleteListener> callback) throws AccessibilityException;

    AccountManagerPinStorage getPinStorage();

    void runCommand(String accountId, OnCommandCompleted onCommandCompleted);

    boolean isPinEnabled();

    void setPin(PinCode pinCode, Callback<OnCompleteListener> callback);

    /**
     * Both listener calls echo the account id and requested mode, so the caller can tell which
     * request succeeded or failed.
     */
    void changeAuthType(String accountId, boolean isAuthorization, AccountAuthTypeChangeListener callback);

    void refreshFolder(MailBoxFolder folder, Callback<OnCompleteListener> callback);

    void clearFolder(MailBoxFolder folder, Callback<OnCompleteListener> callback);

    /**
     * Unlike refreshFolder and clearFolder, this takes no callback, so the caller gets no
     * completion signal.
     */
    void updateFolder(MailBoxFolder folder);

    boolean isFirstLaunch();

    <T> void runWithSyncLock(LockSyncUntil<T> sync);

    /**
     * The listener's loggedOut flag reports for the given profile whether the logout happened.
     */
    void logoutAccount(MailboxProfile profile, LogoutLastAccountListener listener);

    void clearAll();

    void logoutAllAccounts(LogoutLastAccountListener listener, LogoutAccountAsyncListener callback);

    void clearFolderCache(String accountId);

    /**
     * The LinkedHashMap type keeps the blickParams entries in the order they were inserted.
     */
    void loadTaxiAddresses(LinkedHashMap<String, Boolean> blickParams, String address, MetaTaxi meta, TaxiAddressesListener listener);

    /**
     * Applies one read flag across the given accounts and folders together.
     */
    void updateFolderFlags(List<String> accounts, List<String> folders, boolean isRead);

    void reportBanner(AdvertisingBanner banner, Callback<OnCompleteListener> callback);

    /**
     * registerObserver and unregisterObserver pair up on the same ContentObserver instance.
     */
    void registerObserver(ContentObserver contentObserver);

    void unregisterObserver(ContentObserver contentObserver);

    AdsManager getAdsManager();

    void loadAppwallAds(List<AppwallAdWrapper> ads, Callback<MyTargetAdsManager.LoadAdsListener> callback);

    void loadAssets(List<String> bannerUrls, Callback<LoadAssetsListener> callback);

    /**
     * The final modifiers on these parameters do not bind implementations; on an interface method
     * they have no effect.
     */
    void loadServerAds(final AdvertisingContentInfo adsContent, final Callback<LoadServerAdsListener> callback);

    /**
     * Shares the AdvertisingContentInfo input of loadServerAds but reports AdvertisingContent
     * instead of an AdsConfiguration, with its own empty case.
     */
    void loadLocalAds(AdvertisingContentInfo adsContent, Callback<LoadLocalAdsListener> callback);

    /**
     * One action type applies to the whole collection of statistic URLs.
     */
    void sendAdsStatistic(AdsStatistic.ActionType actionType, Collection<AdvertisingUrl> statisticUrls, Callback<OnCompleteListener> callback);

    /**
     * The listener receives the positions whose thumbnails changed within the given range.
     */
    void updateThumbnails(ThumbnailsRange range, Callback<UpdateThumbnailsListener> callback);

    void updateAttachMoney(AttachMoney attachMoney, String accountId);

    /**
     * Thumbnails for the given width arrive as an ArrayList of ThumbnailViewModel.
     */
    void loadThumbnails(int width, ThumbnailSource fileSource, Callback<LoadThumbnailsListener> callback);

    void setAccountVisible(String accountId, boolean isVisible);

    void setAccountOption(String accountId, boolean isEnabled);

    void setNotificationsEnabled(boolean isEnabled);

    /**
     * Turns path strings into MailAttacheEntry values, the element type calcImageAttachSizes
     * expects.
     */
    void adaptAttachments(final ContentResolver contentResolver, final List<String> pathList, final AdaptAttachmentsCallback adaptAttachmentsListener);

    /**
     * Takes an int attach id, while updateAttach takes a long one.
     */
    void selectAttachMoney(int attachId, Callback<SelectAttachMoneyListener> callback);

    void saveAttachFromUri(Uri attachFileUri, File newFile, AttachInformation attach, Callback<OnCompleteStatusListener> callback);

    void deleteTempFile(File realFile);

    /**
     * On success the listener receives the resulting attachment File; otherwise onMoveFailed is
     * called with no detail.
     */
    void moveAttach(File realFile, File file, Callback<MoveAttachListener> callback);

    void saveAttachToFile(File downloadedFile, AttachInformation attachInformation, Callback<OnCompleteStatusListener> callback);

    void checkEmailInAddressBook(String email, Callback<CheckEmailInAddressBookListener> callback);

    void getThreadRepresentations(String accountId, String threadId, Callback<LoadThreadRepresentationsListener> callback);

    /**
     * Takes any Runnable; when and on which thread it runs is up to the implementation.
     */
    void postTask(final Runnable runnable);

    <P> boolean isFeatureEnabled(MailFeature<P> feature, P... arg);

    void loadAliases(final Callback<LoadAliasesListener> callback);

    void setMetaThreadsOption(boolean isEnabled, String accountId, MetaThreadsOptionChangeListener callback);

    /**
     * Returns a boolean at once and also reports later through the listener, so the caller may see
     * both an immediate answer and a later one.
     */
    boolean updateHelpers(String accountId, boolean isEnabled, HelpersRepository.UpdateOperationListener listener);

    boolean removeHelpers(String accountId, boolean isEnabled, HelpersRepository.UpdateOperationListener listener);

    boolean isAccountActive(MailboxProfile profile);

    boolean isMailboxActive(MailboxContext mailboxContext);

    /**
     * Returns a Cancelable; the finished debug data arrives as a File, or through the empty case.
     */
    Cancelable makeDebugData(Callback<MakeDebugDataListener> callback);

    /**
     * Passes the CloudInfoListener directly, while getCloudInfo returns the info synchronously.
     */
    void loadCloudInfo(MailboxContext mailboxContext, CloudInfoListener cloudInfoListener, AccessCallBackHolder accessCallBackHolder);

    void loadCurrentContacts(AccessCallBackHolder accessCallBackHolder, Callback<GetContactsListener> callback) throws AccessibilityException;

    void findSendersInAddressBook(AccessCallBackHolder accessCallBackHolder, Callback<GetSenderInAddressBookListener> callback, ProgressListener<GetEmailsInAddressbookCmd.ProgressData> progressListener,
                                  String... sendersEmails) throws AccessibilityException;

    /**
     * The listener receives people suggestions and recent searches in one call, or the empty case.
     */
    void loadSearchSuggestions(AccessCallBackHolder accessCallBackHolder, GetSearchSuggestionsListener listener) throws AccessibilityException;

    void updateHelperState(String accountId, boolean isEnabled, HelpersRepository.UpdateOperationListener listener);

    void loadFolders(String accountId, Callback<LoadFoldersListener> callback);

    /**
     * Same parameters as setPushFilterEnabled; callers choose between the two by name, as the
     * signatures do not distinguish them.
     */
    void setPushFilterState(PushFilter filter, boolean isEnabled);

    void setPushFilterEnabled(PushFilter filter, boolean isEnabled);

    MailEntityRepositoryFactory getRepositoryFactory();

    void loadAdsParameters(Callback<GetAdsParametersListener> callback);

    /**
     * Takes no account id and answers with a FilterAccessor rather than a list.
     */
    void loadAllFilters(Callback<LoadFiltersListener> callback);

    CalculateCounterUseCase getCounterUseCase(AccessCallBackHolder accessCallBackHolder);

    /**
     * Type arguments are key first, then value: a Long folder id and a list of MailListItem with
     * mixed item types. LoadConcreteListUseCase above puts the key second.
     */
    LoadItemsUseCase<Long, List<MailListItem<?>>> loadItems(AccessCallBackHolder accessCallBackHolder, Long folderId, boolean force);

    boolean isOnline();

    MetaThreadManager getMetaThreadManager();

    ThreadManager getThreadManager();

    MailManager getMailManager();

    /**
     * Registered through addAccountsListener and told of each profile that is added or removed.
     */
    interface AccountsChangeListener {
        void onAccountAdded(MailboxProfile newAccount);

        void onAccountRemoved(MailboxProfile oldAccount);
    }

    interface OnFolderNotExistsListener {
        void onFolderNotExists();
    }

    /**
     * A deferred action on a T; implementations of Callback receive one and apply it to their
     * listener.
     */
    interface Call<T> {
        void call(T param);
    }

    /**
     * The implementation calls handle with a Call carrying the result, and the callback's owner
     * runs call with its own listener. Because the owner supplies the listener at that moment, it
     * decides which T instance, if any, gets the result.
     */
    interface Callback<T> {
        void handle(Call<T> listener);
    }

    interface LoadAttachListener {
        void onAttachesLoaded(Map<String, AttachRequest.Result> results);

        void onAttachLoadStarted();

        void onAttachLoadFailed();
    }

    /**
     * onAvatarChanged and onAvatarUrl both carry a URL string; cancellation and ChangeAvatarError
     * are separate outcomes.
     */
    interface ChangeAvatarListener {

        void onAvatarChanged(final String avatarUrl);

        void onAvatarError(ChangeAvatarError error);

        void onAvatarCancelled();

        void onAvatarUrl(String avatarUrl);

    }

    /**
     * onMessageLoaded carries the content and banners, while onMessageLoadDone only signals the
     * end with a success flag.
     */
    interface OnGetMessageCompleteListener {

        void onMessageLoaded(MailMessageContent mailMessageContent, BannersContent firstBanners,
                             BannersContent secondBanners);

        void onMessageLoadDone(boolean isSuccess);
    }


    interface GetMailMessageHeaderListener {
        void onError();

        void onSuccess(MailMessage mailMessage);
    }

    /**
     * The header callbacks separate updates by header type, loaded results in a generic holder,
     * and errors flagged as network or not.
     */
    interface HeaderEventListener {
        void onHeaderUpdated(long headerType);

        void onHeadersLoaded(CheckNewBase.ResultCheckNewHolder<?, ?> holder);

        void onHeaderError(HeaderEventError error, boolean isNetworkError);
    }

    interface CloudInfoListener {
        void onCloudInfoEmpty();

        void onCloudInfoLoaded(UserMailCloudInfo cloudInfo);
    }

    interface GetMailMessageContentListener {

        void onContentEmpty();

        void onContentLoaded(MailMessageContent mailMessageContent);
    }

    /**
     * Separates an empty result from a failed one, which GetMailMessageContentListener does not.
     */
    interface GetMailMessageListener {
        void onMessageEmpty();

        void onMessageContentLoaded(MailMessageContent content);

        void onMessageFailed();
    }

    interface SmartReplyListener {
        void onSmartReply(String messageId, SmartReplyInfo smartReplyInfo);
    }

    interface SaveWebViewImageListener {
        void onImageSaveFailed();

        void onImageSaved(Uri uri);
    }

    interface GetFilterListener {
        void onFilterEmpty();

        void onFilterLoaded(final Filter filter);
    }

    /**
     * The empty case lets callers tell no sizes from a calculated result without null checks.
     */
    interface ImageAttachSizesListener {
        void onSizesEmpty();

        void onSizesCalculated(final CalcImageAttachSizes.AttachScalesData scalesData);
    }

    interface GetContactsListener {
        void onContactsEmpty();

        void onContactsLoaded(List<Contact> contacts);
    }

    interface GetSearchSuggestionsListener {
        void onSuggestionsEmpty();
        void onSuggestionsLoaded(List<PeopleSearchSuggestion> contacts, List<RecentMailboxSearch> recentSearches);
    }

    /**
     * Both outcomes echo the filter list and id so the caller can match them to the request.
     */
    interface UpdateFilterListener {
        void onFilterUpdated(List<String> filter, String filterId);

        void onFilterUpdateFailed(List<String> filter, String filterId);
    }

    interface GetFiltersListener {
        void onFiltersEmpty();

        void onFiltersLoaded(final List<Filter> filters);
    }

    interface LoadThreadRepresentationsListener {
        void onRepresentationsEmpty();

        void onRepresentationsLoaded(final List<MailThreadRepresentation> representations);
    }

    interface SavePongUrlListener {
        void onSuccess();
    }

    /**
     * Implementers supply only the success and failure methods; onComplete chooses between them.
     */
    interface OnCompleteStatusListener {
        void onCompleteSuccess();

        void onCompleteFailed();

        /**
         * Routes a raw status object, so callers holding a server status need not test it
         * themselves.
         */
        default void onComplete(Object status) {
            // ServerCommandBase.statusOK decides: a true answer calls onCompleteSuccess, anything
            // else calls onCompleteFailed, so each call reaches exactly one of the two.
            if (ru.pelraro.serverapi.ServerCommandBase.statusOK(status)) {
                onCompleteSuccess();
            } else {
                onCompleteFailed();
            }
        }
    }

    interface GetSenderInAddressBookListener {
        void onSendersFound(Collection<String> sendersEmails);
    }

    /**
     * Four outcomes: the new filter id, a failed filter list, an error message, or a single
     * rejected filter.
     */
    interface CreateFilterListener {
        void onFilterCreated(final String filterId);

        void onFilterCreateFailed(List<String> filter);

        void onFilterCreateError(String error);

        void onFilterCreateRejected(String filter);
    }

    interface LoadFoldersListener {
        void onFoldersEmpty();

        void onFoldersLoaded(final List<MailBoxFolder> folders);
    }

    /**
     * Registered through addContextListener and handed a MailboxContext when notified.
     */
    interface ContextChangedListener {
        void onContextChanged(MailboxContext context);
    }

    /**
     * Cancellation carries no value, while a change reports the resulting enabled state.
     */
    interface MetaThreadsOptionChangeListener {
        void onOptionChanged(boolean enabled);

        void onOptionCancelled();
    }

    interface OnCompleteListener {
        void onCompleted();
    }

    interface LoadAssetsListener {
        void onAssetsLoaded(List<String> assets);
    }

    interface LoadThumbnailsListener {
        void onThumbnailsLoaded(ArrayList<ThumbnailViewModel> thumbnails);
    }

    interface SelectAttachMoneyListener {
        void onMoneySelectCancelled();

        void onMoneySelected(List<AttachMoney> attachMoney);
    }

    interface AppendScriptsToMailBodyListener {
        void onScriptsAppended(String scripts);
    }

    interface LoadServerAdsListener {
        void onServerAdsEmpty();

        void onServerAdsLoaded(AdsConfiguration configuration);
    }

    interface LoadLocalAdsListener {
        void onLocalAdsEmpty();

        void onLocalAdsLoaded(final AdvertisingContent<?> content);
    }

    interface UpdateThumbnailsListener {
        void onThumbnailsUpdated(List<Integer> positions);
    }

    interface SelectMailContentListener {
        void onMailContentSelected(MailMessageContent content);
    }

    /**
     * onArbiterStateChanged carries the current ExecutorSelector; onArbiterIdle carries nothing.
     */
    interface RequestArbiterStateListener {
        void onArbiterStateChanged(ExecutorSelector executorSelector);

        void onArbiterIdle();
    }

    interface GetAdsParametersListener {
        void onAdsParametersLoaded(AdvertisingParameters parameters);
    }

    /**
     * The debug data arrives as a File, with a separate empty case.
     */
    interface MakeDebugDataListener {
        void onDebugDataEmpty();

        void onDebugDataMade(final File file);
    }

    interface MoveAttachListener {
        void onMoved(File attachFile);

        void onMoveFailed();
    }

    interface LoadAliasesListener {
        void onAliasesLoaded(List<Alias> aliases);
    }

    /**
     * The class name is fully qualified because ru.pelraro.mailbox.cmd.Result is already imported for
     * syncAll. A bare Result here would resolve to that class instead.
     */
    interface TaxiAddressesListener {
        void onTaxiAddresses(ru.pelraro.logic.plates.taxi.Result result);
    }

    interface CheckPinListener {
        void onPinChecked(CheckPinStatus status);
    }

    /**
     * The profile and flag let one listener follow each account through a multi-account logout.
     */
    interface LogoutLastAccountListener {
        void onLogout(MailboxProfile mailboxProfile, boolean loggedOut);
    }

    interface LogoutAccountAsyncListener {
        void onLogoutComplete();
    }

    interface CheckEmailInAddressBookListener {
        void onEmailChecked(boolean isEmailInAddressBook);
    }

    interface AccountAuthTypeChangeListener {
        void onAuthTypeChanged(String accountId, boolean isAuthorization);

        void onAuthTypeFailed(String accountId, boolean isAuthorization);
    }

    /**
     * Result of getSendMessageParams; the loaded params can be passed on to sendMessage with the
     * same id.
     */
    interface GetSendMessagePersistParamListener {
        void onParamsEmpty();

        void onParamsLoaded(SendMessagePersistParamsImpl params);
    }

    /**
     * Used by sendMessage and resendMessage; success returns the params that were sent.
     */
    interface SendMessageListener {
        void onSent(SendMessagePersistParamsImpl sendMessagePersistParams);

        void onSendFailed();
    }

    interface AccountActionListener {
        /**
         * success is an int, not a boolean, so callers compare it against the values the
         * implementation uses.
         */
        void onActionCompleted(String accountId, int actionType, int success);

        void onActionError(RequestError error);
    }

    interface SetPersonalDataProcessingListener {
        void onPersonalDataSet();

        void onPersonalDataError();
    }

    /**
     * Names arrive as a plain array; failure carries no detail.
     */
    interface SenderNamesLoadListener {
        void onNamesLoaded(String[] names);

        void onNamesFailed();
    }

    interface CheckPhoneConfirmListener {
        void onPhoneCheckResult(String status);

        void onPhoneCheckError(RequestError error);
    }

    interface ConfirmNewPhoneListener {
        void onNewPhoneConfirmed(String phone);

        void onNewPhoneError(RequestError error);
    }

    interface DeleteAccountListener {
        void onDeleteError(RequestError error);

        void onAccountDeleted();
    }

    /**
     * The adapted entries are MailAttacheEntry values, the type calcImageAttachSizes takes.
     */
    interface AdaptAttachmentsCallback {
        void onAttachmentsAdapted(List<MailAttacheEntry> adaptedAttaches);
    }

    interface ChangeNameListener {
        void onNameChanged(String name);

        void onNameCancelled();
    }

    interface RefreshAttachLinksListener {
        void onLinksRefreshed(List<AttachLink> links);

        void onLinksRefreshFailed();
    }

    /**
     * Five separate calls cover start, success with the logged-in profile, failure, cancellation
     * and finish.
     */
    interface FolderLoginListener {
        void onLoginSuccess(MailboxProfile profile);

        void onLoginFinished();

        void onLoginStarted();

        void onLoginCancelled();

        void onLoginFailed();
    }

    /**
     * On success the listener receives the saved file names and the cloud folder name.
     */
    interface SaveAttachToCloudListener {
        void onCloudSaved(List<String> file, String folderName);

        void onCloudSaveCancelled();

        void onCloudSaveError();
    }

    /**
     * Delivers a count and a percent together, or an empty case when there is nothing to count.
     */
    interface MessagesCountLoadListener {
        void onCountLoaded(int count, int percent);

        void onCountEmpty();
    }

    /**
     * Error and failure each carry a message string, so they are two distinct outcomes, not one.
     */
    interface TerminateSessionListener {
        void onSessionTerminated();

        void onTerminateSessionError(String message);

        void onTerminateSessionFailed(String message);
    }

    interface AgreeReceiveNewslettersListener {
        void onNewslettersAccepted();

        void onNewslettersCancelled();
    }

    /**
     * Shared by moveFolder and changeFolder; a warning and an error arrive through different
     * methods.
     */
    interface ChangeFolderListener {
        void onFolderChanged();

        void onFolderChangeWarning(String warning);

        void onFolderChangeError(String error);
    }

    interface CreateFolderListener {
        void onFolderCreated(String name);

        void onFolderCreateCancelled();
    }

    /**
     * The error names a single filter, even though deleteFilter may be given several.
     */
    interface DeleteFilterListener {
        void onFilterDeleted();

        void onFilterDeleteError(String filter);
    }

    /**
     * Success hands over a FilterAccessor rather than a filter list.
     */
    interface LoadFiltersListener {
        void onError();

        void onSuccess(FilterAccessor filterAccessor);
    }

    interface GetSystemPropertiesListener {
        void onSystemPropertyLoaded(String property);
    }

    interface ShareAppListener {
        void onShareSuccess();

        void onShareCancelled();
    }

    /**
     * Delivers AddressViewModel items for display.
     */
    interface LoadAddressesListener {
        void onAddressesLoaded(List<AddressViewModel> addresses);
    }

    /**
     * Passed to runWithSyncLock; its only duty is to supply the future of type T that the call
     * relates to.
     */
    interface LockSyncUntil<T> {
        ObservableFuture<T> getSyncFuture();
    }
}
