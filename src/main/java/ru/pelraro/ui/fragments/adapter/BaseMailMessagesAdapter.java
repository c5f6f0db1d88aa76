package ru.pelraro.ui.fragments.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.my.mail.R;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.logic.content.MailListItem;
import ru.pelraro.logic.folders.ItemsSelection;
import ru.pelraro.logic.folders.MailListSelectionGrouper;

/**
 * The mails of a list (items of type T); a long press checks or unchecks a row for an edit.
 */
public abstract class BaseMailMessagesAdapter<T extends MailListItem<?>, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> implements ItemsSelection {
    private final Context context;
    private final MailListSelectionGrouper selectionGrouper;
    private final List<T> items = new ArrayList<>();
    private final List<T> selected = new ArrayList<>();

    protected BaseMailMessagesAdapter(Context context, MailListSelectionGrouper selectionGrouper) {
        this.context = context;
        this.selectionGrouper = selectionGrouper;
    }

    public Context getContext() {
        return context;
    }

    public void setItems(List<T> newItems) {
        items.clear();
        items.addAll(newItems);
        selected.retainAll(newItems);
        notifyDataSetChanged();
    }

    public T getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public List<T> getSelectedItems() {
        return selected;
    }

    public boolean isSelected(T item) {
        return selected.contains(item);
    }

    protected void toggleSelection(int position) {
        T item = items.get(position);
        if (!selected.remove(item)) {
            selected.add(item);
        }
        notifyItemChanged(position);
        selectionGrouper.onSelectionChanged();
    }

    /** A mail row's views: sender, subject and snippet. */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        final TextView from;
        final TextView subject;
        final TextView snippet;

        ItemHolder(View view) {
            super(view);
            from = view.findViewById(R.id.mail_from);
            subject = view.findViewById(R.id.mail_subject);
            snippet = view.findViewById(R.id.mail_snippet);
        }
    }
}
