/*
 * Shows meta threads as list rows, each bound with its count of new mails, and keeps its own
 * checked set for edit mode. setItems replaces the rows from a list of mail list items and keeps
 * only those checked entries that are still present. A tap hands the meta thread to the action
 * listener to open its folder. A long press toggles it in the checked set, rebinds the row so its
 * activated state follows, and tells the selection grouper, if one is set, that the selection
 * changed.
 */
package ru.pelraro.ui.fragments.adapter.metathreads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.my.mail.R;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.data.entities.MetaThread;
import ru.pelraro.logic.content.MailListItem;
import ru.pelraro.logic.folders.ItemsSelection;
import ru.pelraro.logic.folders.MailListSelectionGrouper;

/**
 * The meta threads at the head of a folder's list, one row each with its count of new mail; a tap
 * opens the meta thread's folder, a long press checks or unchecks it for an edit.
 */
public class MetaThreadsAdapter extends RecyclerView.Adapter<MetaThreadsAdapter.Holder> implements ItemsSelection {
    private final Context context;
    private final MetaThreadActionListener actionListener;
    private final List<MetaThread> items = new ArrayList<>();
    private final List<MetaThread> selected = new ArrayList<>();
    private MailListSelectionGrouper selectionListener;

    public MetaThreadsAdapter(Context context, MetaThreadActionListener actionListener) {
        this.context = context;
        this.actionListener = actionListener;
    }

    public void setSelectionListener(MailListSelectionGrouper selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setItems(List<MailListItem<?>> metaThreads) {
        items.clear();
        for (MailListItem<?> item : metaThreads) {
            // The cast throws ClassCastException if any item passed in is not a MetaThread.
            items.add((MetaThread) item);
        }
        // Keeps only checked meta threads still among the new items, matched by equals; for
        // example, checked {A, B} with new items {B, C} leaves {B}.
        selected.retainAll(items);
        notifyDataSetChanged();
    }

    @Override
    public List<MetaThread> getSelectedItems() {
        // Returns the live list, not a copy, so later long presses and setItems calls change what
        // the caller holds.
        return selected;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.mail_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        MetaThread metaThread = items.get(position);
        holder.subject.setText(context.getString(R.string.meta_thread_new_mails, metaThread.getNewEmailsCount()));
        holder.itemView.setActivated(selected.contains(metaThread));
        holder.itemView.setOnClickListener(v -> actionListener.onOpenFolder(metaThread));
        holder.itemView.setOnLongClickListener(v -> {
            // remove returns false when the meta thread was not checked, so a single long press
            // toggles it either way.
            if (!selected.remove(metaThread)) {
                selected.add(metaThread);
            }
            // Uses the holder's current binding position rather than the one captured at bind
            // time, since the row may have moved; the rebind refreshes its activated state.
            notifyItemChanged(holder.getBindingAdapterPosition());
            if (selectionListener != null) {
                selectionListener.onSelectionChanged();
            }
            return true;
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView subject;

        Holder(android.view.View view) {
            super(view);
            subject = view.findViewById(R.id.mail_subject);
        }
    }
}
