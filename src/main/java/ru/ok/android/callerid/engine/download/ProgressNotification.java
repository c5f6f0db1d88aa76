/*
 * Immutable progress value for list downloads, holding a stage type, a total length, a downloaded
 * count and, for failures, a cause. Factory methods normalise their inputs: zero counts share
 * cached instances, and a finished download becomes APPLY. instrument() wires RxJava sources so
 * that subscribing reports an unknown-size download and success reports a chosen finish value.
 * merge() folds the progress of parallel jobs into one value.
 */
package ru.ok.android.callerid.engine.download;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.Subject;

public class ProgressNotification {
    /**
     * Shared zero-length instances are returned whenever no size is known, and they carry no
     * cause.
     */
    private static final ProgressNotification completeNotification = new ProgressNotification(ProgressType.COMPLETE, 0, 0, null);
    private static final ProgressNotification applyNotification = new ProgressNotification(ProgressType.APPLY, 0, 0, null);
    private static final ProgressNotification downloadNotification = new ProgressNotification(ProgressType.DOWNLOAD, 0, 0, null);

    public final ProgressType type;
    public final long contentLength;
    public final long downloaded;
    public final Throwable failureCause;

    private ProgressNotification(ProgressType type, long contentLength, long downloaded,
                                 Throwable failureCause) {
        this.type = type;
        this.contentLength = contentLength;
        this.downloaded = downloaded;
        this.failureCause = failureCause;
    }

    /**
     * A download with equal counts is reported as the apply stage: ofDownload(500, 500) yields
     * APPLY with length 500, ofDownload(500, 200) stays DOWNLOAD, and ofDownload(0, 0) gives the
     * shared unknown-size instance.
     */
    public static ProgressNotification ofDownload(long contentLength, long downloaded) {
        if (contentLength == 0 && downloaded == 0) {
            return downloadNotification;
        }
        if (contentLength == downloaded) {
            return ofApply(contentLength);
        }
        return new ProgressNotification(ProgressType.DOWNLOAD, contentLength, downloaded, null);
    }

    public static ProgressNotification ofDownloadUnknown() {
        return downloadNotification;
    }

    public static ProgressNotification ofApply(long contentLength) {
        if (contentLength == 0) {
            return applyNotification;
        }
        // Apply and complete values set downloaded equal to contentLength, so summing two of them
        // keeps both fields equal.
        return new ProgressNotification(ProgressType.APPLY, contentLength, contentLength, null);
    }

    public static ProgressNotification ofComplete() {
        return completeNotification;
    }

    public static ProgressNotification ofComplete(long contentLength) {
        return new ProgressNotification(ProgressType.COMPLETE, contentLength, contentLength, null);
    }

    public static ProgressNotification ofFailure(Throwable cause) {
        return ofFailure(cause, 0L);
    }

    public static ProgressNotification ofFailure(Throwable cause, long contentLength) {
        // Failures also report downloaded equal to contentLength, and ofFailure(cause) uses zero
        // for both.
        return new ProgressNotification(ProgressType.FAILED, contentLength, contentLength, cause);
    }

    public static <T> Single<T> instrument(Subject<ProgressNotification> progress, Single<T> single) {
        return instrument(progress, single, completeNotification);
    }

    /**
     * Only subscription and success are reported; an error passes through without a progress
     * value, so callers must report failures themselves.
     */
    public static <T> Single<T> instrument(Subject<ProgressNotification> progress, Single<T> single,
                                           ProgressNotification finishNotification) {
        return single
                .doOnSubscribe((Consumer<Disposable>) d -> progress.onNext(ofDownloadUnknown()))
                .doOnSuccess(result -> progress.onNext(finishNotification));
    }

    public static <T> Observable<T> instrument(final Subject<ProgressNotification> progress,
                                               Observable<T> observable,
                                               final ProgressNotification finishStep) {
        // Unlike the Single form, finishStep is pushed after every emitted item rather than once.
        return observable
                .doOnSubscribe((Consumer<Disposable>) d -> progress.onNext(ofDownloadUnknown()))
                .doOnNext(result -> progress.onNext(finishStep));
    }

    public static ProgressNotification ofNotStarted() {
        return new ProgressNotification(ProgressType.NOT_STARTED, 0, 0, null);
    }

    /**
     * The operand with the lower type ordinal decides the result's shape, and both sizes are
     * summed. For example, DOWNLOAD(1000, 400) merged with DOWNLOAD(500, 100) gives DOWNLOAD(1500,
     * 500), while sums that come out equal turn into APPLY through ofDownload.
     */
    public ProgressNotification merge(ProgressNotification that) {
        // Always merge from the notification whose type has the lower ordinal.
        if (that.type.ordinal() < this.type.ordinal()) {
            return that.merge(this);
        }
        ProgressNotification result;
        switch (this.type) {
            case APPLY:
                result = ofApply(this.contentLength + that.contentLength);
                break;
            case COMPLETE:
                result = ofComplete(this.contentLength + that.contentLength);
                break;
            case DOWNLOAD:
                result = ofDownload(this.contentLength + that.contentLength,
                        this.downloaded + that.downloaded);
                break;
            case FAILED:
                // Both causes go into one CompositeException, and the lengths are summed as in the
                // other cases.
                result = ofFailure(new CompositeException(failureCause, that.failureCause),
                        this.contentLength + that.contentLength);
                break;
            case NOT_STARTED:
                // A NOT_STARTED side contributes nothing, so the other notification is returned
                // unchanged.
                result = that;
                break;
            default:
                result = ProgressNotification.ofDownloadUnknown();
        }
        return result;
    }

    @Override
    public String toString() {
        // failureCause is left out of the text.
        return "ProgressNotification{" +
                "type=" + type +
                ", contentLength=" + contentLength +
                ", downloaded=" + downloaded +
                '}';
    }
}
