package ru.pelraro.ui.fragments.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.my.mail.R;

import ru.pelraro.data.entities.MailThreadRepresentation;
import ru.pelraro.logic.folders.MailListSelectionGrouper;

/**
 * A folder's threads, one row each: sender, subject with the count of its messages and (as the
 * params say) snippet; unread ones in bold.
 */
public class ThreadsAdapter extends BaseMailMessagesAdapter<MailThreadRepresentation, BaseMailMessagesAdapter.ItemHolder> {
    private final AdapterParams params;

    public ThreadsAdapter(Context context, MailListSelectionGrouper selectionGrouper, AdapterParams params) {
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
        MailThreadRepresentation thread = getItemAt(position);
        bindRow(holder, thread, thread.getFrom(), getContext().getString(R.string.mail_list_thread_subject,
                thread.getSubject(), thread.getMessagesCount()), thread.getSnippet(), thread.isUnread(), params);
    }
}
