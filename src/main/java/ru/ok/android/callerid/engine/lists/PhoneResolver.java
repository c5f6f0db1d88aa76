/*
 * Resolves a phone number against every injected PhoneList and drives their updates in parallel.
 * query() chains the lists so that the first non-empty answer wins, then member-injects it.
 * update() gives each list its own progress subject, folds their latest values into the caller's
 * subject, runs all list updates concurrently on the IO scheduler and vacuums the database if any
 * update fails.
 */
package ru.ok.android.callerid.engine.lists;

import dagger.MembersInjector;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.Set;

import javax.inject.Inject;

import ru.ok.android.callerid.engine.callerinfo.CallerInfo;
import ru.ok.android.callerid.engine.db.CallerIdDatabase;
import ru.ok.android.callerid.engine.download.ProgressNotification;
import ru.ok.android.commonsredux.IterableUtil;
import ru.ok.android.utils.Logger;

public class PhoneResolver {
    private static PhoneResolver instance;
    private final Set<PhoneList> phoneLists;
    private final MembersInjector<CallerInfo> callerInfoInjector;
    private final CallerIdDatabase callerIdDatabase;

    @Inject
    public PhoneResolver(Set<PhoneList> phoneLists, MembersInjector<CallerInfo> callerInfoInjector,
                         CallerIdDatabase callerIdDatabase) {
        this.callerInfoInjector = callerInfoInjector;
        this.callerIdDatabase = callerIdDatabase;
        this.phoneLists = phoneLists;
    }

    public static PhoneResolver getInstance() {
        throw new RuntimeException("resolution");
    }

    public Maybe<CallerInfo> query(final String phoneNumber) {
        // Each list's query() is called while the chain is built, but its Maybe is subscribed only
        // when everything before it completed empty or failed. Earlier errors are logged and
        // treated as empty, while an error from the last list reaches the caller.
        return IterableUtil.foldEager(phoneLists, Maybe.<CallerInfo>empty(), (result, phoneList) -> queryList(phoneNumber, result, phoneList))
                .map((Function<CallerInfo, CallerInfo>) callerInfo -> injectCallerInfo(callerInfo));
    }

    private static Maybe queryList(String phoneNumber, Maybe result, PhoneList list) {
        return result
                .doOnError((Consumer<Throwable>) Logger::e)
                .onErrorComplete()
                .switchIfEmpty(list.query(phoneNumber));
    }

    private CallerInfo injectCallerInfo(CallerInfo callerInfo) throws Exception {
        callerInfoInjector.injectMembers(callerInfo);
        return callerInfo;
    }

    public Completable update(final Subject<ProgressNotification> progress) {
        // Subjects are created in the iteration order of phoneLists, and the zip below relies on
        // that same order to pair each list with its own subject.
        final ArrayList<Subject<ProgressNotification>> listProgresses = IterableUtil.foldEager(phoneLists,
                new ArrayList<>(),
                (progresses, phoneList) -> addSubject(progresses, phoneList));

        // Every subject starts with an unknown-download value, so combineLatest emits at once. The
        // forwarding subscription is made when update() is called, before the returned Completable
        // is subscribed.
        Observable<ProgressNotification> mergedProgresses = Observable.combineLatest(listProgresses,
                downloads -> mergeNotifications(downloads));
        mergedProgresses.subscribe(progress);

        return Completable.merge(
                IterableUtil.zip(phoneLists, listProgresses, (list, subj) -> updateList(list, subj)))
                .doOnError(e -> vacuumOnError(e));

    }

    private static ArrayList addSubject(ArrayList progresses, PhoneList phoneList) {
        progresses.add(BehaviorSubject.createDefault(ProgressNotification.ofDownloadUnknown()));
        return progresses;
    }

    private static ProgressNotification mergeNotifications(Object[] downloads) throws Exception {
        return IterableUtil.foldEager(IterableUtil.asIterableCoerce(downloads),
                        ProgressNotification.ofComplete(),
                        ProgressNotification::merge);
    }

    private static Completable updateList(PhoneList list, Subject subj) {
        Completable completable = list.update(subj);
        return completable
                .subscribeOn(Schedulers.io());
    }

    /**
     * The throwable is not inspected; it still reaches downstream after the vacuum.
     */
    private void vacuumOnError(Throwable throwable) throws Exception {
        callerIdDatabase.vacuum();
    }

}
