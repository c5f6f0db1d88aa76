/*
 * Shows found mails exactly as a folder list does and differs only in how its selection grouper is
 * set up.
 */
package ru.pelraro.ui.fragments.adapter;

import android.content.Context;

import java.util.Collections;

import ru.pelraro.logic.content.AccessCallBackHolder;
import ru.pelraro.logic.content.OnMailItemSelectedListener;
import ru.pelraro.logic.folders.MailListSelectionGrouper;

/**
 * The mails a search found, one row each like a folder's; its selection is the whole list's.
 */
public class SearchMailMessagesAdapter extends RegularMailMessagesAdapter {
    private final AccessCallBackHolder accessCallBackHolder;

    public SearchMailMessagesAdapter(Context context, OnMailItemSelectedListener listener,
                                     AccessCallBackHolder accessCallBackHolder, AdapterParams params) {
        // The public constructor makes a new grouper for the listener and passes it on, so the
        // private one can both hand it to the superclass and then point it back at this adapter.
        this(context, new MailListSelectionGrouper(listener), accessCallBackHolder, params);
    }

    private SearchMailMessagesAdapter(Context context, MailListSelectionGrouper grouper,
                                      AccessCallBackHolder accessCallBackHolder, AdapterParams params) {
        super(context, grouper, params);
        this.accessCallBackHolder = accessCallBackHolder;
        // The grouper gets a one-element list holding this adapter; this has to wait until super()
        // returns, because this cannot be used before then.
        grouper.setSelections(Collections.singletonList(this));
    }
}
