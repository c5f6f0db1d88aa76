package ru.pelraro.ui.fragments.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.my.mail.R;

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
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mail_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        MailMessage message = getItemAt(position);
        holder.from.setText(message.getFrom());
        holder.subject.setText(message.getSubject());
        holder.subject.setTypeface(null, message.isUnread() ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
        holder.snippet.setText(message.getSnippet());
        holder.snippet.setVisibility(params.isSnippetShown() ? View.VISIBLE : View.GONE);
        holder.itemView.setActivated(isSelected(message));
        holder.itemView.setOnLongClickListener(v -> {
            toggleSelection(holder.getBindingAdapterPosition());
            return true;
        });
    }
}
