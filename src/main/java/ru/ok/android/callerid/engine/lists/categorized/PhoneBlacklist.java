/*
 * Looks a number up in the blacklist table of the caller-id database and returns a CallerInfo that
 * carries only a category and no name. Its update stores nothing and only reports that it has
 * finished.
 */
package ru.ok.android.callerid.engine.lists.categorized;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.subjects.Subject;

import javax.inject.Inject;

import ru.ok.android.callerid.engine.callerinfo.CallerInfo;
import ru.ok.android.callerid.engine.db.CallerIdDatabase;
import ru.ok.android.callerid.engine.db.blacklist.BlacklistCaller;
import ru.ok.android.callerid.engine.download.ProgressNotification;
import ru.ok.android.callerid.engine.lists.PhoneList;

/** Numbers known by their category only (spam, collectors, ...); filled by CategorizedPhoneList. */
public class PhoneBlacklist implements PhoneList {
    private final CallerIdDatabase database;

    @Inject
    public PhoneBlacklist(CallerIdDatabase database) {
        this.database = database;
    }

    @Override
    public Maybe<CallerInfo> query(String phoneNumber) {
        return Maybe.fromCallable(() -> {
            // The number is the table key as a long, so a string that is not a plain decimal
            // number, such as one with spaces or dashes, makes parseLong throw
            // NumberFormatException, and the subscriber gets that as an error.
            BlacklistCaller caller = database.blacklistDao().getBlacklistEntry(Long.parseLong(phoneNumber));
            // A missing row returns null from the callable, which makes the Maybe complete empty,
            // so an unknown number gives no item and no error.
            return caller == null ? null : new CallerInfo(caller.phoneNumber, null, caller.categoryId);
        });
    }

    /** Updated together with the whitelist by CategorizedPhoneList. */
    @Override
    public Completable update(Subject<ProgressNotification> progress) {
        // Nothing is downloaded when this runs on subscription; it only emits a complete
        // notification, so anyone watching progress sees this list as done.
        return Completable.fromAction(() -> progress.onNext(ProgressNotification.ofComplete()));
    }
}
