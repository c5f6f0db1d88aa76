package ru.pelraro.logic.folders;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.logic.content.MailListItem;
import ru.pelraro.logic.content.OnMailItemSelectedListener;

/**
 * Joins the selections of the parts of one mail list (e.g. its mails and its meta threads) into one
 * selection for the listener.
 */
public class MailListSelectionGrouper {
    private final OnMailItemSelectedListener listener;
    private List<ItemsSelection> selections = new ArrayList<>();

    public MailListSelectionGrouper(OnMailItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelections(List<ItemsSelection> selections) {
        this.selections = selections;
    }

    /** Called by a part when its own selection changed. */
    public void onSelectionChanged() {
        List<MailListItem<?>> selected = new ArrayList<>();
        for (ItemsSelection selection : selections) {
            selected.addAll(selection.getSelectedItems());
        }
        listener.onSelectionChanged(selected);
    }
}
