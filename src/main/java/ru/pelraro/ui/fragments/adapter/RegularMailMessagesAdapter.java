/*
 * Builds every row through the base adapter's shared createRow and bindRow helpers, passing in the
 * message's sender, subject, snippet and unread flag with the params given at construction. The
 * view type is ignored, so all rows use one holder kind.
 */
package ru.pelraro.ui.fragments.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.logic.folders.MailListSelectionGrouper;

/**
 * A folder's messages, one row each: sender, subject and (as the params say) snippet; unread ones
 * in bold.
 */
public class RegularMailMessagesAdapter extends BaseMailMessagesAdapter<MailMessage, BaseMailMessagesAdapter.ItemHolder> {
    private final AdapterParams params;

    public RegularMailMessagesAdapter(Context context, MailListSelectionGrouper selectionGrouper, AdapterParams params) {
        super(context, selectionGrouper);
        this.params = params;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createRow(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        // The position is passed to getItemAt unchanged, with no offset for headers.
        MailMessage message = getItemAt(position);
        bindRow(holder, message, message.getFrom(), message.getSubject(), message.getSnippet(), message.isUnread(), params);
    }
}
