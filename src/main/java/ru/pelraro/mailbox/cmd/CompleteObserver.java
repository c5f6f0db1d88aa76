/*
 * Folds the three endings of ObservableFuture.Observer (done, cancelled, error) into one
 * onComplete call, dropping the result and the exception.
 */
package ru.pelraro.mailbox.cmd;

/**
 * Called once the command ends, however it ends.
 */
public abstract class CompleteObserver<T> implements ObservableFuture.Observer<T> {

    public abstract void onComplete();

    @Override
    public void onDone(T result) {
        onComplete();
    }

    @Override
    public void onCancelled() {
        onComplete();
    }

    @Override
    public void onError(Exception e) {
        onComplete();
    }
}
