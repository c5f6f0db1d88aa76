/*
 * Looks a number up in the whitelist table and returns a CallerInfo with both the stored name and
 * the category. Its update stores nothing and only reports that it has finished.
 */
package ru.ok.android.callerid.engine.lists.categorized;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.subjects.Subject;

import javax.inject.Inject;

import ru.ok.android.callerid.engine.callerinfo.CallerInfo;
import ru.ok.android.callerid.engine.db.CallerIdDatabase;
import ru.ok.android.callerid.engine.db.whitelist.WhitelistCaller;
import ru.ok.android.callerid.engine.download.ProgressNotification;
import ru.ok.android.callerid.engine.lists.PhoneList;

/** Numbers known by name (organisations); filled by CategorizedPhoneList. */
public class PhoneWhitelist implements PhoneList {
    private final CallerIdDatabase database;

    @Inject
    public PhoneWhitelist(CallerIdDatabase database) {
        this.database = database;
    }

    @Override
    public Maybe<CallerInfo> query(String phoneNumber) {
        return Maybe.fromCallable(() -> {
            // parseLong needs a plain decimal number, and any other form throws
            // NumberFormatException, which reaches the subscriber as an error.
            WhitelistCaller caller = database.whitelistDao().getWhitelistEntry(Long.parseLong(phoneNumber));
            // A missing row gives null, which fromCallable turns into an empty completion, so an
            // unknown number produces no CallerInfo.
            return caller == null ? null : new CallerInfo(caller.phoneNumber, caller.name, caller.categoryId);
        });
    }

    /** Updated together with the blacklist by CategorizedPhoneList. */
    @Override
    public Completable update(Subject<ProgressNotification> progress) {
        // Subscribing downloads nothing and only emits a complete notification, so progress
        // listeners count this list as finished.
        return Completable.fromAction(() -> progress.onNext(ProgressNotification.ofComplete()));
    }
}
