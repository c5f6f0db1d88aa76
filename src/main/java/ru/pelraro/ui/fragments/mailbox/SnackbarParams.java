/*
 * Mutable, chainable description of one snackbar: its text, an optional action, a click listener
 * for the bar, a lifecycle callback, a duration and two flags. Each setter returns the same
 * instance, so a caller can build the params in a single expression. Equality and hash code cover
 * every field, so two params with the same settings compare equal.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.view.View;

import java.util.Objects;

public class SnackbarParams {
    /**
     * Default duration, which the wrapper passes to Snackbar.make unchanged. The value -1 is the
     * one that isTimed treats as untimed.
     */
    private int duration = 1500;
    private String text;
    private String actionText;
    private View.OnClickListener actionListener;
    private View.OnClickListener dismissListener;
    /**
     * Starts as the shared no-op callback, so it is non-null unless setCallback is given null.
     * equals and hashCode call it directly.
     */
    private SnackbarUpdater.SnackbarCallback callback = DoNothingSnackbarCallback.getInstance();
    private boolean persistent = false;
    private boolean dismissOnTouch = false;

    public View.OnClickListener getActionListener() {
        return actionListener;
    }

    public SnackbarUpdater.SnackbarCallback getCallback() {
        return callback;
    }

    public int getDuration() {
        return duration;
    }

    public String getText() {
        return text;
    }

    public String getActionText() {
        return actionText;
    }

    public View.OnClickListener getDismissListener() {
        return dismissListener;
    }

    /**
     * Only the exact value -1, as set by setIndefinite, counts as untimed. Any other value,
     * including 0 and other negatives, reports as timed.
     */
    public boolean isTimed() {
        return duration != -1;
    }

    public boolean isPersistent() {
        return persistent;
    }

    public boolean isDismissOnTouch() {
        return dismissOnTouch;
    }

    /**
     * Only sets the flag that isPersistent reads. No method here clears it again, and the same
     * holds for dismissOnTouch.
     */
    public SnackbarParams makePersistent() {
        persistent = true;
        return this;
    }

    public SnackbarParams setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public SnackbarParams setText(String text) {
        this.text = text;
        return this;
    }

    /**
     * Text and listener are stored as a pair. The wrapper attaches the action only when the text
     * is non-empty.
     */
    public SnackbarParams setAction(String actionText, View.OnClickListener actionListener) {
        this.actionText = actionText;
        this.actionListener = actionListener;
        return this;
    }

    public SnackbarParams setCallback(SnackbarUpdater.SnackbarCallback callback) {
        this.callback = callback;
        return this;
    }

    public SnackbarParams setDismissListener(View.OnClickListener listener) {
        this.dismissListener = listener;
        return this;
    }

    public SnackbarParams setIndefinite() {
        duration = -1;
        return this;
    }

    public SnackbarParams enableDismissOnTouch() {
        dismissOnTouch = true;
        return this;
    }

    /**
     * Listeners and the callback are compared with their own equals. For objects that do not
     * override it, that means identity, so params built with different listener instances are
     * unequal even when the listeners behave the same.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SnackbarParams that = (SnackbarParams) o;
        if (duration != that.duration) {
            return false;
        }
        if (persistent != that.persistent) {
            return false;
        }
        if (!text.equals(that.text)) {
            return false;
        }
        if (!Objects.equals(actionText, that.actionText)) {
            return false;
        }
        if (!Objects.equals(actionListener, that.actionListener)) {
            return false;
        }
        if (!callback.equals(that.callback)) {
            return false;
        }
        if (dismissOnTouch != that.dismissOnTouch) {
            return false;
        }
        return Objects.equals(dismissListener, that.dismissListener);
    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier combination over the same fields as equals, so equal params
        // hash alike. A null optional field contributes 0.
        int result = duration;
        result = 31 * result + text.hashCode();
        result = 31 * result + (actionText != null ? actionText.hashCode() : 0);
        result = 31 * result + (actionListener != null ? actionListener.hashCode() : 0);
        result = 31 * result + callback.hashCode();
        result = 31 * result + (dismissListener != null ? dismissListener.hashCode() : 0);
        result = 31 * result + (persistent ? 1 : 0);
        result = 31 * result + (dismissOnTouch ? 1 : 0);
        return result;
    }

    /**
     * A single shared instance is the default callback, so params that keep the default compare
     * equal on their callback.
     */
    public static class DoNothingSnackbarCallback implements SnackbarUpdater.SnackbarCallback {
        private final static DoNothingSnackbarCallback instance = new DoNothingSnackbarCallback();

        private DoNothingSnackbarCallback(){}

        public static DoNothingSnackbarCallback getInstance() {
            return instance;
        }

        @Override
        public void onDismissed() {
            //do nothing
        }

        @Override
        public void onShown() {
            //do nothing
        }

        @Override
        public void onAction() {
            //do nothing
        }
    }
}
