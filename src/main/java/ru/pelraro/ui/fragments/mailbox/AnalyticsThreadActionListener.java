/*
 * Wraps another ThreadActionListener: every thread action is first logged to analytics with an
 * action name and the place it came from, and then forwarded to the delegate unchanged. State
 * queries go straight to the delegate. Instances can only be built through the two factories.
 */
package ru.pelraro.ui.fragments.mailbox;

import android.content.Context;

import ru.pelraro.analytics.MailAppDependencies;
import ru.pelraro.ui.fragments.view.ThreadActionListener;

public class AnalyticsThreadActionListener implements ThreadActionListener {

    private final Context context;
    private ThreadActionListener delegate;
    private final String logPlace;

    /**
     * The constructor is private, so "header" and "toolbar" are the only place labels that ever
     * reach analytics.
     */
    public static ThreadActionListener forHeader(Context context, ThreadActionListener delegate) {
        return new AnalyticsThreadActionListener(context, delegate, "header");
    }

    public static ThreadActionListener forToolbar(Context context, ThreadActionListener delegate) {
        return new AnalyticsThreadActionListener(context, delegate, "toolbar");
    }

    private AnalyticsThreadActionListener(Context context, ThreadActionListener delegate, String logPlace) {
        this.context = context;
        this.delegate = delegate;
        this.logPlace = logPlace;
    }

    @Override
    public void onToggleFlagAction() {
        // The name reflects the state before the toggle, so a flagged thread logs "Unflag" and an
        // unflagged one logs "Flag"; because logging comes first, the event is recorded even if
        // the delegate then throws.
        logAction(context, isFlagged() ? "Unflag" : "Flag", logPlace);
        delegate.onToggleFlagAction();
    }

    @Override
    public void onMoveAction() {
        logAction(context, "Move", logPlace);
        delegate.onMoveAction();
    }

    @Override
    public void onSpamAction() {
        logAction(context, "Spam", logPlace);
        delegate.onSpamAction();
    }

    @Override
    public void onDeleteAction() {
        logAction(context, "Delete", logPlace);
        delegate.onDeleteAction();
    }

    @Override
    public void onArchiveAction() {
        logAction(context, "Archive", logPlace);
        delegate.onArchiveAction();
    }

    /**
     * The context parameter is passed in each time, and it is always the stored context, used only
     * to get the analytics instance.
     */
    private void logAction(Context context, String action, String place) {
        MailAppDependencies.analytics(context).threadEditLogAction(action, place);
    }

    @Override
    public boolean isActionEnabled() {
        return delegate.isActionEnabled();
    }

    @Override
    public boolean isFlagged() {
        return delegate.isFlagged();
    }
}
