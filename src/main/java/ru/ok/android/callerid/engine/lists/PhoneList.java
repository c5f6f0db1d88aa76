package ru.ok.android.callerid.engine.lists;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.subjects.Subject;

import ru.ok.android.callerid.engine.callerinfo.CallerInfo;
import ru.ok.android.callerid.engine.download.ProgressNotification;

/** One source of caller info, with its own update. */
public interface PhoneList {
    /** The caller with this number (digits only), or empty. */
    Maybe<CallerInfo> query(String phoneNumber);

    Completable update(Subject<ProgressNotification> progress);
}
