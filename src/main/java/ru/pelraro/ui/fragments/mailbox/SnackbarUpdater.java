package ru.pelraro.ui.fragments.mailbox;

/**
 * Contract for showing, updating and dismissing a snackbar described by params, with callbacks for
 * its lifecycle events.
 */
public interface SnackbarUpdater {

    interface SnackbarCallback {
        void onDismissed();

        void onShown();

        void onAction();
    }

    boolean show(SnackbarParams params);
    void update(SnackbarParams previousParams, SnackbarParams updatedParams);
    void dismiss(SnackbarParams params);
}
