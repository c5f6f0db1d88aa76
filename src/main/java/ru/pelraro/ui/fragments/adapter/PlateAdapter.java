package ru.pelraro.ui.fragments.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The plates (e.g. payment reminders) shown at the head of a mail list. The list plates are not part
 * of this build yet, so there are none to show.
 */
public class PlateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements AdapterEventsService.OnActivityResumedListener, AdapterEventsService.AdapterEventsListener {

    public PlateAdapter(FragmentActivity activity) {
    }

    @Override
    public void onActivityResumed() {
    }

    @Override
    public void onAdapterChanged() {
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        throw new IllegalStateException("No plates");
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    }
}
