/*
 * Binds a mixed list of mail items into one row layout. Each item is told apart by its type, which
 * is checked in a fixed order: thread, then meta thread, else message. A thread's subject carries
 * its message count, and a meta thread shows its new-mail count. A meta thread's click opens its
 * folder instead of the usual item click. Any other item must be a MailMessage.
 */
package ru.pelraro.ui.fragments.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.my.mail.R;

import ru.pelraro.data.entities.MailMessage;
import ru.pelraro.data.entities.MailThreadRepresentation;
import ru.pelraro.data.entities.MetaThread;
import ru.pelraro.logic.content.MailListItem;
import ru.pelraro.logic.folders.MailListSelectionGrouper;
import ru.pelraro.ui.fragments.adapter.metathreads.MetaThreadActionListener;

/**
 * A folder's mixed list, one row each: a message as a folder's, a thread as the threads list's (subject with its
 * count of messages), a meta thread with its count of new mail (a click opens its folder).
 */
public class CommonMailListAdapter extends BaseMailMessagesAdapter<MailListItem<?>, BaseMailMessagesAdapter.ItemHolder> {
    private final MetaThreadActionListener metaThreadActions;
    private final AdapterParams params;

    public CommonMailListAdapter(Context context, MailListSelectionGrouper selectionGrouper,
                                 MetaThreadActionListener metaThreadActions, AdapterParams params) {
        super(context, selectionGrouper);
        this.metaThreadActions = metaThreadActions;
        this.params = params;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // All rows share one layout, so the view type is not used.
        return createRow(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        MailListItem<?> item = getItemAt(position);
        // Threads are checked first, so an item that is both a thread and a message binds as a
        // thread.
        if (item instanceof MailThreadRepresentation) {
            MailThreadRepresentation thread = (MailThreadRepresentation) item;
            bindRow(holder, thread, thread.getFrom(), getContext().getString(R.string.mail_list_thread_subject,
                    thread.getSubject(), thread.getMessagesCount()), thread.getSnippet(), thread.isUnread(), params);
        } else if (item instanceof MetaThread) {
            MetaThread metaThread = (MetaThread) item;
            // A meta thread has no sender or snippet and is never bold.
            bindRow(holder, metaThread, "", getContext().getString(R.string.meta_thread_new_mails,
                    metaThread.getNewEmailsCount()), "", false, params);
            // Set after bindRow, so it replaces bindRow's open-on-click listener; the long press
            // to select still works.
            holder.itemView.setOnClickListener(v -> metaThreadActions.onOpenFolder(metaThread));
        } else {
            // Any item that is neither a thread nor a meta thread must be a MailMessage, or this
            // cast throws.
            MailMessage message = (MailMessage) item;
            bindRow(holder, message, message.getFrom(), message.getSubject(), message.getSnippet(), message.isUnread(), params);
        }
    }
}
