package ru.pelraro.ui.fragments.mailbox;

/**
 * Callbacks to be notified when submission of a <form> was prevented
 */
public interface SubmitHandlerListener {

    /**
     * Notifies when js call for <form> tags prevented
     */
    void onSubmitPrevented();
}
