package ru.pelraro.arbiter;

import ru.pelraro.mailbox.cmd.ObservableFuture;

/**
 * Observes only a command that ends with a result; cancellation and errors are dropped.
 */
public abstract class SuccessObserver<T> implements ObservableFuture.Observer<T> {

    @Override
    public void onCancelled() {
    }

    @Override
    public void onError(Exception e) {
    }
}
