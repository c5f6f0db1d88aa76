/*
 * Gives SnackbarWrapper the method names a screen calls, passing each dismiss and update call
 * straight on to it.
 */
package ru.pelraro.logic.content;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import ru.pelraro.ui.fragments.mailbox.SnackbarParams;
import ru.pelraro.ui.fragments.mailbox.SnackbarWrapper;

/**
 * Shows a screen's snackbars in the given container.
 */
public class SnackbarUpdaterImpl extends SnackbarWrapper {

    /**
     * Only the container reaches the parent, which shows the snackbars in it.
     */
    public SnackbarUpdaterImpl(ViewGroup container, LayoutInflater inflater, Activity activity) {
        super(container);
    }

    public void dismissSnackbar(SnackbarParams params) {
        dismiss(params);
    }

    /**
     * Passes the old params first and the new ones second, in the order that update takes them.
     */
    public void updateSnackbar(SnackbarParams oldParams, SnackbarParams newParams) {
        update(oldParams, newParams);
    }
}
