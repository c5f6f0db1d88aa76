package ru.pelraro.ui.fragments.adapter;

import androidx.fragment.app.Fragment;

/**
 * The smart-reply actions of a thread's message list (F: the fragment that shows them), tied to the
 * message they answer: the thread's last message as known when the list was built.
 */
public class SmartReplyActionDelegate<F extends Fragment> {
    private final F fragment;
    private final String messageId;

    public SmartReplyActionDelegate(F fragment, String messageId) {
        this.fragment = fragment;
        this.messageId = messageId;
    }
}
