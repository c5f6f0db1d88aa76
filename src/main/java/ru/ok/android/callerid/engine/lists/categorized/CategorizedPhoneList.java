/*
 * PhoneList that answers lookups from the whitelist and blacklist and refreshes them together with
 * the caller category mapping. An update starts the list download and the phone.getCategoryMapping
 * request side by side and merges their progress into the caller's subject. Only when both fetches
 * succeed are the downloaded list and the categories written, in one database.runInTransaction
 * call; otherwise both errors are raised together and reported as a FAILED notification.
 */
package ru.ok.android.callerid.engine.lists.categorized;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Notification;
import io.reactivex.Observable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import ru.ok.android.api.common.BasicApiRequest;
import ru.ok.android.api.json.JsonParseException;
import ru.ok.android.api.json.JsonParser;
import ru.ok.android.api.json.JsonParsers;
import ru.ok.android.api.json.JsonReader;
import ru.ok.android.api.rx.core.RxApiClient;
import ru.ok.android.callerid.engine.callerinfo.CallerInfo;
import ru.ok.android.callerid.engine.db.CallerIdDatabase;
import ru.ok.android.callerid.engine.db.category.CallerCategory;
import ru.ok.android.callerid.engine.download.ProgressNotification;
import ru.ok.android.callerid.engine.lists.PhoneList;

public class CategorizedPhoneList implements PhoneList {
    public static final JsonParser<List<CallerCategory>> CATEGORY_PARSER =
            reader -> parseCategories(reader);
    private final CallerIdDatabase database;
    private final PhoneBlacklist blacklist;
    private final PhoneWhitelist whitelist;
    private final RxApiClient apiClient;
    private final PhoneListUpdater listUpdater;

    /**
     * Reads one top-level object and keeps only the categories array; other keys are skipped, and
     * a response without that key yields an empty list.
     */
    private static List parseCategories(JsonReader reader) throws IOException, JsonParseException {
        List<CallerCategory> result = Collections.emptyList();
        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.name()) {
                case "categories":
                    result = JsonParsers.parseList(reader, r -> parseCategory(r));
                    break;
                default:
                    reader.skipValue();
            }
        }
        reader.endObject();
        return result;
    }

    /**
     * An object missing id or name gives id 0 or a null name. The id is cast to short, so values
     * beyond the short range wrap around.
     */
    private static CallerCategory parseCategory(JsonReader reader)
            throws IOException, JsonParseException {
        short id = 0;
        String name = null;
        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.name()) {
                case "id":
                    id = (short) reader.intValue();
                    break;
                case "name":
                    name = reader.stringValue();
                    break;
                default:
                    reader.skipValue();
            }
        }
        reader.endObject();
        return new CallerCategory(id, name);
    }

    @Inject
    public CategorizedPhoneList(CallerIdDatabase database,
                                PhoneBlacklist blacklist,
                                PhoneWhitelist whitelist,
                                RxApiClient apiClient,
                                PhoneListUpdater listUpdater) {
        this.database = database;
        this.blacklist = blacklist;
        this.whitelist = whitelist;
        this.apiClient = apiClient;
        this.listUpdater = listUpdater;
    }

    @Override
    public Maybe<CallerInfo> query(String phoneNumber) {
        // While the database is being updated no answer is given, so PhoneResolver falls through
        // to the next list.
        if (database.isUpdating()) {
            return Maybe.empty();
        }
        // The whitelist is asked first, and the blacklist is subscribed only if the whitelist
        // completes empty.
        return Maybe.concat(whitelist.query(phoneNumber), blacklist.query(phoneNumber)).firstElement();
    }

    @Override
    public Completable update(Subject<ProgressNotification> progress) {
        // The download runs on the Schedulers.io() scheduler. Its outcome is carried as a
        // Notification, so a failure arrives as a value and can be checked next to the categories
        // outcome.
        PublishSubject<ProgressNotification> listProgress = PublishSubject.create();
        // fromCallable defers the download until the zip below subscribes.
        Observable<Notification<PhoneListUpdater.UpdateInfo>> listUpdaterObservable =
                Observable.fromCallable(() -> downloadList(listProgress))
                .subscribeOn(Schedulers.io()).materialize();

        BasicApiRequest categoriesRequest =
                BasicApiRequest.methodBuilder("phone.getCategoryMapping").build(CATEGORY_PARSER);
        PublishSubject<ProgressNotification> categoriesProgress = PublishSubject.create();
        // Subscribing emits an unknown-size download value, and a successful response emits the
        // shared zero-length APPLY value. The categories are stored and marked complete only
        // later, in the transaction.
        Observable<Notification<List<CallerCategory>>> categoriesObservable =
                ProgressNotification.instrument(categoriesProgress,
                        apiClient.execute(categoriesRequest).toObservable(),
                        ProgressNotification.ofApply(0L))
                .materialize();

        // combineLatest emits only once both subjects have produced a value. It is subscribed
        // here, before the downloads start, so no PublishSubject value is missed.
        Observable.combineLatest(listProgress, categoriesProgress, ProgressNotification::merge)
                .subscribe(progress);
        // zip pairs the first materialized notification of each source, so the success or failure
        // of the download meets the outcome of the category request.
        Observable<Completable> zip = Observable
                .zip(listUpdaterObservable, categoriesObservable,
                        (listInfo, categories) ->
                                combineResults(listProgress, categoriesProgress, listInfo,
                                        categories));
        return zip
                .flatMapCompletable(Functions.identity())
                .doOnError(e -> reportFailure(progress, e));
    }

    private PhoneListUpdater.UpdateInfo downloadList(PublishSubject<ProgressNotification> progress)
            throws Exception {
        return listUpdater.download(progress);
    }

    private Completable combineResults(final PublishSubject<ProgressNotification> listProgress,
                                       final PublishSubject<ProgressNotification> categoriesProgress,
                                       final Notification listInfo,
                                       final Notification categories) throws Exception {
        // Nothing is written unless both notifications are OnNext. Otherwise both errors, taken
        // through getError(), go into one CompositeException.
        if (listInfo.isOnNext() && categories.isOnNext()) {
            return Completable.fromAction(() -> applyInTransaction(listInfo, listProgress, categories, categoriesProgress));
        }
        return Completable.error(new CompositeException(listInfo.getError(), categories.getError()));
    }

    private void applyInTransaction(final Notification listInfo,
                                    final PublishSubject<ProgressNotification> listProgress,
                                    final Notification categories,
                                    final PublishSubject<ProgressNotification> categoriesProgress)
            throws Exception {
        // The list update and the category replacement go through a single runInTransaction call.
        database.runInTransaction(() ->
                updateAndStoreCategories(listInfo, listProgress, categories, categoriesProgress));
    }

    private Object updateAndStoreCategories(Notification listInfo,
                                            PublishSubject<ProgressNotification> listProgress,
                                            Notification categories,
                                            PublishSubject<ProgressNotification> categoriesProgress)
            throws Exception {
        // The list is written first and reports through listProgress; the categories' COMPLETE
        // value is pushed only after both writes have returned.
        listUpdater.update((PhoneListUpdater.UpdateInfo) listInfo.getValue(), listProgress);
        database.categoryDao().replaceCategories((List<CallerCategory>) categories.getValue());
        categoriesProgress.onNext(ProgressNotification.ofComplete());
        // The callable passed to runInTransaction needs a return value, so null is returned.
        return null;
    }

    private static void reportFailure(Subject<ProgressNotification> progress, Throwable e)
            throws Exception {
        // The failure is sent with zero length, so it carries only the cause.
        progress.onNext(ProgressNotification.ofFailure(e));
    }
}
