/*
 * Gives a RecyclerView exactly one row, which shows the subject of the thread the adapter was
 * built with. The row is inflated from the thread header layout through the given context, and
 * binding reads the subject from the held thread model.
 */
package ru.pelraro.ui.fragments.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.my.mail.R;

import ru.pelraro.data.entities.ThreadModel;
import ru.pelraro.ui.fragments.mailbox.ThreadMessagesFragment;

/**
 * The one row above a thread's messages: the thread's subject.
 */
public class ThreadMessagesHeaderAdapter extends RecyclerView.Adapter<ThreadMessagesHeaderAdapter.HeaderHolder> {
    private final Context context;
    private final ThreadModel threadModel;
    private final ThreadMessagesFragment fragment;

    public ThreadMessagesHeaderAdapter(Context context, ThreadModel threadModel, ThreadMessagesFragment fragment) {
        this.context = context;
        this.threadModel = threadModel;
        this.fragment = fragment;
    }

    @NonNull
    @Override
    public HeaderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HeaderHolder(LayoutInflater.from(context).inflate(R.layout.thread_messages_header, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HeaderHolder holder, int position) {
        // The subject is read at bind time rather than stored, so the next bind of the row shows
        // any change made to the same thread model.
        holder.subject.setText(threadModel.getSubject());
    }

    @Override
    public int getItemCount() {
        // The count is fixed at one, so the position passed to onBindViewHolder is always 0 and
        // binding ignores it.
        return 1;
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        final TextView subject;

        HeaderHolder(View view) {
            super(view);
            subject = view.findViewById(R.id.thread_subject);
        }
    }
}
