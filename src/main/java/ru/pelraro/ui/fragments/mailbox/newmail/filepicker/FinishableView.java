package ru.pelraro.ui.fragments.mailbox.newmail.filepicker;

import android.content.Intent;

/** A screen that closes with a result and then lets the caller go on. */
public interface FinishableView {

    /** Closes with the result (null when nothing was picked), then calls the listener. */
    void finishWithListener(Intent result, OnFinishCompleteListener listener);

    interface OnFinishCompleteListener {
        void onFinishComplete();
    }
}
