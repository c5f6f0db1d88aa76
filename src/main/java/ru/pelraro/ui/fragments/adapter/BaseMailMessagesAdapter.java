/*
 * A base RecyclerView adapter for mail lists. It keeps the current items and a list of selected
 * items, which are the ones checked for an edit. Subclasses create rows with createRow and fill
 * them with bindRow. In bindRow, a click goes to the item click listener and a long press toggles
 * selection. Every toggle redraws the row and tells the selection grouper. setItems replaces the
 * items and drops any selection that is no longer in the list.
 */
package ru.pelraro.ui.fragments.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.my.mail.R;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.data.entities.MailThreadRepresentation;
import ru.pelraro.logic.content.MailListItem;
import ru.pelraro.logic.folders.ItemsSelection;
import ru.pelraro.logic.folders.MailListSelectionGrouper;
import ru.pelraro.ui.fragments.mailbox.plates.mailslist.MailsListPlatesDelegate;

/**
 * The mails of a list (items of type T); a click opens a row, a long press checks or unchecks it for an edit.
 */
public abstract class BaseMailMessagesAdapter<T extends MailListItem<?>, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> implements ItemsSelection {
    private final Context context;
    private final MailListSelectionGrouper selectionGrouper;
    private final List<T> items = new ArrayList<>();
    /**
     * Compared with equals, and exposed live through getSelectedItems.
     */
    private final List<T> selected = new ArrayList<>();
    private OnItemClickListener<T> clickListener;
    /**
     * Created on the first bindRow call and reused for every later row.
     */
    private MailsListPlatesDelegate platesDelegate;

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
        // Keeps only selected items still present, so a selection cannot point at a mail that is
        // gone.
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

    /**
     * Returns the live list, not a copy, so it changes with later toggles.
     */
    @Override
    public List<T> getSelectedItems() {
        return selected;
    }

    public boolean isSelected(T item) {
        return selected.contains(item);
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        clickListener = listener;
    }

    /**
     * Does nothing while no listener is set.
     */
    protected void onItemClick(int position) {
        if (clickListener != null) {
            clickListener.onItemClick(items.get(position));
        }
    }

    protected void toggleSelection(int position) {
        T item = items.get(position);
        // remove returns false when the item was not selected, so the item is added instead. A
        // second toggle of the same row removes it again.
        if (!selected.remove(item)) {
            selected.add(item);
        }
        // Redraws only this row, so its activated state matches the selection.
        notifyItemChanged(position);
        selectionGrouper.onSelectionChanged();
    }

    protected static ItemHolder createRow(ViewGroup parent) {
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mail_list_item, parent, false));
    }

    /**
     * Binds a row: sender, subject, snippet as the params say, unread ones in bold, the letter's pay plate (or its
     * attachments); a click opens, a long press checks.
     */
    protected void bindRow(ItemHolder holder, T item, String from, String subject, String snippet, boolean unread,
                           AdapterParams params) {
        holder.from.setText(from);
        holder.subject.setText(subject);
        // The subject is bold for unread items and normal otherwise, since a recycled row may
        // carry either.
        holder.subject.setTypeface(null, unread ? Typeface.BOLD : Typeface.NORMAL);
        holder.snippet.setText(snippet);
        holder.snippet.setVisibility(params.isSnippetShown() ? View.VISIBLE : View.GONE);
        // The activated state is how a selected row looks selected.
        holder.itemView.setActivated(isSelected(item));
        if (platesDelegate == null) {
            // The presenter supplier comes from the params of the first bind; later binds reuse
            // this delegate even if they pass other params.
            platesDelegate = new MailsListPlatesDelegate(context, params::getAttachesPreviewPresenter);
        }
        // Threads are flagged to the delegate, so a thread's plate differs from a single
        // message's.
        platesDelegate.bindPlate(holder.plates, item, item instanceof MailThreadRepresentation);
        // the row's place in this adapter: rows mixed in before the mails (plates, a thread's header) shift the list's
        holder.itemView.setOnClickListener(v -> onItemClick(items.indexOf(item)));
        // Returning true consumes the long press, so it does not also fire the click.
        holder.itemView.setOnLongClickListener(v -> {
            toggleSelection(items.indexOf(item));
            return true;
        });
    }

    /** A mail row's views: sender, subject, snippet and the pay plate's container. */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        final TextView from;
        final TextView subject;
        final TextView snippet;
        final ViewGroup plates;

        ItemHolder(View view) {
            super(view);
            from = view.findViewById(R.id.mail_from);
            subject = view.findViewById(R.id.mail_subject);
            snippet = view.findViewById(R.id.mail_snippet);
            plates = view.findViewById(R.id.mail_plates);
        }
    }
}
