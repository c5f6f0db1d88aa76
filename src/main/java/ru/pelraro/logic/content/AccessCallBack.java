package ru.pelraro.logic.content;

/**
 * The outcome of an access check for one action.
 */
public interface AccessCallBack {

    /** The check was cancelled; true when the cancellation is handled. */
    boolean onCancelled();

    void onAccessDenied();

    void onAccessed();
}
