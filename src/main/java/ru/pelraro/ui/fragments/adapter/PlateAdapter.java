/*
 * Asks the presenter for plates when it is built, when the activity resumes and when the adapter
 * it listens to changes; the presenter answers through showPlates. That call replaces the header
 * list and manages a single bottom sheet for the popup plate, which it tracks by the plate's id.
 * Each header row is bound by a new anonymous plate bind delegate over the shared plate layout.
 */
package ru.pelraro.ui.fragments.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.my.mail.R;

import java.util.Collections;
import java.util.List;

import ru.pelraro.ui.presentation.InfoPlatesPresenter;

/**
 * The info plates at the head of a mail list (rate the app, sharing, add a mailbox, server-defined plates), and the
 * one the configuration puts in a bottom sheet over it. The list and the configuration changing make it read them
 * again.
 */
public class PlateAdapter extends RecyclerView.Adapter<PlateAdapter.Holder>
        implements AdapterEventsService.OnActivityResumedListener, AdapterEventsService.AdapterEventsListener,
        InfoPlatesPresenter.View {
    private final FragmentActivity activity;
    private final InfoPlatesPresenter presenter;
    /**
     * Empty until the presenter first answers, so the list shows no rows before then.
     */
    private List<InfoPlatesPresenter.ShownPlate> plates = Collections.emptyList();
    private BottomSheetDialog popup;
    /**
     * Id of the plate in the open sheet, or null when no sheet is open; it is compared on each
     * answer so the same plate is not shown again.
     */
    private String popupId;

    public PlateAdapter(FragmentActivity activity) {
        this.activity = activity;
        presenter = new InfoPlatesPresenter(activity, this);
        presenter.refresh();
    }

    @Override
    public void onActivityResumed() {
        presenter.refresh();
    }

    @Override
    public void onAdapterChanged() {
        presenter.refresh();
    }

    @Override
    public void showPlates(@NonNull List<InfoPlatesPresenter.ShownPlate> header, InfoPlatesPresenter.ShownPlate popupPlate) {
        plates = header;
        notifyDataSetChanged();
        String id = popupPlate == null ? null : popupPlate.getPlate().getId();
        // If the popup id matches the open sheet's id, the sheet stays as it is and only the
        // header list is refreshed. A null id never matches, so an answer with no popup closes the
        // current sheet.
        if (id != null && id.equals(popupId)) {
            return;
        }
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
        popupId = id;
        if (popupPlate != null) {
            BottomPlateBindDelegate delegate = new BottomPlateBindDelegate(popupPlate);
            // The holder is made with no parent because its view goes straight into a new sheet
            // rather than into a list.
            BottomPlateBindDelegate.BottomPlateHolder holder = delegate.createHolder(null, activity);
            delegate.bind(activity, holder, popupPlate.getViewModel());
            popup = new BottomSheetDialog(activity);
            popup.setContentView(holder.getItemView());
            popup.show();
        }
    }

    @Override
    public int getItemCount() {
        return plates.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(new PlateBindDelegate.BasePlateHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_plate, parent, false)));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        InfoPlatesPresenter.ShownPlate plate = plates.get(position);
        new PlateBindDelegate(plate) {
        }.bind(activity, holder.plate, plate.getViewModel());
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final PlateBindDelegate.BasePlateHolder plate;

        Holder(PlateBindDelegate.BasePlateHolder plate) {
            super(plate.getItemView());
            this.plate = plate;
        }
    }
}
