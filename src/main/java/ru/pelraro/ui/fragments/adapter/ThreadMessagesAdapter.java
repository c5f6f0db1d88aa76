/*
 * Shows a thread's messages with the folder row layout, using a selection grouper set up over this
 * one adapter. It also stores the access callback holder, the smart-reply delegate, the thread
 * model and the fast reply resolver passed to it. Construction runs in two steps so that the
 * grouper exists before the superclass needs it and can be tied to this adapter afterwards.
 */
package ru.pelraro.ui.fragments.adapter;

import android.content.Context;

import java.util.Collections;

import ru.pelraro.data.entities.ThreadModel;
import ru.pelraro.logic.content.AccessCallBackHolder;
import ru.pelraro.logic.content.OnMailItemSelectedListener;
import ru.pelraro.logic.folders.MailListSelectionGrouper;
import ru.pelraro.ui.fragments.view.toolbar.base.FastReplyResolver;

/**
 * The messages of a thread, one row each like a folder's; its selection is the whole list's. The
 * smart-reply delegate and the fast reply resolver are kept for the thread's last message.
 */
public class ThreadMessagesAdapter extends RegularMailMessagesAdapter {
    private final AccessCallBackHolder accessCallBackHolder;
    private final SmartReplyActionDelegate<?> smartReplyActionDelegate;
    private final ThreadModel threadModel;
    private final FastReplyResolver fastReplyResolver;

    public ThreadMessagesAdapter(Context context, OnMailItemSelectedListener listener,
                                 AccessCallBackHolder accessCallBackHolder, SmartReplyActionDelegate<?> smartReplyActionDelegate,
                                 ThreadModel threadModel, FastReplyResolver fastReplyResolver, AdapterParams params) {
        // Same two-step construction as the search list: the grouper is created here so the
        // private constructor can give it to the superclass and then register this adapter with
        // it.
        this(context, new MailListSelectionGrouper(listener), accessCallBackHolder, smartReplyActionDelegate,
                threadModel, fastReplyResolver, params);
    }

    private ThreadMessagesAdapter(Context context, MailListSelectionGrouper grouper,
                                  AccessCallBackHolder accessCallBackHolder, SmartReplyActionDelegate<?> smartReplyActionDelegate,
                                  ThreadModel threadModel, FastReplyResolver fastReplyResolver, AdapterParams params) {
        super(context, grouper, params);
        this.accessCallBackHolder = accessCallBackHolder;
        this.smartReplyActionDelegate = smartReplyActionDelegate;
        this.threadModel = threadModel;
        this.fastReplyResolver = fastReplyResolver;
        // Registering this adapter must come after super(), since this cannot be used before then;
        // the one-element list makes this adapter the grouper's only selection.
        grouper.setSelections(Collections.singletonList(this));
    }
}
