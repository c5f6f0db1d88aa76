package ru.pelraro.ui.fragments.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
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
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mail_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        MailThreadRepresentation thread = getItemAt(position);
        holder.from.setText(thread.getFrom());
        holder.subject.setText(getContext().getString(R.string.mail_list_thread_subject, thread.getSubject(),
                thread.getMessagesCount()));
        holder.subject.setTypeface(null, thread.isUnread() ? Typeface.BOLD : Typeface.NORMAL);
        holder.snippet.setText(thread.getSnippet());
        holder.snippet.setVisibility(params.isSnippetShown() ? View.VISIBLE : View.GONE);
        holder.itemView.setActivated(isSelected(thread));
        holder.itemView.setOnLongClickListener(v -> {
            toggleSelection(holder.getBindingAdapterPosition());
            return true;
        });
    }
}
