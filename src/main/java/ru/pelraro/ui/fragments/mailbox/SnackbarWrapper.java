/*
 * Shows Material snackbars anchored to a view and built from params. The factories pick the
 * anchor: either a given view, or a view looked up by id in the fragment's activity window, which
 * is the content root by default. Each show builds a fresh Snackbar, attaches the action only when
 * there is action text, routes clicks on the bar to the dismiss listener and relays shown and
 * dismissed events.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

public class SnackbarWrapper implements SnackbarUpdater {
    private final View view;

    public static SnackbarWrapper fromView(View view) {
        return new SnackbarWrapper(view);
    }

    public static SnackbarWrapper fromFragment(Fragment fragment) {
        return fromFragmentAndId(fragment, android.R.id.content);
    }

    public static SnackbarWrapper fromFragmentAndId(Fragment fragment, int id) {
        // The fragment must be attached to an activity, since getActivity's result is dereferenced
        // directly.
        return new SnackbarWrapper(fragment.getActivity().getWindow().getDecorView().findViewById(id));
    }

    public SnackbarWrapper(View view) {
        this.view = view;
    }

    public void showSnackbar(SnackbarParams params) {
        final Snackbar snackbar = Snackbar.make(view, params.getText(), params.getDuration());
        if (!TextUtils.isEmpty(params.getActionText())) {
            snackbar.setAction(params.getActionText(), params.getActionListener());
        }
        // This runs even when the listener is null, which leaves the bar's view with no click
        // listener.
        snackbar.getView().setOnClickListener(params.getDismissListener());
        snackbar.addCallback(new SnackbarCallbackWrapper(params.getCallback()));
        snackbar.show();
    }

    @Override
    public boolean show(SnackbarParams params) {
        showSnackbar(params);
        // Reports success on every call, because the snackbar is built and shown right away.
        return true;
    }

    @Override
    public void update(SnackbarParams previousParams, SnackbarParams updatedParams) {

    }

    @Override
    public void dismiss(SnackbarParams params) {

    }

    private static class SnackbarCallbackWrapper extends BaseTransientBottomBar.BaseCallback<Snackbar> {
        private final SnackbarCallback callback;

        private SnackbarCallbackWrapper(SnackbarCallback callback) {
            this.callback = callback;
        }

        /**
         * The base callback runs first, then the params' callback. The dismissal event type is not
         * passed on.
         */
        @Override
        public void onDismissed(Snackbar snackbar, int event) {
            super.onDismissed(snackbar, event);
            callback.onDismissed();
        }

        @Override
        public void onShown(Snackbar snackbar) {
            super.onShown(snackbar);
            callback.onShown();
        }
    }
}
